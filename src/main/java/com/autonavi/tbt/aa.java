package com.autonavi.tbt;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * ThreadPool management, which maintains a fixed size of the thread pool
 * 
 */
public class aa {

	/**
	 * Installed on every task before submission as its callback; ab removes the task's entry
	 * without cancelling it once b(ac) is called.
	 */
	private ac.a d = new ab(this);
	/**
	 * Keys are tasks that have been submitted and not yet removed; a task already present here is
	 * ignored by a(ac).
	 */
	private ConcurrentHashMap<ac, Future<?>> c = new ConcurrentHashMap<ac, Future<?>>();
	private ExecutorService b;

	private static aa a = null;

	private aa(int threadNum) {
		try {
			// If pool creation throws, b stays null and later submissions fail inside a(ac),
			// surfacing as h.
			b = Executors.newFixedThreadPool(threadNum);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** create a single instance */
	public static synchronized aa a(int maxRequetNum) {
		// The size argument only matters on the first call; later calls return the existing pool
		// whatever size they pass.
		if (a == null) {
			a = new aa(maxRequetNum);
		}
		return a;
	}

	/** submit task to the thread pool for execution */
	public void a(ac task) throws h {
		try {
			// Duplicate submissions of a task still tracked are silently dropped, so the same task
			// never runs twice at once.
			if (!b(task)) {
				task.m = d;
				Future<?> future = b.submit(task);
				if (future != null) {
					// The entry is stored after submit, so a task finishing very quickly may try
					// to remove itself before it is added here.
					a(task, future);
				}
			}
		} catch (Throwable e) {
			// Every failure, including a null task or a missing pool, is reported as the same h.
			throw new h("thread pool has exception");
		}
	}

	/** shutdown the thread pool and cancel all of its task */
	public static synchronized void a() {
		try {
			// Calling this before any instance exists throws on null; the catch prints it and the
			// static field stays null.
			a.b();
			a = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** cancel all of the request task in the thread pool */
	private void b() {
		Iterator<Entry<ac, Future<?>>> iterator = c
				.entrySet().iterator();
		try {
			while (iterator.hasNext()) {
				Map.Entry<ac, Future<?>> entry = (Map.Entry<ac, Future<?>>) iterator
						.next();
				ac requestTask = (ac) entry.getKey();
				// Entries are cancelled with interruption, then the map is cleared and no new work
				// is accepted.
				Future<?> future = c.get(requestTask);
				if (future != null) {
					try {
						future.cancel(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			c.clear();
			b.shutdown();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** check whether the task is already in the thread pool */
	private synchronized boolean b(ac task) {
		boolean contained = false;
		try {
			contained = c.containsKey(task);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return contained;
	}

	/** add task to the thread pool */
	private synchronized void a(ac task,
			Future<?> future) {
		try {
			c.put(task, future);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** remove task from the thread pool */
	synchronized void a(ac task, boolean cancel) {
		try {
			Future<?> future = c.remove(task);
			if (cancel && future != null) {
				future.cancel(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
