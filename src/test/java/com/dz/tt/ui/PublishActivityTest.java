/*
 * Drives the publish screen through Robolectric; start() builds a fully set-up PublishActivity,
 * and each test types into its content field and clicks send. One test logs out first. It shows
 * that blank text only raises a toast, while real text sends the user to the username login
 * screen. The other test logs in, hands a generated JPEG back through the image picker's result
 * and sends the post. It then reads the user's feed from the server to confirm that the text and
 * its single picture arrived.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.utils.LoginUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /**
     * A fresh folder per test holds the generated JPEG, so no image file carries over from one run
     * to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PublishActivity start() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks as soon as this returns.
        return Robolectric.buildActivity(PublishActivity.class).setup().get();
    }

    @Test
    public void anEmptyTextIsRefusedAndALoggedOutUserIsSentToLogIn() {
        // Login data lives in application storage that other tests also change, so it is cleared
        // here to make the send button's login check fail.
        LoginUtil.outAndClearLoginData(RuntimeEnvironment.getApplication(), false);
        PublishActivity a = start();
        EditText content = (EditText) a.findViewById(R.id.publish_content_edt);
        // Two spaces rather than an empty string show that whitespace-only text counts as empty
        // and is refused before any login check.
        content.setText("  ");
        a.findViewById(R.id.publish_send_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the refusal happened before the login redirect below could
        // run.
        assertNull(shadowOf(a).getNextStartedActivity());

        content.setText("你好");
        a.findViewById(R.id.publish_send_btn).performClick();
        assertEquals(LoginUsernameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The screen stays open while the user goes to log in, so the typed text is not lost.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPostWithAPictureReachesTheFeedAndTheCallerRefreshes() throws Exception {
        // Without a successful login, send would redirect to the login screen instead of
        // uploading.
        assertTrue(Start.login("13800000001", "123456"));
        PublishActivity a = start();
        a.findViewById(R.id.publish_add_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The screen asks the picker for at most 4 images through the "max_select_count" extra.
        assertEquals(4, pick.getIntExtra("max_select_count", 0));
        File jpg = tmp.newFile("p.jpg");
        // A real 60x40 RGB image is written, so whatever reads the picked file gets a valid JPEG
        // rather than an empty file.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(jpg.getPath());
        // receiveResult replays the picker's answer into the activity's result handling, with the
        // chosen paths under "select_result".
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // The nanoTime suffix makes the text unique, so the feed check below cannot match a post
        // left by an earlier run.
        String text = "充电桩好用 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.publish_content_edt)).setText(text);
        a.findViewById(R.id.publish_send_btn).performClick();
        // The upload answers asynchronously, so Start.settle runs before checking whether the
        // screen finished.
        Start.settle();
        // Finishing with RESULT_OK and a non-null result intent is what tells the calling screen
        // to refresh.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent());

        @SuppressWarnings("unchecked")
        List<Zhuangyou> feed = (List<Zhuangyou>) Start.call(l -> NetworkController.getUserFeeds(
                RuntimeEnvironment.getApplication(), l, "1", "1", 1, 20));
        assertEquals(text, feed.get(0).getContent());
        assertEquals(1, feed.get(0).getPics().size());
    }
}
