/*
 * Runs one HTTP request on the background thread and stores the parsed reply in the mResult
 * inherited from GenericTask, which onPostExecute passes to the listener. Only params[0] is read.
 * GET sends the url alone, POST_FILE posts the multipart entity given to the constructor, and any
 * other method posts mPostParams as a UTF-8 form, or no body if they were never set. stateCode
 * becomes 0 only when the status is 200, an entity exists and the parser returns non-null;
 * otherwise it stays -1.
 */
package com.dz.tt.network;

import android.content.Context;

import com.dz.tt.parser.IParser;
import com.dz.tt.utils.LogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One request to the app server: params "url" and "httpmethod" (GET, POST with the post
 * params as a form, POST_FILE with the multipart body). The reply body goes through the
 * parser; retObj is its result, or null when the request, the HTTP status or the parsing fails.
 */
public class RequestTask extends GenericTask {

	private static final String TAG = "RequestTask";

	public static final String PARAM_URL = "url";
	public static final String PARAM_HTTP_METHOD = "httpmethod";
	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_POST_FILE = "POST_FILE";

	/**
	 * The value is in milliseconds and is applied to both the connect timeout and the socket read
	 * timeout.
	 */
	private static final int TIMEOUT = 20000;

	private final IParser mParser;

	private final MultipartEntity mEntity;

	private List<NameValuePair> mPostParams;

	public RequestTask(Context context, IParser parser, ITaskFinishListener listener) {
		this(context, parser, null, listener);
	}

	public RequestTask(Context context, IParser parser, MultipartEntity entity, ITaskFinishListener listener) {
		mParser = parser;
		mEntity = entity;
		setTaskFinishListener(listener);
	}

	/**
	 * Call this before execute; the params are used only when the method is neither GET nor
	 * POST_FILE.
	 */
	public void setPostParams(List<NameValuePair> postParams) {
		mPostParams = postParams;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		String url = params[0].get(PARAM_URL);
		String method = params[0].get(PARAM_HTTP_METHOD);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		// A fresh client is built for each request, and the finally block shuts it down on every
		// path.
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpUriRequest request;
			if (HTTP_GET.equals(method)) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				if (HTTP_POST_FILE.equals(method)) {
					post.setEntity(mEntity);
				} else if (mPostParams != null) {
					post.setEntity(new UrlEncodedFormEntity(mPostParams, "UTF-8"));
				}
				request = post;
			}
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Only a 200 reply with a body is parsed; a 404, for example, is logged and leaves
			// stateCode at -1.
			if (status == HttpStatus.SC_OK && response.getEntity() != null) {
				mResult.retObj = mParser.parse(response.getEntity().getContent());
				if (mResult.retObj != null) {
					mResult.stateCode = 0;
				}
			} else {
				LogUtil.e(TAG, url + " HTTP " + status);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, url + " " + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return mResult;
	}
}
