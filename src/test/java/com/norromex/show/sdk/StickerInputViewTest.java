package com.norromex.show.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.norromex.show.core.StickerInfo;
import com.norromex.show.sticker.FileUtil;
import com.norromex.show.sticker.StickerDirectory;
import com.norromex.show.sticker.StickerPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sticker panel: emojis typed into the input and shown as images, and stickers picked from a local package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerInputViewTest {

	/**
	 * JUnit makes a new test instance per method, so each test gets its own Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The pager's first page's grid. */
	private GridView page(int pagerId, StickerInputView panel) {
		ViewPager pager = (ViewPager) panel.popupWindow.getContentView().findViewById(pagerId);
		// Page 0 is built through the adapter so its grid exists without laying out the pager; the
		// page is either the grid itself or a layout holding R.id.emoticons_grid.
		View page = (View) pager.getAdapter().instantiateItem((ViewGroup) pager, 0);
		return page instanceof GridView ? (GridView) page : (GridView) page.findViewById(R.id.emoticons_grid);
	}

	private static int emojiCount(CharSequence text) {
		// Counts emojis shown as images; text that is not Spanned throws ClassCastException here.
		return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
	}

	@Test
	public void emojisAreTypedAndDeletedThroughThePanelAndShownAsImages() {
		StickerInputView panel = new StickerInputView(activity, null);
		StickerEditText input = new StickerEditText(activity, null);
		panel.setStickerEditText(input);
		GridView grid = page(R.id.emojis_pager, panel);
		ListAdapter cells = grid.getAdapter();
		cells.getView(0, null, grid).findViewById(R.id.item_root).performClick();
		// One emoji is two UTF-16 chars (a surrogate pair).
		assertEquals("\uD83D\uDE00", input.getText().toString());
		assertEquals(1, emojiCount(input.getText()));
		// The last cell deletes; one delete removes both chars of the pair and leaves the text
		// empty.
		cells.getView(cells.getCount() - 1, null, grid).findViewById(R.id.item_root).performClick();
		assertEquals("", input.getText().toString());

		StickerTextView message = new StickerTextView(activity, null);
		message.setText("充电\uD83D\uDE00好了\uD83D\uDC4D");
		assertEquals(2, emojiCount(message.getText()));
	}

	@Test
	public void emojisPickedAfterTextFollowItInOrder() {
		StickerInputView panel = new StickerInputView(activity, null);
		StickerEditText input = new StickerEditText(activity, null);
		input.setText("好的");
		// With the caret after the two chars, picked emojis go in at the caret.
		input.setSelection(2);
		panel.setStickerEditText(input);
		GridView grid = page(R.id.emojis_pager, panel);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_root).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_root).performClick();
		assertTrue(input.getText().toString().startsWith("好的\uD83D\uDE00"));
		assertEquals(input.getText().length(), input.getSelectionStart());
	}

	@Test
	public void aStickerOfTheFocusedPackageIsPicked() throws Exception {
		StickerDirectory.getInstance(activity);
		String dir = StickerDirectory.getDataPath();
		FileUtil.writeFile(dir + "local.json", "{\"packages\":[{\"id\":\"cat\",\"name\":\"小猫\",\"stickers\":[\"01.png\",\"02.png\"]}]}");
		FileUtil.writeFile(dir + "packages/cat/01.png", "");
		FileUtil.writeFile(dir + "packages/cat/02.png", "");
		// The instance existed before these files were written, so it reloads to see them.
		StickerDirectory.getInstance(activity).reloadPackages();

		StickerInputView panel = new StickerInputView(activity, null);
		List<String> picked = new ArrayList<String>();
		panel.setStickerInputListener(info -> picked.add(info.id));
		// Tab 0 is the emoji tab, so the only package is tab 1.
		assertEquals(1, StickerInputView.getTabIndex(panel, "cat"));
		assertEquals("cat", StickerPreferences.getInstance().getString(activity, StickerInputView.FOCUSED_PKG_KEY));
		// Runs work posted to the main looper before the tabs are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) panel.popupWindow.getContentView().findViewById(R.id.listview);
		assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount()); // emoji, cat, more

		GridView grid = page(R.id.stickers_pager, panel);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 picks the second sticker; the listener gets its id "cat/02.png".
		grid.performItemClick(null, 1, 1);
		assertEquals("[cat/02.png]", picked.toString());
		assertTrue(((StickerInfo) grid.getAdapter().getItem(1)).path.endsWith("packages/cat/02.png"));
	}
}
