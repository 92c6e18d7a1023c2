/*
 * Shows all categories in a grid, read once from the DAO in onCreate into string maps that also
 * carry each category's post count. Tapping a cell opens ListActivity with postsType 1 and that
 * category's id, name and image. The static count field is raised by each tap and by each shown
 * interstitial. ads(), run from every onStop, only loads an ad while count is still 0. The
 * database is opened in onResume and closed in onPause.
 */
package com.cysaren.alkalam_atayib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cysaren.alkalam_atayib.adapters.AdapterGradCategories;
import com.cysaren.alkalam_atayib.database.DAO;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
	private DAO db;
	/**
	 * Map key for a category's post count; KEY_COUNT is the cursor column it is read from.
	 */
	public static final String KEY_POSTS_NUM = "posts_num";
	public static final String KEY_COUNT = "count";
	ArrayList<HashMap<String, String>> categoriesList;
	HashMap<String, String> map;
	GridView grid;
	AdapterGradCategories adapter;
	/**
	 * When filled, its positions are used on tap instead of categoriesList; nothing here adds to
	 * it, so taps use categoriesList.
	 */
	ArrayList<HashMap<String, String>> categoriesListSort = new ArrayList<HashMap<String, String>>();
	Intent intent = null;
	private InterstitialAd interstitialAd;
	/**
	 * Static, so the value outlives this activity instance and is shared by all of them.
	 */
	public static int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		db = new DAO(this);
		db.open();

		Cursor c = db.getAllCategories();

		if (c.getCount() != 0) {
			categoriesList = new ArrayList<HashMap<String, String>>();

			do {

				map = new HashMap<String, String>();
				map.put("_caid",
						c.isNull(c.getColumnIndex("_caid")) ? null
								: c.getString(
										c.getColumnIndex("_caid"))
										.trim());
				map.put("ca_name",
						c.isNull(c.getColumnIndex("ca_name")) ? null
								: c.getString(
										c.getColumnIndex("ca_name"))
										.trim());
				map.put("ca_description",
						c.isNull(c.getColumnIndex("ca_description")) ? null
								: c.getString(
										c.getColumnIndex("ca_description"))
										.trim());
				map.put("ca_image",
						c.isNull(c.getColumnIndex("ca_image")) ? null
								: (c.getString(
										c.getColumnIndex("ca_image"))
										.isEmpty() ? null : c
										.getString(
												c.getColumnIndex("ca_image"))
										.trim()));
				// Unlike the other columns, the count is neither null-checked nor trimmed.
				map.put(KEY_POSTS_NUM, c.getString(c.getColumnIndex(KEY_COUNT)));

				categoriesList.add(map);
				
			} while (c.moveToNext());
			grid = (GridView) findViewById(R.id.gridView);
			adapter = new AdapterGradCategories(this, categoriesList);

			grid.setAdapter(adapter);

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Any tap makes count nonzero, so later calls to ads() stop loading
					// interstitials.
					count++;
					if (categoriesListSort.size() != 0)
						map = categoriesListSort.get(position);
					else
						map = categoriesList.get(position);

					Intent intent = new Intent(MainActivity.this,
							ListActivity.class);
					intent.putExtra("CategoryId", map.get("_caid"));

					intent.putExtra("CategoryName",
							map.get("ca_name"));
					intent.putExtra("CategoryImage",
							map.get("ca_image"));
					// Type 1 makes ListActivity load this category's posts and use its name and
					// image in the action bar.
					intent.putExtra("postsType", 1);
					startActivity(intent);

				}
			});

		}
		// Closed after copying; the maps hold everything the grid and clicks need.
		c.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;
		switch (item.getItemId()) {
		case R.id.action_favori:
			Intent intent = new Intent(this, ListActivity.class);
			intent.putExtra("postsType", 2);
			startActivity(intent);
			success = true;
			break;
		default:
			success = super.onOptionsItemSelected(item);
		}
		return success;
	}

	@Override
	protected void onResume() {
		db.open();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		db.closeDatabase();
		super.onPause();

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// Runs on every stop, after the analytics stop.
		ads();
	}

	// Loads and shows an interstitial while no category has been opened yet
	private void ads() {
		if (count == 0) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(
					R.string.admob_interstitiel_id));

			AdRequest adRequestInterstitial = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequestInterstitial);

			// The ad is shown as soon as it finishes loading, even if the activity is no longer
			// visible by then.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
						// Adding 2 makes count nonzero, so at most one interstitial is shown per
						// process unless count is reset.
						count += 2;
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});
		}
	}
}
