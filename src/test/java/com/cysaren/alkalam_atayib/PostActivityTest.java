/*
 * Robolectric tests of PostActivity, always opened by clicking a row in a category list. The
 * extras therefore come from ListActivity itself, not from a hand-built intent. They check what
 * the post screen shows and the visit, favorite and share counts written back to the database.
 * They also check the order of image fallbacks, the screens that the random-post preview and the
 * post image open, and posts whose name and description are null.
 */
package com.cysaren.alkalam_atayib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.cysaren.alkalam_atayib.database.DAO;
import com.cysaren.alkalam_atayib.database.DataBaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

	// Opens a post from its category's list, as a tap does.
	private PostActivity openPost(String categoryId, int row) {
		// No category name is passed; the post title checked later still reads "حكم".
		ListActivity list = ListActivityTest.start(1, categoryId, null);
		ListView posts = (ListView) list.findViewById(R.id.list_posts);
		// The row view, position and id are all the same row index, as in a real tap.
		posts.performItemClick(posts.getAdapter().getView(row, null, posts), row, row);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(PostActivity.class, intent).setup().get();
	}

	/**
	 * Always reads post "3", the one openPost("1", 2) opens. Values come back as strings, and the
	 * cursor is read without moving it first.
	 */
	private String stored(PostActivity activity, String column) {
		DAO db = new DAO(activity);
		db.open();
		Cursor c = db.getOnePost("3");
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		db.closeDatabase();
		return value;
	}

	@Test
	public void postShowsItselfAndStoresVisitsFavoritesAndShares() {
		PostActivity activity = openPost("1", 2);
		assertEquals("حكم", activity.getActionBar().getTitle());
		// The name is shown followed by a colon; with a null name only ":" is left, as the last
		// test checks.
		assertEquals("Knowledge:", ListActivityTest.text(activity.getWindow().getDecorView(), R.id.tv_post_name));
		assertEquals("Knowledge is light ... ignorance is darkness.", ListActivityTest.text(activity.getWindow().getDecorView(), R.id.tv_post_description));
		// Opening the post once stores one visit.
		assertEquals("1", stored(activity, "po_visits"));
		// Pixel 0xff2e7d32 identifies this post's own image.
		assertEquals(0xff2e7d32, pixel(activity));

		Button favorite = (Button) activity.findViewById(R.id.button_favorite);
		assertEquals(activity.getString(R.string.favorite_add), favorite.getText().toString());
		// Each click flips the label and stores po_favorite as "1", then back to "0".
		favorite.performClick();
		assertEquals(activity.getString(R.string.favorite_remove), favorite.getText().toString());
		assertEquals("1", stored(activity, "po_favorite"));
		favorite.performClick();
		assertEquals(activity.getString(R.string.favorite_add), favorite.getText().toString());
		assertEquals("0", stored(activity, "po_favorite"));

		// Sharing opens a chooser around a plain-text intent and stores one share. The shared text
		// differs from the displayed description, with "xxx" in place of "...".
		activity.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", shared.getType());
		assertEquals("Knowledge is light xxx ignorance is darkness.", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("1", stored(activity, "po_share"));
	}

	/**
	 * Reads the top-left pixel to tell which bitmap was decoded; it expects iv_post to hold a
	 * BitmapDrawable.
	 */
	private int pixel(PostActivity activity) {
		ImageView image = (ImageView) activity.findViewById(R.id.iv_post);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void postImageComesBeforeTheCategorysAndThePlaceholderComesLast() {
		// Row 0 of category "1" shows its own image, 0xffef6c00. Row 0 of category "3" gets the
		// placeholder as its background.
		assertEquals(0xffef6c00, pixel(openPost("1", 0)));
		ImageView placeholder = (ImageView) openPost("3", 0).findViewById(R.id.iv_post);
		assertEquals(R.drawable.no_image_available, shadowOf(placeholder.getBackground()).getCreatedFromResId());
	}

	@Test
	public void randomPostAndImageOpenTheirScreens() {
		PostActivity activity = openPost("1", 2);
		// The random-post preview's name and note are read so they can be matched with the intent
		// that R.id.test starts.
		String randomName = ListActivityTest.text(activity.getWindow().getDecorView(), R.id.tv_one_post_name);
		String randomNote = ListActivityTest.text(activity.getWindow().getDecorView(), R.id.tv_one_post_description);
		activity.findViewById(R.id.test).performClick();
		Intent random = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), random.getComponent().getClassName());
		assertEquals(randomName, random.getStringExtra("PostName"));
		assertTrue(randomNote.endsWith(random.getStringExtra("PostCategoryName")));
		// Starting the random post proves the intent carries enough extras to set the screen up.
		Robolectric.buildActivity(PostActivity.class, random).setup();

		// Tapping the post image opens its category's list with postsType 1, id "1" and
		// "wisdom.png".
		activity.findViewById(R.id.iv_post).performClick();
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(1, category.getIntExtra("postsType", 0));
		assertEquals("1", category.getStringExtra("CategoryId"));
		assertEquals("wisdom.png", category.getStringExtra("CategoryImage"));
	}

	@Test
	public void postsWithoutNameOrDescriptionListAndOpenWithEmptyTexts() {
		// DataBaseHandler's onCreate creates no tables, so the bundled copy must exist before the
		// handler opens it; the DAO is built and closed first.
		new DAO(RuntimeEnvironment.getApplication()).closeDatabase();
		DataBaseHandler handler = new DataBaseHandler(RuntimeEnvironment.getApplication());
		// Clears the name and description of every post, not just the one opened below.
		handler.getWritableDatabase().execSQL("UPDATE posts SET po_name = NULL, po_description = NULL");
		handler.close();
		PostActivity activity = openPost("2", 0);
		// A null name leaves only the colon, and null texts show as empty strings.
		assertEquals(":", ListActivityTest.text(activity.getWindow().getDecorView(), R.id.tv_post_name));
		assertEquals("", ListActivityTest.text(activity.getWindow().getDecorView(), R.id.tv_one_post_name));
		activity.findViewById(R.id.test).performClick();
		PostActivity random = Robolectric.buildActivity(PostActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("", ListActivityTest.text(random.getWindow().getDecorView(), R.id.tv_post_description));
	}
}
