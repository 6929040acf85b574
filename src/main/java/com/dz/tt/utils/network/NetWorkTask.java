/*
 * Runs one HTTP request off the UI thread through HttpUtil and reports each stage to optional
 * listeners. Calling execute(TaskParams) fires the start callbacks on the caller's thread, then
 * queues the task. doInBackground picks GET or POST from the params' method string, publishes
 * progress 30 before the request and 100 after it, and returns the response text. onPostExecute
 * then fires either the success or the failure callbacks. Each event goes first to its
 * single-purpose listener, then to the combined OnNetWorkListener if one is set.
 */
package com.dz.tt.utils.network;

import android.content.Context;
import android.os.AsyncTask;

public class NetWorkTask extends AsyncTask<TaskParams, TaskProgress, String>
{

	public static final String	HTTP_GET		= "GET";
	public static final String	HTTP_POST		= "POST";
	public static final String	HTTP_POST_JSON	= "POST_JSON";
	public static final String	HTTP_POST_FILE	= "POST_FILE";
	public static final String	PARAM_URL		= "url";

	public static final String	PARAM_HTTP_METHOD	= "httpmethod";

	private static final String	TAG					= "RequestTask";

	private Context				context				= null;
	/**
	 * Written on the background thread by doInBackground; a null value there is what routes the
	 * task to the failure callbacks.
	 */
	private String				result				= null;

	/**
	 * Each slot holds at most one listener; calling a setter replaces the previous one, and null
	 * disables that callback.
	 */
	private OnFailureAsyncListener OnFailureAsyncListener  = null;
	private OnCancelledListener   OnCancelledListener   = null;
	private OnSuccessedAsyncListener OnSuccessedAsyncListener = null;
	private OnStartAsyncListener OnStartAsyncListener   = null;
	private OnProgressUpdateListener OnProgressUpdateListener = null;
	private OnNetWorkListener OnNetWorkListener = null;
	
	private HttpUtil			httpUtil			= new HttpUtil();
	private TaskProgress		progress	= new TaskProgress();

    /**
     * The start callbacks run here, synchronously and before super.execute, so they fire even
     * though onPreExecute is empty. An AsyncTask instance can be executed only once, so a new
     * NetWorkTask is needed for each request.
     */
    public void execute(TaskParams params)
    {
        progress = new TaskProgress();
        if( OnStartAsyncListener!=null ){
        	OnStartAsyncListener.onStartAsync();
        }
        if( OnNetWorkListener!=null ){
        	OnNetWorkListener.onStartAsync();
        }
        super.execute(params);
    }
    
	@Override
	protected String doInBackground(TaskParams... args)
	{
		String retVal = null;
		// Only the first TaskParams is used. A null method string would throw at the equals call
		// below.
		TaskParams httpParams = args[0];
		String httpType = httpParams.getMethod();

		// Any method other than GET or POST, including HTTP_POST_JSON and HTTP_POST_FILE, makes no
		// request, so result stays null and the failure listeners fire.
		if (httpType.equals(HTTP_GET))
		{
			progress.setCurrentProgress(30);
			// Both publishes hand over the same TaskProgress instance. A listener that reads it
			// later on the UI thread may already see 100 instead of 30.
			publishProgress(progress);
			result = httpUtil.executeGet(httpParams.getUrl(), httpParams.getEntity());
			progress.setCurrentProgress(100);
			publishProgress(progress);
		}
		else if(httpType.equals(HTTP_POST))
		{
			progress.setCurrentProgress(30);
			publishProgress(progress);
			result = httpUtil.executePost(httpParams.getUrl(), httpParams.getEntity(), httpParams.getHeaders());
			progress.setCurrentProgress(100);
			publishProgress(progress);
		}

		// A null response is passed on to onPostExecute, which fires the failure callbacks on the
		// UI thread.
		if (result != null)
		{
			retVal = result;
		}
		return retVal;
	}

	/**
	 * Runs in place of onPostExecute when the task is cancelled, so a cancelled task fires neither
	 * success nor failure.
	 */
	@Override
	protected void onCancelled()
	{
        if( OnCancelledListener!=null ){
        	OnCancelledListener.onCancelled();
        }
        if( OnNetWorkListener!=null ){
        	OnNetWorkListener.onCancelled();
        }
	}

	/**
	 * Runs on the UI thread for every finished task; a null result fires the failure listeners
	 * instead of the success listeners.
	 */
	@Override
	protected void onPostExecute(String result)
	{
		if (result == null)
		{
			if( OnFailureAsyncListener!=null ){
				OnFailureAsyncListener.onFailureAsync();
			}
			if( OnNetWorkListener!=null ){
				OnNetWorkListener.onFailureAsync();
			}
			return;
		}
        if( OnSuccessedAsyncListener!=null ){
            OnSuccessedAsyncListener.onSuccessedAsync(result);
        }
        if( OnNetWorkListener!=null ){
        	OnNetWorkListener.onSuccessedAsync(result);
        }
	}

	@Override
	protected void onPreExecute()
	{
				
	}

	/**
	 * Forwards only the first value of each publishProgress call.
	 */
	@Override
	protected void onProgressUpdate(TaskProgress... values)
	{
        if( OnProgressUpdateListener!=null ){
            OnProgressUpdateListener.onProgressUpdate(values[0]);
        }
        if( OnNetWorkListener!=null ){
        	OnNetWorkListener.onProgressUpdate(values[0]);
        }
    }

    /**
     * 这是响应回调接口
     */
    public interface OnNetWorkListener {
        /**
         * Receives every event that the single-purpose listeners receive, always after them.
         */
        void onStartAsync();
        void onSuccessedAsync(String netWorkResult);
        void onFailureAsync();
        void onCancelled();
        void onProgressUpdate(TaskProgress progress);
    }
    /**
     * 这是开始回调接口
     */
    public interface OnStartAsyncListener {
        void onStartAsync();
    }
    /**
     * 这是成功回调接口
     */
    public interface OnSuccessedAsyncListener {
        void onSuccessedAsync(String netWorkResult);
    }
    /**
     * 这是失败回调接口
     */
    public interface OnFailureAsyncListener {
        void onFailureAsync();
    }

    /**
     * 这是取消回调接口
     */
    public interface OnCancelledListener {
        void onCancelled();
    }
    /**
     * 这是进度回调接口
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(TaskProgress progress);
    }

    /**
     *  设置一个失败回调接口
     * @param onFailureAsyncListener
     */
    public void setOnFailureAsyncListener(OnFailureAsyncListener onFailureAsyncListener) {
        this.OnFailureAsyncListener = onFailureAsyncListener;
    }
    /**
     *  设置一个取消回调接口
     * @param OnCancelledListener
     */
    public void setOnCancelledListener(OnCancelledListener OnCancelledListener) {
        this.OnCancelledListener = OnCancelledListener;
    }
    /**
     *  设置一个成功回调接口
     * @param OnSuccessedAsyncListener
     */
	public void setOnSuccessedAsyncListener(
			OnSuccessedAsyncListener OnSuccessedAsyncListener) {
		this.OnSuccessedAsyncListener = OnSuccessedAsyncListener;
	}
	 /**
     *  设置一个开始回调接口
     * @param onStartAsyncListener
     */
	public void setOnStartAsyncListener(
			OnStartAsyncListener onStartAsyncListener) {
		this.OnStartAsyncListener = onStartAsyncListener;
	}
	/**
     *  设置一个进度改变回调接口
	 */
    public void setOnProgressUpdateListener(OnProgressUpdateListener onProgressUpdateListener) {
        this.OnProgressUpdateListener = onProgressUpdateListener;
    }
    /**
     *  设置一个全部回调回调接口
	 */
	public void setOnNetWorkListener(OnNetWorkListener onNetWorkListener) {
		this.OnNetWorkListener = onNetWorkListener;
	}
    
}
