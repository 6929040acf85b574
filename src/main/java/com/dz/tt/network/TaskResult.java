/*
 * Holds a task's outcome: the task, a state code and a result object. The empty constructor leaves
 * stateCode at 0 and both references null.
 */
package com.dz.tt.network;

/**
 * 代表任务结果
 * 
 */
public class TaskResult {
	public GenericTask task;

	public int stateCode;

	public Object retObj;

	public TaskResult() {
	}

	public TaskResult(int state, GenericTask task, Object obj) {
		this.stateCode = state;
		this.task = task;
		this.retObj = obj;
	}

	public String toString() {
		return "TaskResult [stateCode=" + stateCode + ", task=" + task
				+ ", retObj=" + retObj + "]";
	}

}
