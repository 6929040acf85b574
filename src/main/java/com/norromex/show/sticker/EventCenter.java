package com.norromex.show.sticker;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Named events of the sticker SDK ("kLocalPackagesUpdated", "kOnlinePackageUpdated",
 * "kDownloadStatusUpdated", "kDownloadProgressUpdated") and their observers, told on the main
 * thread. An observer gets the event's name as data, and the posted object as the Event's info.
 */
public class EventCenter {

	private static EventCenter instance;
	private final Map<String, Event> events = new HashMap<String, Event>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * One event's observers.
	 */
	public static class Event extends Observable {
		/**
		 * The object posted, while the observers are told (a package id for the download events).
		 */
		public Object info;

		void fire(String name, Object info) {
			this.info = info;
			setChanged();
			notifyObservers(name);
			this.info = null;
		}
	}

	public static synchronized EventCenter getInstance() {
		if (instance == null) {
			instance = new EventCenter();
		}
		return instance;
	}

	private synchronized Event event(String name) {
		Event event = events.get(name);
		if (event == null) {
			event = new Event();
			events.put(name, event);
		}
		return event;
	}

	public void addObserver(String name, Observer observer) {
		event(name).addObserver(observer);
	}

	public void removeObserver(String name, Observer observer) {
		event(name).deleteObserver(observer);
	}

	public void postEvent(final String name, final Object info) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			event(name).fire(name, info);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					event(name).fire(name, info);
				}
			});
		}
	}
}
