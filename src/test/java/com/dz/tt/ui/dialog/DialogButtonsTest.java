/*
 * Checks two dialogs on a bare Activity. A HintDialog shows its content and cancel text, and each
 * of its buttons dismisses it and calls its own listener. A ChoiceListDialog lists the given
 * strings, reports the tapped row's index and dismisses itself. Listeners append to calls, so the
 * assertions check both which callbacks ran and their order.
 */
package com.dz.tt.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.ui.dialog.Interface.OnCancelClickListener;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogButtonsTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance per method, so calls starts empty in each test.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The listeners are set after show(), so the dialog must read them when a button is clicked,
     * not when it is shown.
     */
    private HintDialog hintDialog() {
        HintDialog dialog = new HintDialog(activity);
        dialog.setContentString("确定退出吗？");
        dialog.setCancleTxt("算了");
        dialog.show();
        dialog.setOnEnterClickListener(new OnEnterClickListener() {
            @Override
            public void onEnter() {
                calls.add("enter");
            }
        });
        dialog.setOnCancelClickListener(new OnCancelClickListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        return dialog;
    }

    @Test
    public void hintDialogButtonsCloseItAndReachTheirListener() {
        HintDialog dialog = hintDialog();
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.dialog_hint_content)).getText().toString());
        assertEquals("算了", ((TextView) dialog.findViewById(R.id.dialog_hint_cancel)).getText().toString());
        dialog.findViewById(R.id.dialog_hint_enter).performClick();
        assertFalse(dialog.isShowing());

        // A second dialog is used because the first was dismissed by its enter button.
        HintDialog other = hintDialog();
        other.findViewById(R.id.dialog_hint_cancel).performClick();
        assertFalse(other.isShowing());
        // Each click adds exactly one entry, enter first and then cancel.
        assertEquals(Arrays.asList("enter", "cancel"), calls);
    }

    @Test
    public void choiceListDialogGivesTheTappedRowsIndex() {
        ChoiceListDialog dialog = new ChoiceListDialog(activity, Arrays.asList("拍照", "从相册选择"));
        dialog.show();
        dialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
            @Override
            public void onListItemClick(int index) {
                calls.add("item " + index);
            }
        });
        ListView list = (ListView) dialog.findViewById(R.id.dialog_choice_list_listview);
        assertEquals(2, list.getCount());
        // Position 1 is the second string, and the listener receives index 1, so the recorded
        // entry is "item 1".
        list.performItemClick(null, 1, 1);
        // Idling runs anything the click posted to the main looper before dismissal is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("item 1"), calls);
    }
}
