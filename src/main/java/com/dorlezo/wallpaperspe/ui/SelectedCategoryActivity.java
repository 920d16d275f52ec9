/*
 * Shows the wallpapers of one category in a paged, pull-to-refresh grid, using the category ID,
 * count, title and category bundle from the starting intent. Page 0 is requested on creation, each
 * onGridBottom asks for the next page, and every successful response is appended to mWallpapers
 * before the adapter is rebuilt and the grid scrolled to mCurentPosition. Like taps go through
 * LikeApiHelper to mLikeReceiver, which updates the adapter. Tapping a wallpaper opens
 * CategoryDetailsActivity with the whole list, and an OK result replaces the local list and
 * position with those sent back.
 */
package com.dorlezo.wallpaperspe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.Like;
import com.dorlezo.wallpaperspe.io.gsonmodels.LikeResponse;
import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.io.gsonmodels.WallpapersResponse;
import com.dorlezo.wallpaperspe.io.response.LikeResponseHandler;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.io.response.WallpapersResponseHandler;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.LikeApiHelper;
import com.dorlezo.wallpaperspe.service.api.WallpapersApiHelper;
import com.dorlezo.wallpaperspe.ui.adapters.SelectedCategoryAdapter;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Extras;
import com.dorlezo.wallpaperspe.utils.OnGridBottomListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.londatiga.android.QuickAction;

/**
 * Shows the wallpaper thumbnails of the selected category.
 */
public class SelectedCategoryActivity extends BaseOverflowActivity implements DetachableResultReceiver.Receiver, SelectedCategoryAdapter.LikeClickListener, AdapterView.OnItemClickListener, OnGridBottomListener {

	private PullToRefreshGridView mPullRefreshGridView;
	private WallpapersApiHelper mApiHelper;
	private GridView mGridWallpapers;
	private SelectedCategoryAdapter mAdapter;
	private ProgressBar mProgressLoad;
	/**
	 * Request code for the details screen opened by onItemClick.
	 */
	private int START_CATEGORY_ACTIVITY_CODE = 100;
	/**
	 * Last page requested: it starts at 0, goes up in onGridBottom, down after a failed bottom
	 * load, and back to 0 on refresh.
	 */
	private int mPageNumber = 0;
	/**
	 * Grid position restored after each adapter rebuild; it also decides whether onGridBottom
	 * loads more.
	 */
	private int mCurentPosition = 0;
	/**
	 * Total number of images in the category, taken from the starting intent; it caps bottom
	 * loading.
	 */
	private int mCountPicture = 0;
	private String mCategoryId;
	private String mCategoryName;
	private ArrayList<Wallpaper> mWallpapers = new ArrayList<Wallpaper>();
	private Bundle mBundleCategory = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_category);

		initBaseQuickActions();
		initViews();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			mCategoryId = extras.getString(Extras.SELECTED_CATEGORY);
			// The count extra arrives as a string and must hold a decimal integer, or parseInt
			// throws NumberFormatException.
			mCountPicture = Integer.parseInt(extras.getString(Extras.SELECTED_CATEGORY_COUNT));
			mCategoryName = extras.getString(Extras.SELECTED_CATEGORY_NAME);
			mBundleCategory = extras.getBundle(Extras.ARRAY_CATEGORY_NAME);
		}

		mApiHelper = new WallpapersApiHelper(this, this);
		// The first page is requested as "0". initActionBar comes after reading the extras because
		// it needs mCategoryName and mCountPicture.
		mApiHelper.getWallpapersList(this, mCategoryId, String.valueOf(mPageNumber));
		initActionBar();
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is set before super finishes the activity, so HomeActivity receives it and
		// reloads its categories.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_selected_category, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		final Intent intent = new Intent();
		switch (item.getItemId()) {
		case android.R.id.home:
			intent.setClass(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.action_overflow:
			View overflowView = findViewById(R.id.action_overflow);
			mQuickAction.show(overflowView, QuickAction.NO_ARROW_NEED, false);
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Handles wallpaper page results from onCreate, onGridBottom and the pull-to-refresh.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		switch (resultCode) {
		case RequestService.STATUS_ERROR:
			mPullRefreshGridView.onRefreshComplete();
			// A failed next-page request hides its progress bar and gives its page back, so the
			// next bottom load asks for it again.
			if (mProgressLoad.getVisibility() == View.VISIBLE) {
				mProgressLoad.setVisibility(View.GONE);
				mPageNumber--;
			}
			break;
		case RequestService.STATUS_OK: {
			mPullRefreshGridView.onRefreshComplete();
			Response response = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
			if (response.isSuccessed()) {
				WallpapersResponse wallpapersResponse = response.getAllBundleParams().getParcelable(
						WallpapersResponseHandler.KEY_WALLPAPERS);

				Wallpaper[] walpapersArray = wallpapersResponse.getWallpapers();
				List<Wallpaper> wallpapersList = Arrays.asList(walpapersArray);
				// Pages pile up in mWallpapers. The rebuilt adapter gets the whole list, and
				// setSelection returns the grid to where the bottom load started.
				mWallpapers.addAll(wallpapersList);
				
				mAdapter = new SelectedCategoryAdapter(this, 0, 0, mWallpapers, this, this);
				mGridWallpapers.setAdapter(mAdapter);
				mGridWallpapers.setSelection(mCurentPosition);
				mProgressLoad.setVisibility(View.GONE);

			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The toggle result goes to mLikeReceiver, not to this activity's onReceiveResult.
	 */
	@Override
	public void onLikeClick(String id) {
		LikeApiHelper apiHelperLike = new LikeApiHelper(this, mLikeReceiver);
		apiHelperLike.toggleLike(this, id);
	}

	/**
	 * Sends the whole loaded list, the tapped position, the category bundle, the ID and the count
	 * as a string to the details screen. Its answer comes back in onActivityResult.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CategoryDetailsActivity.class);
		intent.putParcelableArrayListExtra(Extras.WALLPAPERS, mWallpapers);
		intent.putExtra(Extras.SELECTED_WALLPAPER_POSITION, position);
		intent.putExtra(Extras.ARRAY_CATEGORY_NAME, mBundleCategory);
		intent.putExtra(Extras.SELECTED_CATEGORY, mCategoryId);
		String count = String.valueOf(mCountPicture);
		intent.putExtra(Extras.SELECTED_CATEGORY_COUNT, count);
		startActivityForResult(intent, START_CATEGORY_ACTIVITY_CODE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case RESULT_OK: {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mWallpapers.clear();
				mCurentPosition = extras.getInt(CategoryDetailsActivity.KEY_WALLPAPERS_POSITION);
				mWallpapers = extras.getParcelableArrayList(CategoryDetailsActivity.KEY_WALLPAPERS_LIST);
				mAdapter = new SelectedCategoryAdapter(this, 0, 0, mWallpapers, this, this);
				mGridWallpapers.setAdapter(mAdapter);
				mGridWallpapers.setSelection(mCurentPosition);
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Loads more only while mCurentPosition is below mCountPicture minus 3. For example, with 30
	 * images, positions up to 26 load the next page and positions from 27 on do nothing. The given
	 * position is stored so that the rebuilt grid scrolls back to it.
	 */
	@Override
	public void onGridBottom(int position) {

		if (mCurentPosition < (mCountPicture - 3)) {
			mProgressLoad.setVisibility(View.VISIBLE);
			mPageNumber++;
			mCurentPosition = position;
			mApiHelper.getWallpapersList(this, mCategoryId, String.valueOf(mPageNumber));
		}
	}

	/**
	 * On a successful toggle it hands the returned Like to the adapter and redraws the grid;
	 * errors and unsuccessful responses are ignored.
	 */
	private final DetachableResultReceiver.Receiver mLikeReceiver = new DetachableResultReceiver.Receiver() {

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			case RequestService.STATUS_OK: {
				Response result = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
				if (result.isSuccessed()) {
					LikeResponse likeResponse = result.getAllBundleParams().getParcelable(
							LikeResponseHandler.KEY_LIKE);
					Like like = likeResponse.getLike();

					mAdapter.updateLike(like);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			}
		}

	};

	/**
	 * The title is built from mCategoryName and mCountPicture, so both must be set before this
	 * runs.
	 */
	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));

		String count = String.valueOf(mCountPicture);
		int length = this.mCategoryName.length();
		// An icon replaces one of the spaces between the category name and the picture count
		Spannable spanneblTitle = new SpannableString(" " + this.mCategoryName + "   " + count);
		// For the name "Cars" (length 4) the text is " Cars   30", and the span covers index 6
		// only, the second of the three spaces.
		spanneblTitle.setSpan(new ImageSpan(getApplicationContext(), R.drawable.img_actionbar_selected, ImageSpan.ALIGN_BASELINE), length + 2, length + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bar.setTitle(spanneblTitle);
		bar.setIcon(R.drawable.img_actionbar_logo);
	}
	
	/**
	 * Hook from the base activity that opens the settings screen with the category bundle received
	 * from the home screen.
	 */
	@Override
	public void setSettings() {
		Intent intent = new Intent();
		intent.setClass(SelectedCategoryActivity.this, SettingsActivity.class);
		intent.putExtra(Extras.ARRAY_CATEGORY_NAME, mBundleCategory);
		startActivity(intent);
	}

	/**
	 * Links the pull-to-refresh wrapper, its inner GridView with this activity as click listener,
	 * and the bottom progress bar.
	 */
	private void initViews() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_chosen_category);
		mGridWallpapers = mPullRefreshGridView.getRefreshableView();
		mGridWallpapers.setOnItemClickListener(this);
		mProgressLoad = (ProgressBar) findViewById(R.id.progress_loading);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				mWallpapers.clear();
				// The list is cleared at once, and paging starts again from the first page.
				mPageNumber = 0;
				mCurentPosition = 0;
				mApiHelper.getWallpapersList(SelectedCategoryActivity.this, mCategoryId, String.valueOf(0));
			}
		});

	}

}
