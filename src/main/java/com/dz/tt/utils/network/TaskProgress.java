/*
 * Mutable progress value that NetWorkTask fills in and passes to progress listeners. The current
 * progress starts at 0; the max progress stays 0 unless a caller sets it.
 */
package com.dz.tt.utils.network;

public class TaskProgress {

	private long CurrentProgress = 0;
	private long maxProgress;
	
	public long getCurrentProgress() {
		return CurrentProgress;
	}

	public void setCurrentProgress(long currentProgress) {
		CurrentProgress = currentProgress;
	}

	public long getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(long maxProgress) {
		this.maxProgress = maxProgress;
	}
	
}
