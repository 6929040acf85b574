/*
 * Opens WebviewActivity with "url" and "title" extras. It checks the title label and the URL
 * handed to the WebView, which the Robolectric shadow records as the last loaded URL, then checks
 * that the back button finishes the activity.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dz.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebviewActivityTest {

    @Test
    public void showsThePageOfTheUrlUnderItsTitleAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "http://127.0.0.1:1/lease/billing.html").putExtra("title", "计费详情");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();

        assertEquals("计费详情", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        assertEquals("http://127.0.0.1:1/lease/billing.html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        activity.findViewById(R.id.top_bar_back_btn).performClick();
        // isFinishing turns true once the back click has called finish().
        assertTrue(activity.isFinishing());
    }
}
