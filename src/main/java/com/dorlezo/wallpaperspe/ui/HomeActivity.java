/*
 * Runs the home screen, a pull-to-refresh grid of wallpaper categories loaded through
 * CategoriesApiHelper, whose results come back to onReceiveResult as STATUS_ERROR or STATUS_OK. On
 * creation it saves the device ID, requests the categories and a banner, and empties a temporary
 * folder on external storage. Tapping a category opens SelectedCategoryActivity for a result, and
 * when that screen returns the categories are requested again. The menu can pick a gallery image
 * or take a camera photo, and either result opens EditPhotoActivity with the file path. The back
 * key shows a banner dialog, and only that dialog's quit button closes the screen.
 */
package com.dorlezo.wallpaperspe.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.WallpapersApp;
import com.dorlezo.wallpaperspe.io.gsonmodels.CategoriesResponse;
import com.dorlezo.wallpaperspe.io.gsonmodels.Category;
import com.dorlezo.wallpaperspe.io.response.CategoriesResponseHandler;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.BannerApiHelper;
import com.dorlezo.wallpaperspe.service.api.CategoriesApiHelper;
import com.dorlezo.wallpaperspe.ui.adapters.CategoriesAdapter;
import com.dorlezo.wallpaperspe.utils.BannerHelper;
import com.dorlezo.wallpaperspe.utils.BitmapUtils;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.DialogUtils;
import com.dorlezo.wallpaperspe.utils.Extras;
import com.dorlezo.wallpaperspe.utils.Prefs;

import java.io.File;
import java.util.Locale;

import net.londatiga.android.QuickAction;

public class HomeActivity extends BaseOverflowActivity implements DetachableResultReceiver.Receiver, AdapterView.OnItemClickListener, DialogUtils.BannerClickListener {

	/**
	 * Request code for the category screen; in onActivityResult it triggers a fresh category
	 * request instead of opening the photo editor.
	 */
	private static final int REQUEST_CODE_CATEGORY = 111;
	private static final int REQ_CODE_PICK_IMAGE = 0;
	private static final int REQ_CODE_CAMERA = 1;
	private static final int DIALOG_BANNER = 0;
	/**
	 * Key for keeping mCameraImageUri in the saved state, so the camera result can still find the
	 * photo after the activity is recreated.
	 */
	private static final String KEY_CAMERA_IMAGE_URI = "KEY_CAMERA_IMAGE_URI";

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridCategories;
	private CategoriesAdapter mAdapter;
	private Uri mCameraImageUri;
	/**
	 * Holds the category ID and title arrays under Consts.CATEGORY_ID and Consts.CATEGORY_NAME. It
	 * stays empty until the first successful category response, and it is passed to other screens
	 * in whatever state it is in.
	 */
	private Bundle mBundleCategory = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The camera URI is restored here because the camera app may run while this activity is
		// destroyed.
		if (savedInstanceState != null) {
			mCameraImageUri = savedInstanceState.getParcelable(KEY_CAMERA_IMAGE_URI);
		}

		// Get device ID
		final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The ANDROID_ID value is written to preferences under pref_android_id on every creation.
		Prefs.setStringProperty(this, R.string.pref_android_id, android_id);
		CategoriesApiHelper apiHelper = new CategoriesApiHelper(this, this);
		// The result goes to this activity's onReceiveResult, which uses the views assigned in
		// initViews, so that call must happen before the result arrives.
		apiHelper.getCategoriesList(this);

		initActionBar();
		initBaseQuickActions();
		initViews();
		// Empties the temporary folder on each creation of the home screen.
		deleteAppFolder();
		// The banner result goes to mReceiverBanner, not to this activity's onReceiveResult.
		BannerApiHelper bannerApiHelper = new BannerApiHelper(this, mReceiverBanner);
		bannerApiHelper.getBanner();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_CAMERA_IMAGE_URI, mCameraImageUri);
	}

	/**
	 * Back does not close the screen directly; it shows the banner dialog, and finishing happens
	 * only in onBannerQuitClick.
	 */
	@Override
	public void onBackPressed() {
		showDialog(DIALOG_BANNER);
	}

	/**
	 * Builds the dialog for showDialog: DIALOG_BANNER gets the banner dialog with this activity as
	 * its click listener, and any other ID is left to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case DIALOG_BANNER:
				dialog = DialogUtils.createBannerDialog(this, this);
				break;
			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.action_overflow:
			View overflowView = findViewById(R.id.action_overflow);
			// Shows the quick-action popup prepared by initBaseQuickActions, anchored to the
			// overflow button and drawn without an arrow.
			mQuickAction.show(overflowView, QuickAction.NO_ARROW_NEED, false);
			break;
		case R.id.action_photo_from_gallery:
			// The picked image comes back under REQ_CODE_PICK_IMAGE as a media store content URI.
			Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intentGallery, REQ_CODE_PICK_IMAGE);
			break;
		case R.id.action_make_photo:
			File root = Environment.getExternalStorageDirectory();
			// Camera photos go into a "photo" subfolder of the attachments folder on external
			// storage, which is created on first use.
			File dir = new File(root.getAbsolutePath() + Consts.ATTACHMENTS_FOLDER + "/photo/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file is named after the current time in milliseconds, so each shot gets a new
			// name.
			File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".png");
			// Kept in a field, and in the saved state, because the camera result intent does not
			// carry the output location.
			mCameraImageUri = Uri.fromFile(file);

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
			startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Only RESULT_OK is handled, so cancelled picks and photos do nothing. The gallery and camera
	 * cases fill intentPhoto and fall through to startActivity, while the category case reloads
	 * the grid and returns early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		Intent intentPhoto = new Intent();
		String filePathGallery;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_PICK_IMAGE:
				Uri selectedImage = resultIntent.getData();
				// The media store DATA column gives the picked image's file path, which the editor
				// receives instead of the content URI.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				filePathGallery = cursor.getString(columnIndex);
				cursor.close();
				intentPhoto.setClass(HomeActivity.this, EditPhotoActivity.class);
				intentPhoto.putExtra(Extras.PHOTO_URL, filePathGallery);
				// The entry ID tells EditPhotoActivity where the photo came from: 2 for the
				// gallery here, 1 for the camera below.
				intentPhoto.putExtra(Extras.EDIT_PHOTO_ENTER_ID, 2);
				break;
			case REQ_CODE_CAMERA:
				getContentResolver().notifyChange(mCameraImageUri, null);
				String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
				Cursor cur = managedQuery(mCameraImageUri, orientationColumn, null, null, null);
				// Stays -1 when the query returns no row.
				int orientation = -1;
				if (cur != null && cur.moveToFirst()) {
					orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
				}
				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
				intentPhoto.setClass(HomeActivity.this, EditPhotoActivity.class);
				// For a file URI the encoded path is the file's path on storage, which matches the
				// path form sent in the gallery case.
				intentPhoto.putExtra(Extras.PHOTO_URL, mCameraImageUri.getEncodedPath());
				intentPhoto.putExtra(Extras.EDIT_PHOTO_ENTER_ID, 1);
				break;
			case REQUEST_CODE_CATEGORY:
				CategoriesApiHelper apiHelper = new CategoriesApiHelper(this, this);
				apiHelper.getCategoriesList(this);
				// Returning here skips startActivity, so no photo editor opens after the category
				// screen closes.
				return;
			default:
				break;
			}
			startActivity(intentPhoto);
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		TextView textError = (TextView) findViewById(R.id.text_error);
		switch (resultCode) {
		// A failed request stops the refresh spinner and shows the error text.
		case RequestService.STATUS_ERROR:
			mPullRefreshGridView.onRefreshComplete();
			textError.setVisibility(View.VISIBLE);
			break;
		case RequestService.STATUS_OK: {
			mPullRefreshGridView.onRefreshComplete();
			Response response = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
			if (response.isSuccessed()) {
				CategoriesResponse categoriesResponse = response.getAllBundleParams().getParcelable(
						CategoriesResponseHandler.KEY_CATEGORIES);

				// A new adapter replaces the old one on each response, so the grid shows only the
				// latest category list.
				mAdapter = new CategoriesAdapter(this, 0, 0, categoriesResponse.getCategories());
				mGridCategories.setAdapter(mAdapter);
				// The first three categories are left out of the arrays handed to other screens;
				// with three or fewer categories the arrays are empty.
				int size = Math.max(categoriesResponse.getCategories().length - 3, 0);
				String categoryIdArray[] = new String[size];
				String categoryNameArray[] = new String[size];

				// Titles follow the default locale: the Russian title when the language equals
				// Consts.LOCALE_RU, otherwise the English one.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase(Consts.LOCALE_RU)) {
					for (int i = 0; i < size; i++) {
						Category category = mAdapter.getItem(i + 3);
						categoryIdArray[i] = category.getId();
						categoryNameArray[i] = category.getTitleRu();
					}
				} else
					for (int i = 0; i < size; i++) {
						Category category = mAdapter.getItem(i + 3);
						categoryIdArray[i] = category.getId();
						categoryNameArray[i] = category.getTitleEn();
					}
				// These keys are overwritten on each response, so the bundle always holds the
				// latest arrays.
				mBundleCategory.putStringArray(Consts.CATEGORY_ID, categoryIdArray);
				mBundleCategory.putStringArray(Consts.CATEGORY_NAME, categoryNameArray);

				// A successful response hides any error text left by an earlier failure.
				textError.setVisibility(View.GONE);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sends the tapped category's ID, image count and localized title, plus mBundleCategory, to
	 * the category screen. Starting it for a result under REQUEST_CODE_CATEGORY makes the home
	 * grid reload when that screen returns.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Category category = mAdapter.getItem(position);
		String categoryId = category.getId();
		String categoryCount = category.getCountImages();
		Intent intent = new Intent(this, SelectedCategoryActivity.class);
		intent.putExtra(Extras.SELECTED_CATEGORY, categoryId);
		intent.putExtra(Extras.SELECTED_CATEGORY_COUNT, categoryCount);

		String categoryName;
		if (Locale.getDefault().getLanguage().equalsIgnoreCase(Consts.LOCALE_RU))
			categoryName = category.getTitleRu();
		else
			categoryName = category.getTitleEn();
		intent.putExtra(Extras.SELECTED_CATEGORY_NAME, categoryName);
		intent.putExtra(Extras.ARRAY_CATEGORY_NAME, mBundleCategory);

		startActivityForResult(intent, REQUEST_CODE_CATEGORY);
	}

	/**
	 * Hook from the base activity that opens the settings screen with the current category arrays.
	 */
	@Override
	public void setSettings() {
		Intent intent = new Intent();
		intent.setClass(HomeActivity.this, SettingsActivity.class);
		intent.putExtra(Extras.ARRAY_CATEGORY_NAME, mBundleCategory);
		startActivity(intent);

	}
	
    @Override
    public void onBannerQuitClick() {
		finish();
    }

	/**
	 * The pull-to-refresh wrapper supplies the inner GridView that gets the adapter and click
	 * listener. A pull calls initApiHelper, and the refresh indicator is stopped in
	 * onReceiveResult on either success or error.
	 */
	private void initViews() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_categories);
		mGridCategories = mPullRefreshGridView.getRefreshableView();
		mGridCategories.setOnItemClickListener(this);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				initApiHelper();
			}
		});

	}
	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		bar.setTitle(R.string.app_name);
		bar.setIcon(R.drawable.img_actionbar_logo);
	}

	/**
	 * Sends the same category request as onCreate, with this activity receiving the result.
	 */
	private void initApiHelper() {
		CategoriesApiHelper apiHelper = new CategoriesApiHelper(this, this);
		apiHelper.getCategoriesList(this);
	}

	/**
	 * Makes sure the temporary folder exists, then deletes each entry directly inside it.
	 * File.delete removes only files and empty folders, so subfolders that still hold files
	 * remain.
	 */
	private void deleteAppFolder() {
		File appFolder = new File(Environment.getExternalStorageDirectory() + Consts.ATTACHMENTS_FOLDER + Consts.TEMP_FOLDER);
		if (!appFolder.exists()) {
			appFolder.mkdirs();
		}
		if (appFolder.isDirectory()) {
			String[] children = appFolder.list();
			for (int i = 0; i < children.length; i++) {
				new File(appFolder, children[i]).delete();
			}
		}
	}

	/**
	 * On STATUS_OK it downloads the image at the URL held by BannerHelper and stores the bitmap
	 * there for the banner dialog; other result codes are ignored.
	 */
	private DetachableResultReceiver.Receiver mReceiverBanner = new DetachableResultReceiver.Receiver() {

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {

			switch (resultCode) {
			case RequestService.STATUS_OK: {
				BitmapUtils.fetchImage(WallpapersApp.getAppContext(), BannerHelper.getInstance().getBannerImageUrl(), null, null,
						new BitmapUtils.OnFetchCompleteListener() {
							@Override
							public void onFetchComplete(Object cookie, Bitmap result) {
								BannerHelper.getInstance().setBanner(result);
							}
						});
				break;
			}
			}
		}

	};
}
