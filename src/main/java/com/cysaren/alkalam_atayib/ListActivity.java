/*
 * Shows a list of posts, either one category's posts or the favorites, chosen by the "postsType"
 * extra (1 or 2). onCreate opens the DAO and gets a cursor for that type. It copies each row into
 * a string map, replacing nulls with defaults, and passes the list to AdapterListPosts. A tap
 * sends that row's values to PostActivity as extras. The database is reopened in onResume and
 * closed in onPause and onDestroy, and onRestart relaunches the activity so the list is rebuilt.
 */
package com.cysaren.alkalam_atayib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cysaren.alkalam_atayib.adapters.AdapterListPosts;
import com.cysaren.alkalam_atayib.database.DAO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ListActivity extends Activity {

	/**
	 * Rows copied out of the cursor in cursor order, so a list position is also an index into this
	 * list.
	 */
	private ArrayList<HashMap<String, String>> postsList;
	/**
	 * Shared by the row loop and the click listener, which both reassign it, so it only ever holds
	 * the last map touched.
	 */
	private HashMap<String, String> map;
	private ListView list;
	private Cursor c;
	private AdapterListPosts adapter;
	/**
	 * 1 for a category's posts, 2 for favorites, 0 when the extra is absent.
	 */
	private Integer postType;
	private DAO db;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		// The banner is built in code and appended to the layout_ads container rather than
		// declared in the layout.
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.admob_banniere_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);

		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		db = new DAO(this);
		db.open();

		// 1 = posts of a category, 2 = favorite posts
		postType = getIntent().getIntExtra("postsType", 0);
		if (postType != 0)
			switch (postType) {
			case 1:
				c = db.getCategoryPosts(getIntent().getStringExtra("CategoryId"));
				getActionBar().setTitle(getIntent().getStringExtra("CategoryName"));
				// The icon is read from the assets folder, so an extra of "a.png" opens
				// "categories_images/a.png"; a missing file raises IOException and falls back to
				// no_image_available.
				if (getIntent().getStringExtra("CategoryImage") != null) {
					InputStream istr = null;
					try {
						AssetManager assetManager = getAssets();
						istr = assetManager.open("categories_images/"
								+ getIntent().getStringExtra("CategoryImage"));
						Bitmap bmp = BitmapFactory.decodeStream(istr);
						Drawable d = new BitmapDrawable(getResources(), bmp);
						getActionBar().setIcon(d);
						istr.close();
					} catch (IOException e) {
						getActionBar().setIcon(R.drawable.no_image_available);
						e.printStackTrace();
					}
				} else
					getActionBar().setIcon(R.drawable.no_image_available);
				break;
			case 2:
				c = db.getFavoritePosts();
				// Favorites get a fixed title and keep the default action bar icon.
				getActionBar().setTitle("\u0627\u0644\u0645\u0641\u0636\u0644\u0629");
				break;
			default:
				break;
			}

		// With no rows the list gets no adapter or listener, and only the tv_null_result view is
		// shown.
		if (c.getCount() != 0) {
			postsList = new ArrayList<HashMap<String, String>>();
			do {

				// Each column is null-checked and trimmed, with a default per key: null for ids,
				// language and images, "" for text, "0" for counters. For po_name, a null name
				// with a 45-character description becomes its first 30 characters plus " ... ",
				// while a description of 30 or fewer characters is used whole.
				map = new HashMap<String, String>();

				map.put("_poid",
						c.isNull(c.getColumnIndex("_poid")) ? null
								: c.getString(
										c.getColumnIndex("_poid"))
										.trim());
				// Posts without a name get a shortened description as title, or "" without one either
				map.put("po_name", c
						.isNull(c.getColumnIndex("po_name")) ? (c
						.isNull(c.getColumnIndex("po_description")) ? "" : c
						.getString(
								c.getColumnIndex("po_description"))
						.trim().length() > 30 ? c
						.getString(
								c.getColumnIndex("po_description"))
						.trim().substring(0, 30)
						+ " ... "
						: c.getString(
								c.getColumnIndex("po_description"))
								.trim()) : c.getString(
						c.getColumnIndex("po_name")).trim());
				map.put("po_description", c.isNull(c
						.getColumnIndex("po_description")) ? ""
						: c.getString(
								c.getColumnIndex("po_description"))
								.trim());
				map.put("po_language", c
						.isNull(c.getColumnIndex("po_language")) ? null
						: c.getString(
								c.getColumnIndex("po_language")).trim());

				// Counters stay strings so the whole row fits one String map and can be passed on
				// as String extras.
				map.put("po_favorite", c
						.isNull(c.getColumnIndex("po_favorite")) ? "0"
						: c.getString(
								c.getColumnIndex("po_favorite")).trim());

				// Empty strings also become null, so consumers need to check only for null; the
				// emptiness test runs before trim, so a blank value trims to "".
				map.put("po_image", c
						.isNull(c.getColumnIndex("po_image")) ? null
						: (c.getString(c.getColumnIndex("po_image"))
								.isEmpty() ? null : c.getString(
								c.getColumnIndex("po_image")).trim()));

				map.put("po_share", c
						.isNull(c.getColumnIndex("po_share")) ? "0"
						: c.getString(c.getColumnIndex("po_share"))
								.trim());

				map.put("po_visits", c
						.isNull(c.getColumnIndex("po_visits")) ? "0"
						: c.getString(c.getColumnIndex("po_visits"))
								.trim());

				map.put("_caid",

				c.isNull(c.getColumnIndex("_caid")) ? null
						: c.getString(
								c.getColumnIndex("_caid"))
								.trim());
				map.put("ca_name",

				c.isNull(c.getColumnIndex("ca_name")) ? ""
						: c.getString(
								c.getColumnIndex("ca_name")).trim());
				// Same null and empty handling as po_image.
				map.put("ca_image",
						c.isNull(c.getColumnIndex("ca_image")) ? null
								: (c.getString(
										c.getColumnIndex("ca_image"))
										.isEmpty() ? null : c
										.getString(
												c.getColumnIndex("ca_image"))
										.trim()));

				postsList.add(map);
			} while (c.moveToNext());

			list = (ListView) findViewById(R.id.list_posts);

			// The adapter receives this same list object, which keeps adapter positions in step
			// with postsList.
			adapter = new AdapterListPosts(this, postsList);

			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position indexes postsList directly, which matches the adapter's order.
					map = postsList.get(position);
					Intent intent = new Intent(ListActivity.this,
							PostActivity.class);
					// Every extra is a String and may be null for id, language, image and category
					// id columns.
					intent.putExtra("PostId", map.get("_poid"));
					intent.putExtra("PostName", map.get("po_name"));
					intent.putExtra("PostDescription",
							map.get("po_description"));
					intent.putExtra("PostImage", map.get("po_image"));
					intent.putExtra("PostCategoryName",
							map.get("ca_name"));
					intent.putExtra("PostCategoryImage",
							map.get("ca_image"));
					intent.putExtra("PostCategoryId",
							map.get("_caid"));
					intent.putExtra("PostFavorite",
							map.get("po_favorite"));
					intent.putExtra("PostShare", map.get("po_share"));
					intent.putExtra("PostVisits", map.get("po_visits"));
					
					startActivity(intent);
				}
			});

		} else {
			((TextView) findViewById(R.id.tv_null_result))
					.setVisibility(View.VISIBLE);
		}
		// The cursor can be closed here because all needed values were already copied into the
		// maps.
		c.close();
	}

	@Override
	protected void onResume() {
		// Reopened here because onPause closes it, which keeps the DAO usable after returning to
		// the activity.
		db.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		db.closeDatabase();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		db.closeDatabase();
		super.onDestroy();
	}

	// Relaunches the activity so the list is reloaded when coming back
	@Override
	protected void onRestart() {
		// Reusing the launching intent keeps postsType and the category extras, so the relaunch
		// shows the same list with fresh data; the no-animation flag hides the swap.
		Intent intent = getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);
		super.onRestart();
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
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (item.getItemId()) {

		// Always starts a new favorites list, even when this instance already shows favorites.
		case R.id.action_favori:
			Intent intent = new Intent(this, ListActivity.class);
			intent.putExtra("postsType", 2);
			startActivity(intent);
			break;
		case R.id.action_home:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			// Other items, including the up button, are left to the default handling.
			success = super.onOptionsItemSelected(item);
		}
		return success;
	}

}
