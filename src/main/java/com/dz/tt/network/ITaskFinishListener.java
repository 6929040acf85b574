/*
 * Callback that receives a TaskResult when a task finishes.
 */
package com.dz.tt.network;

/**
 * 任务完成时的监听器
 * 
 */
public interface ITaskFinishListener {
	
	public void onTaskFinished(TaskResult result);
}
