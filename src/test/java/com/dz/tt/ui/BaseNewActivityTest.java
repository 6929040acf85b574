/*
 * Checks the set-up order BaseNewActivity's onCreate imposes, and that the top bar's back button
 * closes the screen. Screen mirrors an app screen: it calls initTopBar only after super.onCreate
 * and records each init step it is given. The test runs under a plain Application.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dz.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseNewActivityTest {

    /** A screen written like the app's: plain initView, Bundle initData, initTopBar after super.onCreate. */
    public static class Screen extends BaseNewActivity {
        /**
         * Each init hook appends its name here, so the list shows the order in which onCreate
         * called them.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // initTopBar comes after super.onCreate, so the back view added in initView already
            // exists when the top bar looks for it.
            super.onCreate(savedInstanceState);
            initTopBar();
        }

        @Override
        protected int setLayoutID() {
            return R.layout.dialog_simple_hint;
        }

        @Override
        protected void initView() {
            calls.add("view");
            View back = new View(this);
            // The view takes the top bar's back-button id and is added to the content root, giving
            // initTopBar a back button to wire inside a layout that lacks one.
            back.setId(R.id.top_bar_back_btn);
            ((ViewGroup) findViewById(android.R.id.content)).addView(back);
        }

        @Override
        protected void initClass() {
            calls.add("class");
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("data");
        }

        @Override
        protected void initListener() {
            calls.add("listener");
        }
    }

    @Test
    public void onCreateRunsTheStepsInOrderAndBackClosesTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The expected order is view, class, data, listener; initData receives the saved Bundle.
        assertEquals(Arrays.asList("view", "class", "data", "listener"), screen.calls);
        screen.findViewById(R.id.top_bar_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
