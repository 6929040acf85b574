/*
 * Tests the personal hub screen: what it shows a logged-in user, where its entries lead, what
 * logging out clears, and how an album picture becomes the avatar. Each test logs in through
 * Start, builds MyActivity with start(), and reads the Intent a click produces through next(). The
 * badge test switches accounts to send two chat messages to a newly registered reader, then logs
 * back in as that reader. The avatar test walks the picker, crop and upload steps by handing
 * results back to the activity with receiveResult.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.UserCardUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	/**
	 * Context for reading the persisted login flag, user table, login info and pay card.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheUserWithTheUnreadChatBadgeAndLeadsToTheUsersPages() throws Exception {
		// The reader is registered for this test, so its badge is expected to count just the two
		// messages sent below.
		String reader = RegisterPhoneActivityTest.registered("123456");
		assertTrue(Start.login(reader, "123456"));
		// The reader's chat name is captured now, because getdUserInfo reflects whichever account
		// is logged in at the time.
		String readerChat = DianzhuangApplication.getdUserInfo().getIm_username();
		// A second new account sends the messages, so they reach the reader as unread.
		assertTrue(Start.login(RegisterPhoneActivityTest.registered("123456"), "123456"));
		EMChatManager.getInstance().sendMessage(new EMMessage(readerChat, "你好"));
		EMChatManager.getInstance().sendMessage(new EMMessage(readerChat, "在吗"));
		// Logging back in as the reader makes the screen show that account's unread count.
		assertTrue(Start.login(reader, "123456"));

		MyActivity my = start();
		assertEquals(DianzhuangApplication.getdUserInfo().getNickname(), text(my, R.id.fragmeng_my_nickname));
		// Placeholder expected for a user whose signature was never set.
		assertEquals("我很懒，什么都没写", text(my, R.id.fragment_my_signatureTxt));
		// Two messages were sent, so the badge reads 2 and is visible.
		assertEquals("2", text(my, R.id.message_item_number));
		assertEquals(View.VISIBLE, my.findViewById(R.id.message_item_number).getVisibility());
		assertEquals(MyInfoDetailActivity.class.getName(), next(my, R.id.act_my_myinfo).getComponent().getClassName());
		assertEquals(MyJoinedActiveActivity.class.getName(), next(my, R.id.act_my_activity).getComponent().getClassName());
		assertEquals(MyFocusPeopleActivity.class.getName(), next(my, R.id.act_my_focus).getComponent().getClassName());
		Intent footmark = next(my, R.id.act_my_footmark);
		// The footprint entry passes the current user's id as the userid extra.
		assertEquals(DianzhuangApplication.getdUserInfo().getUser_idStr(), footmark.getStringExtra("userid"));
	}

	@Test
	public void logOutClearsTheLoginTheTablesThePayCardAndTheChatLogin() throws InterruptedException {
		assertTrue(Start.login("13800000002", "123456"));
		MyActivity my = start();
		my.findViewById(R.id.act_my_exit).performClick();
		// Exit first asks for confirmation in a dialog; its confirm view is clicked next.
		assertEquals("确定退出吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_enter).performClick();
		Start.settle();

		assertTrue(my.isFinishing());
		// Each check covers one store the logout must clear: the login flag, the user table, saved
		// login info, the pay card and the chat session.
		assertFalse(LoginStateUtil.getInstance().isLogined(app));
		assertNull(new UserDBManager(app).getUser());
		assertEquals("", LoginUtil.getLoginInfo(app).getNickName());
		assertEquals("", UserCardUtils.getIntance(app).getUserPayCard());
		// A false result from updateCurrentUserNick is taken as proof the chat client is logged
		// out.
		assertFalse(EMChatManager.getInstance().updateCurrentUserNick("nick"));
		// A new screen built after logout hides the exit entry and sends the info entry to the
		// login screen.
		MyActivity again = start();
		assertEquals(View.GONE, again.findViewById(R.id.act_my_exit).getVisibility());
		assertEquals(LoginUsernameActivity.class.getName(), next(again, R.id.act_my_myinfo).getComponent().getClassName());
	}

	@Test
	public void anAlbumPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
		assertTrue(Start.login(RegisterPhoneActivityTest.registered("123456"), "123456"));
		// The server's image URL before the change, compared with the one read after upload.
		String before = ModifyUserInfoActivityTest.server().getProfile_image_url();
		MyActivity my = start();
		my.findViewById(R.id.act_my_portrait).performClick();
		// Picks the second choice of the dialog opened by the portrait click; the next lines
		// expect it to start the album picker.
		ModifyUserInfoActivityTest.choose(1);
		Intent album = shadowOf(my).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(0, album.getIntExtra("select_count_mode", -1));

		// A real 300x200 JPEG is written so the path returned from the picker points at a
		// decodable image.
		File file = File.createTempFile("album", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// Simulates the picker returning the file's path in its select_result list.
		shadowOf(my).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Collections.singletonList(file.getPath()))));
		Intent crop = shadowOf(my).getNextStartedActivity();
		// The activity hands the same file to the system crop action with an output width of 180.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(file.getPath(), crop.getData().getPath());
		assertEquals(180, crop.getIntExtra("outputX", 0));

		// The crop result carries a 180x180 bitmap in the data extra, and settling lets the upload
		// finish.
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
		Start.settle();
		String after = ModifyUserInfoActivityTest.server().getProfile_image_url();
		// The URL must change and be saved both in the in-memory user and in the local user table.
		assertNotEquals(before, after);
		assertEquals(after, DianzhuangApplication.getdUserInfo().getProfile_image_url());
		assertEquals(after, new UserDBManager(app).getUser().getProfile_image_url());
	}

	/**
	 * Creates, starts and resumes MyActivity through setup() and returns it.
	 */
	private static MyActivity start() {
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	/**
	 * Clicks the view and returns the Intent it started, or null if the click started nothing.
	 */
	private static Intent next(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Reads a TextView's text; a view of another type throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
