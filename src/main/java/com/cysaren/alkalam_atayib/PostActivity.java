/*
 * Shows one post passed in through Intent extras, counts a visit, and lets the user share it, mark
 * it as a favorite, or open its category list or the favorites list. onCreate reads the extras
 * into fields, saves the new visit count through the DAO, adds a banner ad and fills the views. It
 * loads an image from assets and shows a random post whose click opens another instance of this
 * activity with the same set of extras. The DAO is opened in onCreate and onResume and closed in
 * onPause and onDestroy. The random-post cursor stays open until onDestroy because the click
 * listener reads it later. onStop may request an interstitial ad, and onRestart relaunches the
 * activity from its own intent.
 */
package com.cysaren.alkalam_atayib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cysaren.alkalam_atayib.database.DAO;

import java.io.IOException;
import java.io.InputStream;

public class PostActivity extends Activity {

	// views
	private TextView tvName, tvDescription;
	private ImageView ivPost;
	private Button buttonShare, buttonFavorite;

	// variables
	private String idPost;
	private String name;
	/**
	 * Both start as the same extra; newDescription is the text that is displayed and shared.
	 */
	private String description, newDescription;
	private String categoryName, categoryId;
	private String imageCategory, imagePost;
	/**
	 * Counters arrive as decimal strings and are kept that way: visits and share are parsed,
	 * incremented and written back as strings, so a missing or non-numeric extra makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private String share, favorite, visits;

	/**
	 * Kept as a field rather than a local because the click listener reads it after onCreate
	 * returns; onDestroy closes it.
	 */
	private Cursor c;

	// database
	private DAO db;

	// advertising
	private InterstitialAd interstitialAd;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);

		db = new DAO(this);
		db.open();

		idPost = getIntent().getStringExtra("PostId");
		name = getIntent().getStringExtra("PostName");

		description = newDescription = getIntent().getStringExtra(
				"PostDescription");

		categoryName = getIntent().getStringExtra("PostCategoryName");
		categoryId = getIntent().getStringExtra("PostCategoryId");

		share = getIntent().getStringExtra("PostShare");
		favorite = getIntent().getStringExtra("PostFavorite");
		visits = getIntent().getStringExtra("PostVisits");
		// For example, a PostVisits extra of "4" becomes "5" before db.addVisit stores it.
		visits = "" + (Integer.parseInt(visits) + 1);

		imageCategory = getIntent().getStringExtra("PostCategoryImage");
		imagePost = getIntent().getStringExtra("PostImage");

		db.addVisit(idPost, visits);

		// advertising
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.admob_banniere_id));
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		getActionBar().setTitle(categoryName);

		// initialize views
		tvName = (TextView) findViewById(R.id.tv_post_name);
		tvDescription = (TextView) findViewById(R.id.tv_post_description);
		ivPost = (ImageView) findViewById(R.id.iv_post);
		buttonShare = (Button) findViewById(R.id.button_share);
		buttonFavorite = (Button) findViewById(R.id.button_favorite);

		// The colon is added only to the displayed name, not to the stored one.
		tvName.setText(name + ":");
		// Change "xxx"
		tvDescription.setText(newDescription.replace("xxx", "..."));

		// Only the exact string "0" counts as not a favorite; any other value shows the remove
		// label.
		if (favorite.equals("0")) {
			buttonFavorite.setText(R.string.favorite_add);
		} else {
			buttonFavorite.setText(R.string.favorite_remove);
		}

		// The post's own image takes priority over the category image, and both are read from
		// folders in assets. If the file can't be opened, the placeholder is set as the background
		// rather than as the image bitmap.
		if (imagePost != null) {
			InputStream istr = null;
			try {
				AssetManager assetManager = getAssets();
				istr = assetManager.open("posts_images/" + imagePost);
				Bitmap bmp = BitmapFactory.decodeStream(istr);
				ivPost.setImageBitmap(bmp);
				istr.close();
			} catch (IOException e) {
				ivPost.setBackgroundResource(R.drawable.no_image_available);
				e.printStackTrace();
			}
		} else if (imageCategory != null) {
			InputStream istr = null;
			try {
				AssetManager assetManager = getAssets();
				istr = assetManager.open("categories_images/" + imageCategory);
				Bitmap bmp = BitmapFactory.decodeStream(istr);
				ivPost.setImageBitmap(bmp);
				istr.close();
			} catch (IOException e) {
				ivPost.setBackgroundResource(R.drawable.no_image_available);
				e.printStackTrace();
			}
		} else {
			ivPost.setBackgroundResource(R.drawable.no_image_available);
		}

		// Only One Post
		c = db.getRandomPost();
		// The random-post panel is filled and made clickable only when the query returned at least
		// one row.
		if (c.getCount() != 0) {

			TextView tvOnePostName = (TextView) findViewById(R.id.tv_one_post_name);
			TextView tvOnePostDescription = (TextView) findViewById(R.id.tv_one_post_description);

			// When column index 1 is null, the title falls back to the trimmed description, cut to
			// its first 20 characters plus " ... " once it exceeds 19. A 25-character description
			// shows 20 characters and " ... ", while a 19-character one shows in full.
			// Without a description either, the title is empty.
			tvOnePostName.setText(c.isNull(1) ? (c.isNull(c.getColumnIndex("po_description")) ? "" : c.getString(c
					.getColumnIndex("po_description")).trim().length() > 19 ? c
					.getString(c.getColumnIndex("po_description")).trim()
					.substring(0, 20)
					+ " ... " : c.getString(c.getColumnIndex("po_description"))
					.trim()) : c.getString(c.getColumnIndex("po_name")).trim());

			// Builds "language - category", so language L and category C give "L - C". A null
			// language leaves just the category, and both null give an empty line. The null checks
			// use fixed column positions 3 and 11, while the values are read by column name.
			tvOnePostDescription.setText((c.isNull(3) ? "" : c.getString(c
					.getColumnIndex("po_language")) + " - ")
					+ (c.isNull(11) ? "" : c.getString(c
							.getColumnIndex("ca_name"))));

			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.test);
			relativeLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Rebuilds every extra that onCreate reads, so the new instance follows the
					// same path as this one.
					Intent intent = new Intent(PostActivity.this,
							PostActivity.class);
					// put data
					intent.putExtra("PostId",
							c.isNull(c.getColumnIndex("_poid")) ? null : c
									.getString(c.getColumnIndex("_poid")).trim());
					// Uses the same name-or-shortened-description fallback as the title shown
					// above.
					intent.putExtra("PostName",
							c.isNull(c.getColumnIndex("po_name")) ? (c
									.isNull(c.getColumnIndex("po_description")) ? "" : c
									.getString(
											c.getColumnIndex("po_description"))
									.trim().length() > 19 ? c.getString(
									c.getColumnIndex("po_description")).trim()
									.substring(0, 20)
									+ " ... " : c.getString(
									c.getColumnIndex("po_description")).trim())
									: c.getString(
											c.getColumnIndex("po_name")).trim());
					intent.putExtra("PostDescription",
							c.isNull(c.getColumnIndex("po_description")) ? ""
									: c.getString(
											c.getColumnIndex("po_description"))
											.trim());
					// Null counters default to "0", so the new instance's equals("0") check and
					// parseInt calls receive a value.
					intent.putExtra("PostFavorite",
							c.isNull(c.getColumnIndex("po_favorite")) ? "0" : c
									.getString(c.getColumnIndex("po_favorite"))
									.trim());
					// An empty image string becomes null, so the new instance falls through to the
					// category image or the placeholder.
					intent.putExtra("PostImage",
							c.isNull(c.getColumnIndex("po_image")) ? null : c
									.getString(c.getColumnIndex("po_image"))
									.isEmpty() ? null : c.getString(
									c.getColumnIndex("po_image")).trim());
					intent.putExtra("PostShare",
							c.isNull(c.getColumnIndex("po_share")) ? "0" : c
									.getString(c.getColumnIndex("po_share"))
									.trim());
					intent.putExtra("PostVisits",
							c.isNull(c.getColumnIndex("po_visits")) ? "0" : c
									.getString(c.getColumnIndex("po_visits"))
									.trim());
					intent.putExtra("PostCategoryId",
							c.isNull(c.getColumnIndex("_caid")) ? null : c
									.getString(c.getColumnIndex("_caid")).trim());
					intent.putExtra("PostCategoryName",
							c.isNull(c.getColumnIndex("ca_name")) ? null : c
									.getString(c.getColumnIndex("ca_name"))
									.trim());
					intent.putExtra(
							"PostCategoryImage",
							!c.isNull(c.getColumnIndex("ca_image"))
									&& !c.getString(
											c.getColumnIndex("ca_image"))
											.isEmpty() ? c.getString(
											c.getColumnIndex("ca_image")).trim()
									: null);

					startActivity(intent);
				}
			});
		}

		buttonShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				share();
			}
		});

		buttonFavorite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Flips between "0" and "1", swaps the button label to match, then stores the new
				// value with addOrRemoveFavorites.
				if (favorite.equals("0")) {
					favorite = "1";
					buttonFavorite.setText(R.string.favorite_remove);
				} else {
					buttonFavorite.setText(R.string.favorite_add);
					favorite = "0";
				}

				db.addOrRemoveFavorites(idPost, favorite);

			}
		});

		ivPost.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clicking the image opens the list for this post's category, using the category
				// extras received in onCreate.
				Intent intent = new Intent(PostActivity.this, ListActivity.class);

				intent.putExtra("CategoryId", categoryId);
				intent.putExtra("CategoryName", categoryName);
				intent.putExtra("CategoryImage", imageCategory);
				intent.putExtra("postsType", 1); // 1 = get results from Category
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.post, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The favorites list is requested with postsType 2 and no category extras.
		case R.id.action_favori: {
			Intent intent = new Intent(PostActivity.this, ListActivity.class);
			intent.putExtra("postsType", 2);
			startActivity(intent);
		}
			break;
		case R.id.action_home: {
			Intent intent = new Intent(PostActivity.this, MainActivity.class);
			startActivity(intent);
		}
			break;
		default:
			// Unhandled items go to the superclass; handled ones fall through to return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/*
	 * share
	 */
	private void share() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, newDescription);
		Intent chooser = Intent.createChooser(shareIntent, getResources()
				.getString(R.string.share_chooser_title));
		startActivity(chooser);
		// The share count goes up as soon as the chooser starts, whether or not the user completes
		// a share.
		share = "" + (Integer.parseInt(share) + 1);
		db.addShare(idPost, share);
	}

	@Override
	protected void onResume() {
		// Reopens the DAO that onPause closed, so database calls from listeners work after the
		// activity comes back.
		db.open();
		super.onResume();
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

		// Advertising
		ads();
	}

	@Override
	protected void onRestart() {
		// refresh
		Intent intent = getIntent();
		// Relaunches from the same intent, so onCreate runs again, which adds another visit and
		// picks a new random post. Because the extras are unchanged, the visit count is recomputed
		// from the original PostVisits value.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);

		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// The cursor is closed before the database it came from.
		c.close();
		db.closeDatabase();
		super.onDestroy();
	}

	/*
	 * advertising
	 */
	private void ads() {
		// An interstitial is requested only while MainActivity.count equals 1. onAdLoaded
		// increments the counter before showing the ad, so later onStop calls skip the request
		// unless other code sets the counter back to 1.
		if (MainActivity.count == 1) {

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(
					R.string.admob_interstitiel_id));
			AdRequest adRequestInterstitial = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequestInterstitial);
			interstitialAd.setAdListener(new AdListener() {

				public void onAdLoaded() {
					// The ad is shown only after it reports loaded; a failed load does nothing,
					// and the counter stays unchanged so the next onStop tries again.
					if (interstitialAd.isLoaded()) {
						MainActivity.count++;
						interstitialAd.show();
					}
				}

				public void onAdFailedToLoad(int errorCode) {
				}
			});
		}
	}
}
