/*
 * Robolectric tests for MultiImageSelectorActivity that run against a fake media store. Before
 * each test the Media provider is registered under the "media" authority. It serves an in-memory
 * SQLite images table whose three rows were added at times 1, 3 and 2, so newest first means new,
 * mid, old. The tests tap grid cells with tap(), read a cell's check mark with checked(), and
 * assert on the result the activity sets, either when the done button is pressed in multi mode or
 * on the first tap in single mode. @Config swaps in a plain Application, so the app's own
 * application class does not run.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.dz.tt.R;
import com.dz.tt.ui.view.SYNCImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiImageSelectorActivityTest {

    /** The device's media store: three pictures added at times 1, 3, 2. */
    public static class Media extends android.content.ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, so the rows live only as long
         * as this provider instance.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("create table images (_data text, date_added integer)");
            String[][] rows = { { "/sd/old.jpg", "1" }, { "/sd/new.jpg", "3" }, { "/sd/mid.jpg", "2" } };
            for (String[] r : rows) {
                ContentValues v = new ContentValues();
                v.put("_data", r[0]);
                v.put("date_added", r[1]);
                db.insert("images", null, v);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // The URI is ignored. Projection, selection and sort order are passed straight through
            // with no grouping, so the activity's own ORDER BY decides the order of the grid.
            return db.query("images", proj, sel, args, null, null, order);
        }

        /**
         * The tests don't use these operations; they return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void media() {
        // "media" is the authority of MediaStore content URIs, so the activity's image queries
        // reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private MultiImageSelectorActivity start(Intent intent) {
        SYNCImageView.initImageLoader(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
    }

    private static void tap(Activity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.multi_image_grid);
        // The click passes no view and uses the position as the id. Idling the looper afterwards
        // runs any work the click posted.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(Activity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.multi_image_grid);
        // A fresh cell view is built for the position, so its selected state comes from the
        // adapter's data rather than from a cell on screen.
        View item = grid.getAdapter().getView(position, null, grid);
        return item.findViewById(R.id.multi_image_item_check).isSelected();
    }

    @Test
    public void multiModeListsNewestFirstTogglesUpToTheMaxAndReturnsOnDone() {
        // Mode 1 selects several pictures, at most 2, and the default list preselects mid.jpg.
        Intent in = new Intent().putExtra("select_count_mode", 1).putExtra("max_select_count", 2)
                .putStringArrayListExtra("default_list", new ArrayList<String>(Arrays.asList("/sd/mid.jpg")));
        MultiImageSelectorActivity a = start(in);
        GridView grid = (GridView) a.findViewById(R.id.multi_image_grid);
        // Sorted by date_added descending, the rows come 3, 2, 1, which is new, mid, old.
        assertEquals(Arrays.asList("/sd/new.jpg", "/sd/mid.jpg", "/sd/old.jpg"),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
        assertTrue(checked(a, 1));
        assertFalse(checked(a, 0));

        // Trace: mid (position 1) is preselected, and tapping new (position 0) makes two, the
        // maximum. Tapping old (position 2) is refused with the toast. Tapping mid again unchecks
        // it, leaving only new.jpg for the result.
        tap(a, 0);
        assertTrue(checked(a, 0));
        tap(a, 2); // a third one is over the max
        assertFalse(checked(a, 2));
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        tap(a, 1); // unchecked again
        assertFalse(checked(a, 1));
        assertFalse(a.isFinishing());

        a.findViewById(R.id.multi_image_done_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("/sd/new.jpg"), shadowOf(a).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void singleModeReturnsTheTappedPictureAtOnce() {
        // Mode 0 selects one picture and hides the done button. Tapping position 2, old.jpg with
        // date 1, finishes at once with it as the result.
        MultiImageSelectorActivity a = start(new Intent().putExtra("select_count_mode", 0));
        assertEquals(View.GONE, a.findViewById(R.id.multi_image_done_btn).getVisibility());
        tap(a, 2);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("/sd/old.jpg"), shadowOf(a).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
