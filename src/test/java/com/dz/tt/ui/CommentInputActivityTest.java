/*
 * Drives the comment input screen under Robolectric. A whitespace-only comment is refused with a
 * toast and the screen stays open. A typed comment updates the remaining-character counter,
 * finishes the screen, and hands back the caller's id and parent user id together with the text.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentInputActivityTest extends Feeds {

	@Test
	public void anEmptyCommentIsRefusedAndATypedOneGoesBackWithTheCallersValues() {
		Intent in = new Intent(app(), CommentInputActivity.class).putExtra("id", 7).putExtra("userid", "1")
				.putExtra("parent_user_id", "2");
		CommentInputActivity c = Robolectric.buildActivity(CommentInputActivity.class, in).setup().get();
		EditText edit = (EditText) c.findViewById(R.id.act_comment_input_edittext);
		edit.setText("   ");
		c.findViewById(R.id.act_comment_input_push).performClick();
		assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());

		edit.setText("说得对");
		// Three characters typed leave 197, so the counter counts down from 200.
		assertEquals("还可以输入197字", ((TextView) c.findViewById(R.id.act_comment_input_word_length)).getText().toString());
		c.findViewById(R.id.act_comment_input_push).performClick();
		assertTrue(c.isFinishing());
		// Of the three extras passed in, only id and parent_user_id are checked to come back, next
		// to the typed text.
		assertEquals(1234561, shadowOf(c).getResultCode());
		Intent out = shadowOf(c).getResultIntent();
		assertEquals(7, out.getIntExtra("id", -1));
		assertEquals("2", out.getStringExtra("parent_user_id"));
		assertEquals("说得对", out.getStringExtra("comment_content"));
	}
}
