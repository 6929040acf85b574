/*
 * Tests that ImageUtil.startImageViewer opens the viewer at the chosen picture. It builds three
 * images from JSON with only a large URL each, starts the viewer from a plain host activity at
 * index 1, and builds the started intent into a viewer. The pager must hold all three pictures and
 * begin at the second. Its index label counts from 1 and follows page changes.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.Image;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.ImageUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewerActivityTest {

    @Test
    public void opensAtTheTappedPictureAndPagesThroughAll() {
        // Sets up the image loader that SYNCImageView uses before any viewer page is built.
        SYNCImageView.initImageLoader(RuntimeEnvironment.getApplication());
        ArrayList<Image> images = new ArrayList<Image>();
        for (int i = 0; i < 3; i++) {
            // The URLs name files that do not exist, and only the page count and index are
            // checked.
            images.add(new Gson().fromJson("{\"largeurl\":\"file:///none" + i + ".jpg\"}", Image.class));
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        // Index 1 is the second of the three pictures.
        ImageUtil.startImageViewer(host, 1, images);
        Intent started = shadowOf(host).getNextStartedActivity();

        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_viewer_pager);
        TextView index = (TextView) viewer.findViewById(R.id.image_viewer_index);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The label counts from 1, so item 1 of 3 shows "2/3".
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }
}
