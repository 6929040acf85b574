package com.autonavi.tbt;

/**
 * Links finished tasks back to their owning pool.
 */
class ab implements ac.a {

	final aa a;

	ab(aa pool) {
		a = pool;
	}

	@Override
	public void a(ac t) {
	}

	/** drops the finished task from the pool without cancelling it */
	@Override
	public void b(ac t) {

		// false keeps the Future uncancelled because the task has already finished.
		a.a(t, false);
	}
}
