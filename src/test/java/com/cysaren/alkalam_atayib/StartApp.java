package com.cysaren.alkalam_atayib;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher, MainActivity, under Robolectric on the bundled database and prints what the
 * first screen shows. Not part of the test set: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(activity.getActionBar().getTitle());
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			System.out.println(ListActivityTest.text(cell, R.id.tv_category_name) + " | "
					+ ListActivityTest.text(cell, R.id.tv_category_posts_num));
		}
	}
}
