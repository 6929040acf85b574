/*
 * Tests the settings screen; open() builds SetActivity and settles the work it starts, and
 * started() names the next activity launched. One test shows that feedback sends a logged-out user
 * to login with a toast. Once logged in, the same entry opens a FeedBackDialog that refuses empty
 * text and closes after it is sent. The other test checks the help and about entries, and that
 * clearing the cache brings the shown size down to "0B".
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.ui.dialog.FeedBackDialog;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private static SetActivity open() throws InterruptedException {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Start.settle lets work started during setup finish before any test reads the screen's
        // views.
        Start.settle();
        return set;
    }

    private static String started(SetActivity set) {
        return shadowOf(set).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void feedbackNeedsLoginRefusesEmptyTextAndIsSent() throws Exception {
        LoginUtil.outAndClearLoginData(RuntimeEnvironment.getApplication(), false);
        SetActivity set = open();
        set.findViewById(R.id.act_about_advice).performClick();
        assertEquals(LoginUsernameActivity.class.getName(), started(set));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // The login happens while the screen is already open, and the next click opens the dialog,
        // so login state is checked on each click.
        assertTrue(Start.login("13800000002", "123456"));
        set.findViewById(R.id.act_about_advice).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedBackDialog);
        feedback.findViewById(R.id.dialog_feedback_push).performClick();
        // Submitting the empty field is refused locally, with no request sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.dialog_feedback_edittext)).setText("希望多建些快充桩");
        feedback.findViewById(R.id.dialog_feedback_push).performClick();
        Start.settle();
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful submission closes the dialog.
        assertFalse(feedback.isShowing());
    }

    @Test
    public void opensHelpAndAboutAndClearsTheCache() throws Exception {
        File dir = new File(StorageUtil.getDirByType(1));
        // A 2048-byte file in this storage directory makes the cache non-empty, so the shown size
        // starts above "0B".
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.jpg"))) {
            out.write(new byte[2048]);
        }
        SetActivity set = open();
        set.findViewById(R.id.act_about_help).performClick();
        Intent help = shadowOf(set).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助", help.getStringExtra("title"));
        // Start.page fetches the help URL, whose content must contain this question.
        assertTrue(Start.page(help.getStringExtra("url")).contains("怎样预约电桩？"));
        set.findViewById(R.id.act_about_dianzhuang).performClick();
        assertEquals(AboutOurActivity.class.getName(), started(set));

        TextView size = (TextView) set.findViewById(R.id.act_about_cache_size);
        assertNotEquals("0B", size.getText().toString());
        set.findViewById(R.id.act_about_cache).performClick();
        // The done toast appears at once on click, but the size label changes only after
        // Start.settle, so the new size arrives later.
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        Start.settle();
        assertEquals("0B", size.getText().toString());
    }
}
