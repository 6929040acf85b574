/*
 * Tests the find screen. Its nearby-people and store buttons start activities, and each store
 * button passes a category extra. Building a charging pile needs a login and opens a server page.
 * The cooperation type dialog sends a request or opens a free-text dialog. click performs a click
 * and returns the next started intent. cooperate opens the type list and settles while its types
 * load from the server, then picks a position and settles again for the request that follows.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.ui.dialog.OtherCooperationDialog;
import com.dz.tt.utils.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

    /**
     * Returns null when the click started nothing, and callers then fail at getComponent.
     */
    private Intent click(FindActivity find, int id) {
        find.findViewById(id).performClick();
        return shadowOf(find).getNextStartedActivity();
    }

    /** Opens 我和电桩's type list and picks one; returns the list. */
    private ListView cooperate(FindActivity find, int position) throws InterruptedException {
        find.findViewById(R.id.fragment_faxian_my_cooperation).performClick();
        // The type list is filled from the server, so it must settle before an item can be picked.
        Start.settle();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview);
        types.performItemClick(null, position, 0);
        // Picking a type sends a request whose reply arrives as a toast.
        Start.settle();
        return types;
    }

    @Test
    public void opensNearbyPeopleAndEachStoreCategory() {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        assertEquals(NearFriendActivity.class.getName(), click(find, R.id.fragment_my_near_friend).getComponent().getClassName());
        int[] buttons = {R.id.found_xiaoshou_btn, R.id.found_xiuli_btn, R.id.found_jiuyuan_btn};
        for (int i = 0; i < buttons.length; i++) {
            Intent stores = click(find, buttons[i]);
            assertEquals(StoreListActivity.class.getName(), stores.getComponent().getClassName());
            // The buttons in array order pass categories "1", "2" and "3": for i = 2, the rescue
            // button passes "3".
            assertEquals(String.valueOf(i + 1), stores.getStringExtra("intent_category"));
        }
    }

    @Test
    public void buildingAPileNeedsLogin() throws Exception {
        // The test starts logged out, so the first click must lead to the login screen.
        LoginUtil.outAndClearLoginData(RuntimeEnvironment.getApplication(), false);
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        assertEquals(LoginUsernameActivity.class.getName(), click(find, R.id.fragment_my_build_dz).getComponent().getClassName());
        assertTrue(Start.login("13800000001", "123456"));
        // After logging in, the same button opens the web page instead of the login screen.
        Intent page = click(find, R.id.fragment_my_build_dz);
        assertEquals("我要建电桩", page.getStringExtra("title"));
        // The URL ends with the logged-in user's id, which is 1 for this phone.
        assertTrue(page.getStringExtra("url").endsWith("a=bulid_htm&user_id=1"));
        // Start.page fetches the URL, so the page's own text is checked as well as the link.
        assertTrue(Start.page(page.getStringExtra("url")).contains("我有场地建电桩"));
    }

    @Test
    public void cooperationTypesComeFromTheServerAndAPendingOneIsRefused() throws Exception {
        assertTrue(Start.login("13800000001", "123456"));
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        ListView types = cooperate(find, 0);
        // The server supplies five types, and the first one is "我有场地建电桩".
        assertEquals(5, types.getCount());
        assertEquals("我有场地建电桩", types.getItemAtPosition(0));
        assertEquals("请求成功，请等待客服联系您！", ShadowToast.getTextOfLatestToast());
        // A second request from the same user, while the first is still open, is refused by the
        // server.
        cooperate(find, 1);
        assertEquals("您还有未处理的合作，请等待客服联系您！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherTypeDialogRefusesEmptyTextAndSendsIt() throws Exception {
        // This test uses a different phone, so no open request from the previous test's user
        // applies.
        assertTrue(Start.login("13800000002", "123456"));
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        // Position 4, the last of the five types, opens the free-text dialog instead of sending
        // straight away.
        cooperate(find, 4);
        Dialog other = ShadowDialog.getLatestDialog();
        assertTrue(other instanceof OtherCooperationDialog);
        other.findViewById(R.id.dialog_cooperation_other_push).performClick();
        // Empty text is refused in the dialog itself, so no settle is needed before the check.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.dialog_cooperation_other_edittext)).setText("浦东 停车场 50 个车位");
        other.findViewById(R.id.dialog_cooperation_other_push).performClick();
        Start.settle();
        // Once text is entered, the request goes to the server and the usual success toast
        // follows.
        assertEquals("请求成功，请等待客服联系您！", ShadowToast.getTextOfLatestToast());
    }
}
