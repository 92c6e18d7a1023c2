/*
 * Robolectric test that the DAO reads a category's posts and that a favorite and a visit count,
 * once written, are still there after the database is closed and opened again by a new DAO.
 */
package com.cysaren.alkalam_atayib.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DAOTest {

	@Test
	public void readsACategorysPostsAndKeepsWritesAfterReopening() {
		Context context = RuntimeEnvironment.getApplication();
		DAO db = new DAO(context);
		db.open();
		Cursor posts = db.getCategoryPosts("1");
		// Category "1" holds three posts, and the cursor is already on the first one, "الصبر".
		assertEquals(3, posts.getCount());
		assertEquals("الصبر", posts.getString(posts.getColumnIndex(Variables.POST_NAME)));
		posts.close();
		// Arguments are the post id, then the new value, both as strings.
		db.addOrRemoveFavorites("1", "1");
		db.addVisit("1", "7");
		db.closeDatabase();

		// A new instance, so the values must come from the stored file.
		DAO reopened = new DAO(context);
		reopened.open();
		Cursor post = reopened.getOnePost("1");
		assertEquals("1", post.getString(post.getColumnIndex(Variables.POST_FAVORITE)));
		assertEquals("7", post.getString(post.getColumnIndex(Variables.POST_VISITS)));
		post.close();
		reopened.closeDatabase();
	}
}
