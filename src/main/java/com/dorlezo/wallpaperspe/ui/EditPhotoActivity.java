/*
 * Lets the user apply colour effects, a centred crop or set-as-wallpaper to a picture, with each
 * action rewriting one working file. onCreate first gets that file. For the improve entry it asks
 * the server for the scaled wallpaper and downloads the image once the reply reaches
 * onReceiveResult. For any other entry it copies the given local file through the same
 * DownloadTask. DownloadTask sets mImagePath, which every later action, the cropping popup and
 * showPicture read, so those steps assume the download has finished. Menu items open the effects
 * popup, the cropping popup or the wallpaper size dialog, and each choice runs as a one-action
 * ActionTask that redraws the picture when it ends.
 */
package com.dorlezo.wallpaperspe.ui;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.ScaledWallpaperResponse;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.io.response.ScaledWallpaperResponseHandler;
import com.dorlezo.wallpaperspe.model.Action;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.quickactionrmanagers.QuickActionCroppingManager;
import com.dorlezo.wallpaperspe.quickactionrmanagers.QuickActionEffectsManager;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.ScaledWallpaperApiHelper;
import com.dorlezo.wallpaperspe.utils.BaseImageTask;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.DialogUtils;
import com.dorlezo.wallpaperspe.utils.DisplayHelper;
import com.dorlezo.wallpaperspe.utils.Extras;
import com.dorlezo.wallpaperspe.utils.ImageUtils;
import com.dorlezo.wallpaperspe.utils.imgdownload.ImageDownloadHelper;
import com.dorlezo.wallpaperspe.utils.imgdownload.ImageLoaderDescriptor;

import java.io.File;
import java.util.ArrayList;

import net.londatiga.android.QuickAction;

/**
 * Photo editor for a picture from the gallery (enter id 2), the camera (1) or a wallpaper being
 * improved (3). It works on a copy in the TEMP folder, so the original file is never changed.
 */
public class EditPhotoActivity extends SherlockActivity implements DialogUtils.SetWallpaperDialogClickListener,
		DetachableResultReceiver.Receiver {

	/**
	 * Compared with the enter id extra in onCreate; any other value, not only 1 or 2, takes the
	 * local-file branch.
	 */
	private static final int ENTER_IMPROVE = 3;

	private ImageView mImagePhoto;
	/**
	 * The working copy that every action rewrites.
	 */
	private String mImagePath;
	/**
	 * Built by configureCroppingParams and run by startCropping, so it stays null until a cropping
	 * mode has been configured.
	 */
	private Action mCroppingAction;
	/**
	 * Built once in onCreate and reused on every tap of the effects item, unlike the cropping
	 * popup.
	 */
	private QuickAction mQuickActionEffects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);
		initActionBar();
		mImagePhoto = (ImageView) findViewById(R.id.image_photo);
		mQuickActionEffects = new QuickActionEffectsManager(this).getEffectsQuickActions();

		Bundle extras = getIntent().getExtras();
		if (extras.getInt(Extras.EDIT_PHOTO_ENTER_ID) == ENTER_IMPROVE) {
			// The wallpaper is asked for at the chosen size, then downloaded into TEMP.
			ScaledWallpaperApiHelper apiHelper = new ScaledWallpaperApiHelper(this, this);
			apiHelper.getScaledWallpaperList(this, extras.getString(Extras.WALLPAPER_ID),
					extras.getString(Extras.WIDHT_SIZE),
					extras.getString(Extras.HEGHT_SIZE));
		} else {
			// The gallery's or camera's file is copied into TEMP the same way.
			String photoUrl = Uri.fromFile(new File(extras.getString(Extras.PHOTO_URL))).toString();
			// The path becomes a file URI so that the downloader, which opens any URL as a stream,
			// reads the local file the same way it reads a server picture.
			new DownloadTask().execute(new ImageLoaderDescriptor(photoUrl, ImageLoaderDescriptor.CODE_EDIT_WALLPAPER));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_edit_photo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_effects:
			mQuickActionEffects.show(findViewById(R.id.action_effects), QuickAction.WITH_ARROW, false);
			break;
		case R.id.action_cropping:
			// Built afresh on each tap because it needs mImagePath, which only exists once
			// DownloadTask has finished.
			QuickAction quickActionCropping = new QuickActionCroppingManager(this, mImagePath).getCroppingQuickActions();
			quickActionCropping.show(findViewById(R.id.action_cropping), QuickAction.WITH_ARROW, false);
			break;
		case R.id.action_set_wallpaper:
			showDialog(DialogUtils.DIALOG_SET_WALLPAPER);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Called by showDialog the first time an id is shown; the platform keeps that dialog and
	 * reuses it for later calls with the same id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DialogUtils.DIALOG_SET_WALLPAPER:
			dialog = DialogUtils.createSetWallpaperDialog(this, this);
			break;
		case DialogUtils.DIALOG_PROGRESS:
			dialog = DialogUtils.createProgressDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// A successful getScaledWallpaper request of the improve entry.
		if (resultCode == RequestService.STATUS_OK) {
			Response response = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
			ScaledWallpaperResponse scaledWallpaperResponse = response.getAllBundleParams().getParcelable(
					ScaledWallpaperResponseHandler.KEY_SCALED_WALLPAPER);
			// The reply's image path is relative, so it is joined to the domain with a slash
			// before downloading.
			String imageUrl = Consts.DOMAIN_BASE_URL + "/" + scaledWallpaperResponse.getScaledWallpaper().getImage();
			new DownloadTask().execute(new ImageLoaderDescriptor(imageUrl, ImageLoaderDescriptor.CODE_EDIT_WALLPAPER));
		}
	}

	@Override
	public void onSetWallpaperDialogClickListener(String width, String height) {
		// The chosen width and height ride along as extra task parameters after the path.
		runAction(new Action(ImageUtils.ACTION_SET_WALLPAPER), mImagePath, width, height);
	}

	public void onGreyScaleClick() {
		runAction(new Action(ImageUtils.ACTION_GREYSCALE), mImagePath);
	}

	public void onSepiaClick() {
		runAction(new Action(ImageUtils.ACTION_SEPIA), mImagePath);
	}

	public void onBlurClick() {
		runAction(new Action(ImageUtils.ACTION_BLUR), mImagePath);
	}

	/**
	 * Works out the largest centred part of the picture in the mode's proportions: 0 vertical
	 * (portrait screen), 1 horizontal (landscape screen) or 2 square.
	 */
	public void configureCroppingParams(String path, int mode) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the picture's size is read into bounds and no pixels
		// are decoded.
		BitmapFactory.decodeFile(path, bounds);

		// The short and long sides are taken whatever the screen's current orientation, so modes 0
		// and 1 do not depend on how the device is held.
		float shortSide = Math.min(DisplayHelper.getDispalyWidth(this), DisplayHelper.getDispalyHeight(this));
		float longSide = Math.max(DisplayHelper.getDispalyWidth(this), DisplayHelper.getDispalyHeight(this));
		// The kept part's width divided by its height.
		float ratio;
		switch (mode) {
		case 0:
			ratio = shortSide / longSide;
			break;
		case 1:
			ratio = longSide / shortSide;
			break;
		default:
			ratio = 1f;
			break;
		}

		float width = bounds.outWidth;
		float height = bounds.outHeight;
		// When the picture is wider than the ratio its width is cut, otherwise its height is cut.
		// Example: a 480x800 screen in mode 0 gives a ratio of 0.6. A 1000x1000 picture has 1 >
		// 0.6, so its width becomes 600, left 200 and top 0, and the rectangle runs from 200,0 to
		// 800,1000.
		if (width / height > ratio) {
			width = height * ratio;
		} else {
			height = width / ratio;
		}
		// Halving the leftover centres the kept part on both axes.
		float left = (bounds.outWidth - width) / 2;
		float top = (bounds.outHeight - height) / 2;
		mCroppingAction = new Action(ImageUtils.ACTION_CROPPING, new RectF(left, top, left + width, top + height));
	}

	public void startCropping() {
		runAction(mCroppingAction, mImagePath);
	}

	private void runAction(Action action, String... params) {
		// Each run is a list of one action; the params are the working path followed by any action
		// arguments.
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(action);
		new ActionTask(actions).execute(params);
	}

	private void showPicture() {
		// Decodes the whole working file again on the main thread, so the view shows what the last
		// action wrote.
		mImagePhoto.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
	}

	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		bar.setTitle(R.string.app_name);
		bar.setIcon(R.drawable.img_actionbar_logo);
	}

	private class ActionTask extends BaseImageTask {

		ActionTask(ArrayList<Action> actions) {
			super(EditPhotoActivity.this, actions);
		}

		@Override
		protected void onPostExecute(String path) {
			// The action rewrote the working file in place, so showing mImagePath again shows the
			// new picture.
			dismissDialog(DialogUtils.DIALOG_PROGRESS);
			showPicture();
		}
	}

	private class DownloadTask extends AsyncTask<ImageLoaderDescriptor, Void, ImageLoaderDescriptor> {

		@Override
		protected ImageLoaderDescriptor doInBackground(ImageLoaderDescriptor... params) {
			// Named by the current time in milliseconds, with a .png ending whatever the source
			// format.
			String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
			try {
				ImageDownloadHelper.DownloadFromUrl(params[0], fileName);
			} catch (InterruptedException e) {
				// An interrupted copy is only logged; the descriptor is returned anyway, with its
				// file uri unset.
				e.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(ImageLoaderDescriptor descriptor) {
			// This is the only place mImagePath is assigned, so the effect, cropping and wallpaper
			// actions all work on this copy.
			mImagePath = descriptor.getFileUri();
			showPicture();
		}
	}
}
