package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.PreferencesManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishActivityTest {

    @BeforeClass
    public static void server() {
        Start.server();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in as the server's user 1. */
    private void logIn() {
        DUserInfo user = new DUserInfo();
        user.setUser_id(1);
        new UserDBManager(app).addUserInof(user);
        PreferencesManager.getInstance(app).putString("dianzhuang_pre_login_phone", "13800000001");
        DianzhuangApplication.setdUserInfo(user);
    }

    private PublishActivity start() {
        SYNCImageView.initImageLoader(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(PublishActivity.class).setup().get();
    }

    @Test
    public void anEmptyTextIsRefusedAndALoggedOutUserIsSentToLogIn() {
        PublishActivity a = start();
        EditText content = (EditText) a.findViewById(R.id.publish_content_edt);
        content.setText("  ");
        a.findViewById(R.id.publish_send_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        content.setText("你好");
        a.findViewById(R.id.publish_send_btn).performClick();
        assertEquals(LoginUsernameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPostWithAPictureReachesTheFeedAndTheCallerRefreshes() throws Exception {
        logIn();
        PublishActivity a = start();
        a.findViewById(R.id.publish_add_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra("max_select_count", 0));
        File jpg = tmp.newFile("p.jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(jpg.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        String text = "充电桩好用 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.publish_content_edt)).setText(text);
        a.findViewById(R.id.publish_send_btn).performClick();
        Start.settle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent());

        final TaskResult[] got = new TaskResult[1];
        NetworkController.getUserFeeds(app, r -> got[0] = r, "1", "1", 1, 20);
        Start.settle();
        @SuppressWarnings("unchecked")
        Zhuangyou post = ((List<Zhuangyou>) got[0].retObj).get(0);
        assertEquals(text, post.getContent());
        assertEquals(1, post.getPics().size());
    }
}
