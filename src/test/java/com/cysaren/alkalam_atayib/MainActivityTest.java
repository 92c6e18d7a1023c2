/*
 * Robolectric tests of the launcher screen: the category grid and the screens its cells and
 * favorites menu open, then what leaving the screen does. That behaviour depends on the static
 * MainActivity.count and on the callback InterstitialAd.loadAd posts to the main looper. It also
 * checks the tracker's start and stop log lines.
 */
package com.cysaren.alkalam_atayib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void resetCount() {
		// count is static, so it is reset before each test to keep one test's value out of the
		// next.
		MainActivity.count = 0;
	}

	@Test
	public void gridShowsCategoriesAndOpensTheirListsAndTheFavorites() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Three categories are expected: cell 0 has an image and cell 2 has none.
		assertEquals(3, grid.getAdapter().getCount());
		View withImage = grid.getAdapter().getView(0, null, grid);
		View withoutImage = grid.getAdapter().getView(2, null, grid);
		assertEquals("حكم", ListActivityTest.text(withImage, R.id.tv_category_name));
		// "3" matches the three posts that DAOTest reads for category "1".
		assertEquals("3", ListActivityTest.text(withImage, R.id.tv_category_posts_num));
		assertEquals("نصائح", ListActivityTest.text(withoutImage, R.id.tv_category_name));
		// The cell with an image must show a decoded asset, not the placeholder resource that the
		// imageless cell keeps.
		assertNotEquals(R.drawable.no_image_available, shadowOf(((ImageView) withImage.findViewById(R.id.iv_category)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.no_image_available, shadowOf(((ImageView) withoutImage.findViewById(R.id.iv_category)).getDrawable()).getCreatedFromResId());

		// Tapping cell 0 should open ListActivity with postsType 1 and category "1"'s id, name and
		// image file.
		grid.performItemClick(withImage, 0, 0);
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("1", category.getStringExtra("CategoryId"));
		assertEquals("حكم", category.getStringExtra("CategoryName"));
		assertEquals("wisdom.png", category.getStringExtra("CategoryImage"));
		assertEquals(1, category.getIntExtra("postsType", 0));

		shadowOf(activity).clickMenuItem(R.id.action_favori);
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("postsType", 0));
	}

	@Test
	public void leavingTheMainScreenShowsOneInterstitialUntilACategoryIsOpenedAndTellsTheTracker() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Leaving the screen, then idle(), which runs the onAdLoaded callback that loadAd posted
		// to the main looper. Together these take count from 0 to 2.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, MainActivity.count);

		// With count already 1, another round of leaving the screen is expected to leave it at 1.
		MainActivity.count = 1;
		controller.restart().resume().pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MainActivity.count);

		// Across both rounds, the first two tracker lines are the start, then the stop.
		assertEquals("activityStart MainActivity", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
		assertEquals("activityStop MainActivity", ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
	}
}
