package com.dz.tt.library.imageloader.core.assist;

/**
 * 加载队列工作模式<br />
 * {@link #FIFO} - 先进先出 <br />
 * {@link #LIFO} - 后进先出
 *
 */
public enum QueueProcessingType {
	/**
	 * FIFO serves requests in arrival order; LIFO serves the newest request first.
	 */
	FIFO, LIFO
}
