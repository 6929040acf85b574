/*
 * Checks the navigation screen with and without a calculated route, running with a plain
 * Application. With navigation stopped the screen shows its no-route text. After speaking starts
 * and a drive route is calculated, a new screen shows the navigating state, and its guidance text
 * is what the speech synthesizer logs first.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.dz.tt.R;
import com.dz.tt.utils.TTSController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviActivityTest {

    @Test
    public void showsAndSpeaksTheGuidanceOfTheCalculatedRouteOnlyWhenThereIsOne() {
        Application app = RuntimeEnvironment.getApplication();
        AMapNavi navi = AMapNavi.getInstance(app);
        // Stopping first clears any route left in the shared navigator instance.
        navi.stopNavi();
        NaviActivity none = Robolectric.buildActivity(NaviActivity.class).setup().get();
        assertEquals("没有可导航的路线", text(none, R.id.navi_state));

        // Speaking is started before the route, so the guidance is logged under the
        // SpeechSynthesizer tag.
        TTSController.getInstance(app).startSpeaking();
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(39.90, 116.40)),
                Collections.singletonList(new NaviLatLng(39.99, 116.50)), null, AMapNavi.DrivingDefault);
        // Idling the main looper delivers the route calculation result before the screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, NaviActivity.class).putExtra("activityindex", 2).putExtra("isemulator", false);
        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("导航中", text(activity, R.id.navi_state));
        String guidance = text(activity, R.id.navi_text);
        // The destination lies north and east of the start (39.90 to 39.99, 116.40 to 116.50), so
        // the guidance names the northeast direction.
        assertTrue(guidance, guidance.contains("东北方向"));
        assertEquals(guidance, ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
    }

    private static String text(NaviActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
