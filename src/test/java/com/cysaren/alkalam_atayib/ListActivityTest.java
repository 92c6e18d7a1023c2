/*
 * Robolectric tests that start ListActivity with intents like the ones the app sends, then check
 * the rows against the bundled database. They also check the screen that a row tap and the home
 * menu item open. postsType 1 lists one category's posts and 2 lists the favorites, as the
 * expected titles show. MainActivityTest and PostActivityTest reuse the start and text helpers.
 */
package com.cysaren.alkalam_atayib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaren.alkalam_atayib.database.DAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	/**
	 * Puts the three extras the activity reads, null ones included, and runs setup(), which
	 * creates, starts and resumes the activity before returning it.
	 */
	static ListActivity start(int postsType, String categoryId, String categoryName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
		intent.putExtra("postsType", postsType);
		intent.putExtra("CategoryId", categoryId);
		intent.putExtra("CategoryName", categoryName);
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	/**
	 * Reads the text of the TextView with the given id inside view; a missing id or a view that is
	 * not a TextView throws.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryListNumbersItsPostsAndOpensOne() {
		// Category "2" is expected to hold exactly two posts.
		ListActivity activity = start(1, "2", "أمثال");
		assertEquals("أمثال", activity.getActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(R.id.list_posts);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		// Row numbers are zero-padded to two digits: position 0 shows "01" and position 1 shows
		// "02".
		assertEquals("01", text(first, R.id.tv_one_post_number));
		assertEquals("الصديق", text(first, R.id.tv_one_post_name));
		// This name colour is pinned for the first row; the favorites row at the end of the next
		// test is expected in white instead.
		assertEquals(Color.parseColor("#edd953"), ((TextView) first.findViewById(R.id.tv_one_post_name)).getCurrentTextColor());
		assertEquals("أمثال", text(first, R.id.tv_one_post_description));
		// A post without a note shows an empty note and only the category name. One with note "ar"
		// shows "ar - أمثال", the note, a dash, then the category name.
		assertEquals("", text(first, R.id.tv_one_post_note));
		assertEquals("02", text(second, R.id.tv_one_post_number));
		assertEquals("رب أخ لك لم تلده أمك.", text(second, R.id.tv_one_post_name));
		assertEquals("ar - أمثال", text(second, R.id.tv_one_post_description));
		assertEquals("ar", text(second, R.id.tv_one_post_note));

		// Clicking position 1 should start PostActivity with post "5"'s id, image, category image
		// and visit count, all as strings.
		list.performItemClick(second, 1, 1);
		Intent post = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("5", post.getStringExtra("PostId"));
		assertEquals("brother.png", post.getStringExtra("PostImage"));
		assertEquals("proverbs.png", post.getStringExtra("PostCategoryImage"));
		assertEquals("0", post.getStringExtra("PostVisits"));

		shadowOf(activity).clickMenuItem(R.id.action_home);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favoritesListShowsOnlyFavoritesOrTheEmptyText() {
		// Favorites take no category, so both category extras are null.
		ListActivity activity = start(2, null, null);
		assertEquals("المفضلة", activity.getActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(R.id.list_posts);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// A long name is cut and ends with " ... ".
		assertEquals("من جد وجد، ومن زرع حصد، ومن سا ... ", text(row, R.id.tv_one_post_name));
		assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.tv_one_post_name)).getCurrentTextColor());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_null_result).getVisibility());

		DAO db = new DAO(activity);
		db.open();
		// Passing "0" unmarks post "2", the only favorite, so the fresh activity on the next line
		// finds none and shows the empty text.
		db.addOrRemoveFavorites("2", "0");
		db.closeDatabase();
		assertEquals(View.VISIBLE, start(2, null, null).findViewById(R.id.tv_null_result).getVisibility());
	}
}
