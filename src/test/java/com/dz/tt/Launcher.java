package com.dz.tt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dz.tt.ui.GuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test; surefire's default includes skip it). StartListener has started the
 * server stand-in and set the device's location; Robolectric creates the Application from the
 * manifest; this launches
 * the launcher activity (or -Dactivity=...) and prints the visible screen (with the map's markers in view).
 * A screen that finishes at once and starts another hands over to it; on a first run the main screen shows
 * the guide, whose last page's button leads on to the main screen.
 * Run: mvn -B -q test -Dtest=Launcher [-Dactivity=com.dz.tt.ui.SomeActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Only launcher activities of the app's own package match.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = System.getProperty("activity");
		if (name == null) {
			// The first match is taken; with no launcher activity in the manifest, get(0) throws.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(intent, 0).get(0);
			name = info.activityInfo.name;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// setup() takes the activity through create, start and resume, so its first requests are
		// already under way.
		Activity activity = show(Robolectric.buildActivity(cls, intent).setup().get());
		if (activity instanceof GuideActivity) {
			// A first run: the guide's last page leads on to the main screen.
			ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
			// which is how the last page is found below.
			int last = pager.getAdapter().getCount() - 1;
			pager.setCurrentItem(last);
			// The last page's fragment and its view are only made once the looper has run after
			// the page change.
			Start.settle();
			((FragmentActivity) activity).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.guide_pager + ":" + last)
					.getView().findViewById(R.id.guide_to_main_btn).performClick();
			// The button's click starts the main screen; next() builds and prints it.
			next(activity);
		}
	}

	/** Prints the screen, after following a screen that hands over to another at once. */
	private static Activity show(Activity activity) throws Exception {
		Start.settle();
		// a few seconds on: passing notes have gone, animations have ended
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// A screen that finishes while starting hands over to whatever it started.
		if (activity.isFinishing()) {
			return next(activity);
		}
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		dump(activity.getWindow().getDecorView(), "");
		return activity;
	}

	private static Activity next(Activity activity) throws Exception {
		// Takes the oldest started intent not yet taken from this activity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return show(Robolectric.buildActivity(cls, next).setup().get());
	}

	private static void dump(View view, String indent) {
		// GONE and INVISIBLE views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText shows its hint; any other TextView shows its text, and an empty
			// one is then skipped below.
			CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof MapView) {
			for (Marker marker : ((MapView) view).getMap().getMapScreenMarkers()) {
				// The snippet is only printed when there is one; the title is printed even when
				// null.
				String about = marker.getSnippet() == null || marker.getSnippet().isEmpty() ? "" : ": " + marker.getSnippet();
				System.out.println(indent + "Marker " + marker.getTitle() + about);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children of lists and grids get "| " so that rows can be told from layout.
			String inner = view instanceof AdapterView ? indent + "  | " : indent + "  ";
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), inner);
			}
		}
	}
}
