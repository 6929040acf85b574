/*
 * Drives the about screen against a server that offers version 1.0 and asks for at least 0.9,
 * varying only the installed version name. The open helper sets the installed version and waits
 * with Start.settle for the version check. The update helper taps the update row, waits, answers
 * the newest alert dialog and idles the main looper. The tests cover the page links, no update, an
 * optional update, a forced update and the download path.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutOurActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen with this version installed (the server offers 1.0 and asks for at least 0.9). */
    private AboutOurActivity open(String installed) throws InterruptedException {
        // The version name is written into the shadow package info before the activity is built,
        // because the screen reads it during setup; the "电桩v1.0" label in the tests depends on
        // this order.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
        AboutOurActivity about = Robolectric.buildActivity(AboutOurActivity.class).setup().get();
        Start.settle();
        return about;
    }

    private static String text(AboutOurActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** Checks for an update and answers the dialog with the given button; returns that button. */
    private static Button update(AboutOurActivity about, int which) throws InterruptedException {
        about.findViewById(R.id.act_about_our_version_update).performClick();
        Start.settle();
        // The dialog is created by the check's response, which is why settle runs before the
        // latest dialog is fetched.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = dialog.getButton(which);
        button.performClick();
        // Idling the main looper lets work posted by the button click run, such as dismissing the
        // dialog or finishing the screen, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    @Test
    public void opensItsPages() throws Exception {
        AboutOurActivity about = open("1.0");
        about.findViewById(R.id.act_about_our_sina).performClick();
        assertEquals("官方微博", shadowOf(about).getNextStartedActivity().getStringExtra("title"));
        about.findViewById(R.id.act_about_our_weixin).performClick();
        assertEquals(WeixinActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.act_about_our_intro).performClick();
        Intent intro = shadowOf(about).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("关于电桩", intro.getStringExtra("title"));
    }

    @Test
    public void theLatestVersionNeedsNoUpdate() throws Exception {
        AboutOurActivity about = open("1.0");
        assertEquals("电桩v1.0", text(about, R.id.act_about_our_version_num));
        assertEquals("无需更新", text(about, R.id.act_about_our_version_update_tv));
        assertEquals(View.GONE, about.findViewById(R.id.act_about_our_version_update_ic).getVisibility());
        about.findViewById(R.id.act_about_our_version_update).performClick();
        Start.settle();
        // A null latest dialog shows the up-to-date case never builds a prompt, not even after the
        // tap.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anOptionalUpdateCanBeDeclined() throws Exception {
        AboutOurActivity about = open("0.9");
        assertEquals("有新版本可用", text(about, R.id.act_about_our_version_update_tv));
        assertEquals(View.VISIBLE, about.findViewById(R.id.act_about_our_version_update_ic).getVisibility());
        assertEquals("取消", update(about, DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The dialog stays reachable as the latest one but is dismissed, and the screen stays open
        // because the update was optional.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(about.isFinishing());
    }

    @Test
    public void aForcedUpdateDeclinedLeavesTheScreen() throws Exception {
        AboutOurActivity about = open("0.8");
        // Below the minimum of 0.9, the negative button reads "退出" instead of "取消", and pressing
        // it finishes the screen.
        assertEquals("退出", update(about, DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(about.isFinishing());
    }

    @Test
    public void aTwoDigitMinorAboveTheLowestIsNotForced() throws Exception {
        // The minor parts are compared as numbers: 10 is above the minimum's 9, so the update is
        // optional. Comparing the text character by character would put "0.10" below "0.9" and
        // force it.
        AboutOurActivity about = open("0.10");
        assertEquals("取消", update(about, DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(about.isFinishing());
    }

    @Test
    public void theNewAppIsDownloadedAndRefusedWhenNotSignedLikeThisOne() throws Exception {
        AboutOurActivity about = open("0.9");
        update(about, DialogInterface.BUTTON_POSITIVE);
        Start.settle();
        assertTrue(ShadowToast.showedToast("开始下载"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for the download. The latest toast then reports the failure
        // that follows the "开始下载" toast.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("获取下载文件失败,请重试", ShadowToast.getTextOfLatestToast());
    }
}
