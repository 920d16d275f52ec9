/*
 * Shows one category's wallpapers in a full-screen ViewPager paired with a horizontal thumbnail
 * grid, both filled from the same mWallpapersList, and fetches further pages as the user nears the
 * end of what is loaded. Menu items open size popups, and the chosen size goes through
 * imageActionChooser either to EditPhotoActivity or to a scaled-wallpaper request. That request's
 * result arrives in onReceiveResult and starts a LoadFileTask, which downloads the file and then
 * sets it as the wallpaper or only saves it; sharing uses the same task with the full-size path.
 * List pages and scaled results share the one receiver and are told apart by mLoadingWallpaper and
 * the keys in the response bundle. A Timer drives an optional slide show that advances the pager
 * on the UI thread, and Back hands the grown list and current position back as the result.
 */
package com.dorlezo.wallpaperspe.ui;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayGridView;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.ScaledWallpaper;
import com.dorlezo.wallpaperspe.io.gsonmodels.ScaledWallpaperResponse;
import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.io.gsonmodels.WallpapersResponse;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.io.response.ScaledWallpaperResponseHandler;
import com.dorlezo.wallpaperspe.io.response.WallpapersResponseHandler;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.quickactionrmanagers.QuickActionLoaderManager;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.ScaledWallpaperApiHelper;
import com.dorlezo.wallpaperspe.service.api.WallpapersApiHelper;
import com.dorlezo.wallpaperspe.ui.adapters.PagerIndicatorAdapter;
import com.dorlezo.wallpaperspe.ui.adapters.WallpapersPagerAdapter;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.DialogUtils;
import com.dorlezo.wallpaperspe.utils.Extras;
import com.dorlezo.wallpaperspe.utils.Prefs;
import com.dorlezo.wallpaperspe.utils.imgdownload.ImageDownloadHelper;
import com.dorlezo.wallpaperspe.utils.imgdownload.ImageLoaderDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.londatiga.android.QuickAction;

/**
 * Besides the size-dialog and service-result callbacks, it overrides the sharing, slide-show and
 * settings hooks that the overflow popup calls.
 */
public class CategoryDetailsActivity extends BaseOverflowActivity implements DialogUtils.SetWallpaperDialogClickListener,
		DetachableResultReceiver.Receiver {
	private ViewPager mPagerWallpapers;
	/**
	 * Comes from the launching intent and is grown in place by addAll; initViews indexes it at
	 * mLastPagerPosition, so it must be non-null and hold that index.
	 */
	private ArrayList<Wallpaper> mWallpapersList;
	private PagerIndicatorAdapter mIndicatorAdapter;
	private TwoWayGridView mGridPagerIndicator;
	private WallpapersPagerAdapter mWallpapersPagerAdapter;
	/**
	 * Both popups are rebuilt by initImproveQuickActions on each menu tap, so their size limits
	 * follow the wallpaper shown at that moment.
	 */
	private QuickAction mQuickActionImpruve;
	private QuickAction mQuickActionLoad;

	/**
	 * Keys of the result intent built in onBackPressed.
	 */
	public static final String KEY_WALLPAPERS_LIST = "KEY_WALLPAPERS_LIST";
	public static final String KEY_WALLPAPERS_POSITION = "KEY_WALLPAPER_POSITION";

	private static final int PAGE_SIZE = 50;
	/**
	 * The action chosen in the size popup: download, set as wallpaper or improve.
	 */
	private static final int KEY_WALLPAPER_DOWNLOAD = 1;
	private static final int KEY_WALLPAPER_SET = 2;
	private static final int KEY_WALLPAPER_IMPRUVE = 3;
	private static final String TAG = "CategoryDetailsActivity";

	/**
	 * Allows only one next-page request at a time. It is set when the pager or grid sends a
	 * request, and cleared when the page arrives, on an error or on OutOfMemoryError.
	 */
	private boolean mAppendingWallpapersList;

	private WallpapersApiHelper mApiHelper;
	private String mCategoryId;

	private Timer mSlideshowTimer;

	/**
	 * Last selected page. The first fillViews jumps to it, and onBackPressed returns it.
	 */
	private int mLastPagerPosition;

	/**
	 * Becomes true only once the timer has advanced a page; the home button stops the show only
	 * then.
	 */
	private boolean mSlideShowRunner;

	/**
	 * Holds one of the KEY_WALLPAPER_ values; it starts at 0, which matches none of them.
	 * imageActionChooser and onReceiveResult both read it, so it must be set before the popup
	 * leads to a size choice.
	 */
	private int mQuickActionChouser;

	/**
	 * Total number of wallpapers in the category; paging stops once the list size equals it.
	 */
	private int mCountPicture = 0;
	/**
	 * Last page asked for. It is incremented before each request and decremented again when that
	 * request fails.
	 */
	private int mPageNumber = 0;
	private int mImageSize;
	private int elementsDifference = 1;
	/**
	 * Starts true so that list-page results are appended to the list. Opening any size menu sets
	 * it to false, and from then on a successful result that carries a scaled wallpaper is read as
	 * one; list pages are still appended.
	 */
	private boolean mLoadingWallpaper = true;

	/**
	 * Makes only the first fillViews move the pager and grid to mLastPagerPosition, so later
	 * refills after a page is appended keep the user's place; configPagerIndicator clears it.
	 */
	private boolean mFirstInit = true;
	private Bundle mBundleCategory = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_details);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Passed on to SettingsActivity in setSettings.
			mBundleCategory = extras.getBundle(Extras.ARRAY_CATEGORY_NAME);
			mCategoryId = extras.getString(Extras.SELECTED_CATEGORY);
			// Integer.parseInt throws NumberFormatException if the count extra is missing or not
			// numeric.
			mCountPicture = Integer.parseInt(extras.getString(Extras.SELECTED_CATEGORY_COUNT));
			mWallpapersList = extras.getParcelableArrayList(Extras.WALLPAPERS);
			mLastPagerPosition = extras.getInt(Extras.SELECTED_WALLPAPER_POSITION);
			mSlideShowRunner = false;
			// This activity is the receiver, so every list page comes back through
			// onReceiveResult.
			mApiHelper = new WallpapersApiHelper(this, this);
		}

		// initViews must run before fillViews, because fillViews uses the pager and grid fields it
		// looks up.
		initActionBar();
		initCategoryDetailsQuickActions();
		initViews();
		fillViews();
	}

	/**
	 * Only DIALOG_SET_WALLPAPER builds the size dialog. Every other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DialogUtils.DIALOG_SET_WALLPAPER:
			dialog = DialogUtils.createSetWallpaperDialog(this, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		int delayMillis = 500;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, delayMillis);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_category_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean onOptionsItemSelected = true;
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case android.R.id.home:

			// CLEAR_TOP returns to an existing HomeActivity in the task and removes the activities
			// above it.
			intent.setClass(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (mSlideShowRunner)
				onSlideShowStopClick();
			break;
		case R.id.action_load_wallpaper:
			View view_load = findViewById(R.id.action_load_wallpaper);

			initImproveQuickActions();
			mQuickActionChouser = KEY_WALLPAPER_DOWNLOAD;
			mQuickActionLoad.show(view_load, QuickAction.WITH_ARROW, false);
			mLoadingWallpaper = false;
			break;

		case R.id.action_set_wallpaper:
			View view_set = findViewById(R.id.action_improve);
			mQuickActionChouser = KEY_WALLPAPER_SET;
			initImproveQuickActions();
			mQuickActionImpruve.show(view_set, QuickAction.WITH_ARROW, false);
			mLoadingWallpaper = false;
			break;

		case R.id.action_improve:
			View view_improve = findViewById(R.id.action_improve);
			initImproveQuickActions();
			mQuickActionChouser = KEY_WALLPAPER_IMPRUVE;
			mQuickActionImpruve.show(view_improve, QuickAction.WITH_ARROW, false);
			mLoadingWallpaper = false;
			break;
		case R.id.action_overflow:
			View overflow = findViewById(R.id.action_overflow);
			// mQuickAction is the overflow popup from the base class; it leads to the sharing,
			// slide-show and settings callbacks below.
			mQuickAction.show(overflow, QuickAction.NO_ARROW_NEED, false);
			break;
		default:
			onOptionsItemSelected = super.onOptionsItemSelected(item);
		}
		return onOptionsItemSelected;
	}

	@Override
	public void onSetWallpaperDialogClickListener(String width, String height) {
		imageActionChooser(width, height);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {

		case RequestService.STATUS_ERROR:
			// A failed next-page request releases the flag and its page, so that page is asked for
			// again.
			if (mAppendingWallpapersList) {
				mAppendingWallpapersList = false;
				mPageNumber--;
			}
			break;
		case RequestService.STATUS_OK:
			Response response = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
			WallpapersResponse wallpapersResponse;
			ImageLoaderDescriptor imageTag = null;
			LoadFileTask loadFileTask;

			String imageUrl;

			if (response.isSuccessed()) {
				Bundle params = response.getAllBundleParams();
				if (!mLoadingWallpaper && params.containsKey(ScaledWallpaperResponseHandler.KEY_SCALED_WALLPAPER)) {
					ScaledWallpaperResponse scaledWallpaperResponse = params
							.getParcelable(ScaledWallpaperResponseHandler.KEY_SCALED_WALLPAPER);
					ScaledWallpaper scaledWallpaper = scaledWallpaperResponse.getScaledWallpaper();

					// The scaled image path is relative, so it is joined to the base URL with a
					// slash.
					imageUrl = Consts.DOMAIN_BASE_URL + "/" + scaledWallpaper.getImage();

					// A download is only saved; onPostExecute applies a set request as the wallpaper.
					switch (mQuickActionChouser) {
					case KEY_WALLPAPER_DOWNLOAD:
						imageTag = new ImageLoaderDescriptor(imageUrl, ImageLoaderDescriptor.CODE_DOWNLOAD);
						break;
					case KEY_WALLPAPER_SET:
						imageTag = new ImageLoaderDescriptor(imageUrl, ImageLoaderDescriptor.CODE_SET_WALLPAPER);
						break;

					default:
						break;
					}
					loadFileTask = new LoadFileTask();
					// The request code in the descriptor decides what onPostExecute does once the
					// file is saved.
					loadFileTask.execute(imageTag);
				} else {
					// Any other successful result is taken as a page of the category list.
					try {

						wallpapersResponse = params.getParcelable(WallpapersResponseHandler.KEY_WALLPAPERS);

						final Wallpaper[] walpapersArray = wallpapersResponse.getWallpapers();
						List<Wallpaper> wallpapersList = Arrays.asList(walpapersArray);

						mWallpapersList.addAll(wallpapersList);
						// fillViews hands the grown list to the adapters already installed, rather
						// than replacing them, so the pager keeps its current item.
						fillViews();
						mAppendingWallpapersList = false;
					} catch (OutOfMemoryError e) {
						mAppendingWallpapersList = false;
						Toast.makeText(this, "To many picture, please wait 45 minutes", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(KEY_WALLPAPERS_LIST, mWallpapersList);
		intent.putExtra(KEY_WALLPAPERS_POSITION, mLastPagerPosition);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// A running slide show ends with the screen.
		if (mSlideshowTimer != null) {
			mSlideshowTimer.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		mPagerWallpapers = (ViewPager) findViewById(R.id.pager_wallpapers);
		// Throws IndexOutOfBoundsException if the position passed in the intent is outside the
		// list.
		final Wallpaper currentWallpaper = mWallpapersList.get(mLastPagerPosition);
		currentWallpaper.getLikeCount();

		mGridPagerIndicator = (TwoWayGridView) findViewById(R.id.grid_indicator);
	}

	@Override
	public void onSharingClick() {

		int position = mPagerWallpapers.getCurrentItem();
		Wallpaper currentWallpaper = mWallpapersList.get(position);

		String wallpaperPath = Consts.DOMAIN_BASE_URL + "/" + currentWallpaper.getPath();
		ImageLoaderDescriptor imageTag = new ImageLoaderDescriptor(wallpaperPath, ImageLoaderDescriptor.CODE_SHARE);
		LoadFileTask imageSharingTask = new LoadFileTask();
		imageSharingTask.execute(imageTag);
	}

	@Override
	public void onSlideShowClick() {
		Toast.makeText(this, getString(R.string.toast_slideshow_start), Toast.LENGTH_SHORT).show();
		mSlideshowTimer = new Timer();
		String upTime = Prefs.getStringProperty(this, R.string.pref_key_show_time);
		int currentSlideTime = Integer.parseInt(upTime);
		if (currentSlideTime == 0) {
			onSlideShowStopClick();
		} else {
			mSlideshowTimer.schedule(new SlideshowTimerTask(), 0, currentSlideTime * 1000);
			// Swaps the overflow popup for the version that offers stopping the show.
			initCategoryDetailsQuickActionsWithStop();
		}
	}

	@Override
	public void onSlideShowStopClick() {
		Toast.makeText(this, getString(R.string.toast_slideshow_stop), Toast.LENGTH_SHORT).show();
		mSlideshowTimer.cancel();
		mSlideshowTimer.purge();
		mSlideShowRunner = false;
		initCategoryDetailsQuickActions();
	}

	@Override
	public void setSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		intent.putExtra(Extras.ARRAY_CATEGORY_NAME, mBundleCategory);
		startActivity(intent);
	}

	/**
	 * Timer ticks run on the timer's own thread, so each tick posts its work to the UI thread
	 * before touching the pager. On the last item the show stops; for example, with a count of 10
	 * it stops when the current item is 9.
	 */
	private class SlideshowTimerTask extends TimerTask {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int count = mPagerWallpapers.getAdapter().getCount();
					int currentPosition = mPagerWallpapers.getCurrentItem();
					if (currentPosition == count - 1) {
						onSlideShowStopClick();
					} else {
						mPagerWallpapers.setCurrentItem(currentPosition + 1, true);
						mSlideShowRunner = true;
					}

				}
			});
		}

	}

	private void startEditorActivity(String width, String height) {
		// Sends the id of the wallpaper shown now together with the chosen size to the editor.
		int position = mPagerWallpapers.getCurrentItem();
		Intent intent = new Intent(this, EditPhotoActivity.class);
		intent.putExtra(Extras.WALLPAPER_ID, mWallpapersList.get(position).getId());
		intent.putExtra(Extras.WIDHT_SIZE, width);
		intent.putExtra(Extras.HEGHT_SIZE, height);
		intent.putExtra(Extras.EDIT_PHOTO_ENTER_ID, 3);
		startActivity(intent);
	}

	/**
	 * Downloading sends the same scaled request as setting; only mQuickActionChouser, read when
	 * the result arrives, keeps the file from being applied as the wallpaper.
	 */
	private void onDownloadClick(String width, String height) {
		Toast.makeText(this, getString(R.string.toast_download_start), Toast.LENGTH_SHORT).show();
		setWallpaer(width, height);
	}

	/**
	 * Only sends the request. The scaled image arrives later in onReceiveResult, for the wallpaper
	 * that was current when the size was chosen.
	 */
	private void setWallpaer(String width, String height) {

		int position = mPagerWallpapers.getCurrentItem();
		ScaledWallpaperApiHelper apiHelper = new ScaledWallpaperApiHelper(this, this);
		String wallpaperId = mWallpapersList.get(position).getId();
		apiHelper.getScaledWallpaperList(this, wallpaperId, width, height);
	}

	/**
	 * Sends the size chosen in the dialog on according to the menu action recorded earlier; with
	 * no action recorded it does nothing.
	 */
	public void imageActionChooser(String width, String height) {
		switch (mQuickActionChouser) {
		case KEY_WALLPAPER_DOWNLOAD:
			onDownloadClick(width, height);
			break;

		case KEY_WALLPAPER_SET:
			setWallpaer(width, height);
			break;
		case KEY_WALLPAPER_IMPRUVE:
			startEditorActivity(width, height);
			break;
		default:
			break;
		}
	}

	public void onSetCustomDilogClick() {
		DialogUtils.createSetWallpaperDialog(CategoryDetailsActivity.this, this);
		// showDialog builds the dialog through onCreateDialog the first time this id is shown.
		showDialog(DialogUtils.DIALOG_SET_WALLPAPER);
	}

	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		bar.setDisplayShowTitleEnabled(false);
		bar.setIcon(R.drawable.img_actionbar_logo);
	}

	/**
	 * Runs at start and after each appended page. The pager is set up first because
	 * configPagerIndicator clears mFirstInit, which configViewPager reads.
	 */
	private void fillViews() {
		configViewPager();
		configPagerIndicator();
	}

	private void initImproveQuickActions() {

		int position = mPagerWallpapers.getCurrentItem();
		// The current wallpaper's own width and height are passed as the largest sizes the popups
		// offer.
		String widthMax = mWallpapersList.get(position).getWidth();
		String heightMax = mWallpapersList.get(position).getHeight();

		QuickActionLoaderManager actionLoader = new QuickActionLoaderManager(this, widthMax, heightMax);
		mQuickActionImpruve = actionLoader.getImpruveQuickActions();

		QuickActionLoaderManager actionLoad = new QuickActionLoaderManager(this, widthMax, heightMax);
		mQuickActionLoad = actionLoad.getLoadQuickActions();
	}

	private void configViewPager() {

		int orientation = this.getResources().getConfiguration().orientation;

		int pagesNum;
		// Landscape gives three pages to the adapter and portrait gives one.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pagesNum = 3;
		} else {
			pagesNum = 1;
		}

		mImageSize = orientation == Configuration.ORIENTATION_LANDSCAPE ? 70 : 100;
		// A new adapter is built on every call but installed only the first time; later calls give
		// the grown list to the adapter already in place.
		mWallpapersPagerAdapter = new WallpapersPagerAdapter(this, getSupportFragmentManager(), mWallpapersList,
				pagesNum);

		if (mPagerWallpapers.getAdapter() == null) {
			mPagerWallpapers.setAdapter(mWallpapersPagerAdapter);
		} else {
			((WallpapersPagerAdapter) mPagerWallpapers.getAdapter()).setWallpapersList(mWallpapersList);
		}

		mPagerWallpapers.setOffscreenPageLimit(3);

		if (mFirstInit) {
			mPagerWallpapers.setCurrentItem(mLastPagerPosition, true);
		}
		// The listener is replaced on every call, so only one is active at a time.
		mPagerWallpapers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {

				((PagerIndicatorAdapter) mGridPagerIndicator.getAdapter()).markItemSelected(position);
				mGridPagerIndicator.smoothScrollToPosition(position);
				// Prefetch check, for example: 50 loaded, 120 in total, position 47. Then 47 > 46
				// and 47 < 117, no request is pending and 120 ≠ 50, so the next page is requested.
				// Positions within three of the category's end never trigger a request.
				if (position > mWallpapersList.size() - 4 && position < mCountPicture - 3
						&& !mAppendingWallpapersList && mCountPicture != mWallpapersList.size()) {

					mPageNumber++;
					mAppendingWallpapersList = true;

					mApiHelper.getWallpapersList(CategoryDetailsActivity.this, mCategoryId, String.valueOf(mPageNumber));
				}

				// Recorded for onBackPressed and for the first fillViews.
				mLastPagerPosition = position;
			}
		});
	}

	private void configPagerIndicator() {

		// Built on every call, but only the first is installed; later calls pass the grown list to
		// the installed adapter.
		mIndicatorAdapter = new PagerIndicatorAdapter(this, 0, 0, mWallpapersList, mLastPagerPosition,
				mIndicatorSelectionListener);
		if (mGridPagerIndicator.getAdapter() == null) {
			mGridPagerIndicator.setAdapter(mIndicatorAdapter);
		} else {
			((PagerIndicatorAdapter) mGridPagerIndicator.getAdapter()).setWallpapersList(mWallpapersList);
		}
		if (mFirstInit) {
			// On the first call only, the grid scrolls to the starting wallpaper and marks it,
			// matching the pager.
			mGridPagerIndicator.smoothScrollToPosition(mLastPagerPosition);
			((PagerIndicatorAdapter) mGridPagerIndicator.getAdapter()).markItemSelected(mLastPagerPosition);
			mFirstInit = false;
		}

		mGridPagerIndicator.setOnScrollListener(new TwoWayAbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When the last visible thumbnail reaches the end of the loaded list, the next
				// page is requested. For example, first 40 + 10 visible ≥ 50 total. The pager's
				// prefetch uses the same flag and page counter, so the two cannot both have a
				// request pending.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && !mAppendingWallpapersList
						&& mCountPicture != mWallpapersList.size()) {
					mAppendingWallpapersList = true;

					mPageNumber++;
					mApiHelper.getWallpapersList(CategoryDetailsActivity.this, mCategoryId, String.valueOf(mPageNumber));
				}
			}
		});
	}

	/**
	 * Tapping a thumbnail moves the pager, and its onPageSelected then marks the thumbnail and may
	 * start the next page.
	 */
	private PagerIndicatorAdapter.IndicatorSelectionListener mIndicatorSelectionListener = new PagerIndicatorAdapter.IndicatorSelectionListener() {
		public void onSelectItem(int position) {
			mPagerWallpapers.setCurrentItem(position, true);
			mLastPagerPosition = position;
		}
	};

	 private Intent createShareIntent(File newTempFile) {
	     Intent shareIntent = new Intent(Intent.ACTION_SEND);
	     shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	     shareIntent.setType("image/*");
	     Uri uri = Uri.fromFile(newTempFile);
	     shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

	     return shareIntent;
	 }

	/**
	 * doInBackground downloads to a file named after the current time in milliseconds plus ".png"
	 * and returns the same descriptor, and onPostExecute reads the saved file's location from it.
	 * An interruption is only printed, so onPostExecute runs either way. Descriptors with
	 * CODE_DOWNLOAD match no case there, so those files are only saved.
	 */
	class LoadFileTask extends AsyncTask<ImageLoaderDescriptor, ImageLoaderDescriptor, ImageLoaderDescriptor> {
		@Override
		protected ImageLoaderDescriptor doInBackground(ImageLoaderDescriptor... params) {

			String fileName = System.currentTimeMillis() + ".png";

			try {
				ImageDownloadHelper.DownloadFromUrl(params[0], fileName);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(ImageLoaderDescriptor imageTag) {

			String fileUri;
			String fname;
			int codeOperation = imageTag.getOperationCode();

			switch (codeOperation) {

			case ImageLoaderDescriptor.CODE_SET_WALLPAPER:
				fileUri = imageTag.getFileUri();
				fname = new File(fileUri).getAbsolutePath();
				// The whole file is decoded into one Bitmap and applied; an IOException from
				// setBitmap is only printed.
				Bitmap bitmap = BitmapFactory.decodeFile(fname);

				WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
				try {
					wallpaperManager.setBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// The sharing request made in onSharingClick shares the saved file through a chooser.
			case ImageLoaderDescriptor.CODE_SHARE:
				fileUri = imageTag.getFileUri();
				File image = new File(fileUri);
				Intent intent = createShareIntent(image);
				startActivity(Intent.createChooser(intent, "Share image"));
			break;
			}
		}
	}
}
