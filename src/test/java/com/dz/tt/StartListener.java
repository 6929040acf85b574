package com.dz.tt;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-in and sets the device's location before any test class, so that the app's
 * server setting points at it whenever Robolectric first creates the Application (surefire's listener).
 */
public class StartListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		Start.server();
	}
}
