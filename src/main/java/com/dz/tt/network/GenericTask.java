package com.dz.tt.network;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks. doInBackground fills mResult (stateCode -1 until a task
 * marks it done); the finish listener gets it on the main thread.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> implements ICancelable {

	/**
	 * Starts at stateCode -1. Subclasses set 0 on success and return this same object.
	 */
	protected TaskResult mResult = new TaskResult(-1, this, null);

	private ITaskFinishListener mListener;

	public void setTaskFinishListener(ITaskFinishListener listener) {
		mListener = listener;
	}

	/**
	 * Runs on the main thread. AsyncTask skips it for a cancelled task.
	 */
	@Override
	protected void onPostExecute(TaskResult result) {
		// With no listener, the result is dropped.
		if (mListener != null) {
			mListener.onTaskFinished(result);
		}
	}
}
