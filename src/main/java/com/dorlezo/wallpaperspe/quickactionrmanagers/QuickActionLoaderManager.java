/*
 * Builds the wallpaper-size popup menus for CategoryDetailsActivity and handles their clicks. Both
 * builder methods read the display size into mMyWidth and mMyHeight, create header rows and
 * fixed-size rows with ActionItemTextModel styles, add them in order and register this object as
 * the click listener. onItemClick then maps the tapped item's ID to a pair of size strings and
 * passes it to imageActionChooser, or it opens the custom-size dialog. The activity must be a
 * CategoryDetailsActivity, since every click case casts to it.
 */
package com.dorlezo.wallpaperspe.quickactionrmanagers;

import android.app.Activity;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.ui.CategoryDetailsActivity;
import com.dorlezo.wallpaperspe.utils.DialogUtils;
import com.dorlezo.wallpaperspe.utils.DisplayHelper;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

/**
 * The class handles the QuickAction click callback itself, so every popup built here sends taps
 * back to onItemClick on the same instance, which shares its cached size strings.
 */
public class QuickActionLoaderManager implements QuickAction.OnActionItemClickListener {

	/** The ID general download wallpaper. */
	public final static int ID_DOWNLOAD_WALLPAPER = 7;
	/** The ID get my resolution. */
	private static final int ID_YOUR_RESOLUTION = 8;
	/** The ID get your resolution text display. */
	private static final int ID_YOUR_RESOLUTION_TEXT = 30;
	/** The ID chose size menu item. */
	private static final int ID_CHOUSE_SIZE = 9;
	/** The ID of 1920 item. */
	private static final int ID_1920 = 10;
	/** The ID of 1280 item. */
	private static final int ID_1280 = 11;
	/** The ID of 1080 item. */
	private static final int ID_1080 = 12;
	/** The ID of 1024 item. */
	private static final int ID_1024 = 14;
	/** The ID of 960_854 item. */
	private static final int ID_960_854 = 15;
	/** The ID of 960_800 item. */
	private static final int ID_960_800 = 16;
	/** The ID of 800 item. */
	private static final int ID_800 = 17;
	/** The ID of 640 item. */
	private static final int ID_640 = 18;
	/** The ID of 480 item. */
	private static final int ID_480 = 19;
	/** The ID of custom size menu item. */
	private static final int ID_CUSTOM_SIZE = 20;
	/** The listener. */
	@SuppressWarnings("unused")
	private DialogUtils.SetWallpaperDialogClickListener mListener;
	/** The height String. */
	private String mheightMax;
	/** The width String. */
	private String mwidthMax;
	/** The size String. */
	private String mSizeMax;
	/** The activity. */
	private Activity mActivity;
	/** The width of device. */
	private String mMyWidth;
	/** The height of device. */
	private String mMyHeight;

	/**
	 * Instantiates a new quick action manager.
	 * 
	 * @param activity
	 * @param widthMax
	 * @param heightMax
	 */
	public QuickActionLoaderManager(Activity activity, String widthMax, String heightMax) {
		// mSizeMax joins the two strings for the original-size row label; for example, widthMax
		// "2560" and heightMax "1600" give "2560x1600". The separate strings are kept for the
		// click, which passes them unsplit.
		mSizeMax = widthMax + "x" + heightMax;
		mwidthMax = widthMax;
		mheightMax = heightMax;
		this.mActivity = activity;
	}

	/**
	 * Gets the quick actions with popup menu.
	 */
	public QuickAction getImpruveQuickActions() {
		// The descriptors are white rows without a separator, white rows with a separator (fourth
		// argument 200) for the fixed sizes, and blue and red headers whose second argument is 16
		// instead of 11.
		ActionItemTextModel actionTextDescriptorWhite = new ActionItemTextModel(android.R.color.white, 11,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);
		ActionItemTextModel actionTextDescriptorSeporator = new ActionItemTextModel(android.R.color.white, 11,
				ActionItemTextModel.WITH_SEPARATOR, 200);
		ActionItemTextModel actionTextDescriptorBlue = new ActionItemTextModel(R.color.dialog_blue, 16,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);
		ActionItemTextModel actionTextDescriptorRed = new ActionItemTextModel(R.color.red, 16,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);

		// The display size is read each time a menu is built and cached as strings, because
		// onItemClick later reads mMyHeight and mMyWidth for the your-resolution row; until a
		// builder runs, both are null.
		int dispayWidth = DisplayHelper.getDispalyWidth(mActivity);
		int dispayHeight = DisplayHelper.getDispalyHeight(mActivity);
		mMyWidth = String.valueOf(dispayWidth);
		mMyHeight = String.valueOf(dispayHeight);

		// This red header is marked not clickable, and its ID ID_YOUR_RESOLUTION_TEXT has no case
		// in onItemClick, so a click on it reaches no branch.
		ActionItem yourResolution = new ActionItem(ID_YOUR_RESOLUTION_TEXT,
				mActivity.getString(R.string.text_quickaction_your_resolution), actionTextDescriptorRed, null);
		yourResolution.setClickable(false);
		// The label puts height first; for example, height 1920 and width 1080 give "1920x1080".
		// onItemClick passes the same two strings in the same order.
		ActionItem quickNumericItem = new ActionItem(ID_YOUR_RESOLUTION, mMyHeight + "x" + mMyWidth,
				actionTextDescriptorWhite, null);
		// Although it is styled as a blue header, this row's ID has a case in onItemClick, and a
		// tap on it selects "1920" and "1080".
		ActionItem chouseSize = new ActionItem(ID_CHOUSE_SIZE,
				mActivity.getString(R.string.text_quickaction_chouse_size), actionTextDescriptorBlue, null);
		ActionItem quick1920Item = new ActionItem(ID_1920, mActivity.getString(R.string.text_quickaction_1920),
				actionTextDescriptorSeporator, null);
		ActionItem quick1280Item = new ActionItem(ID_1280, mActivity.getString(R.string.text_quickaction_1280),
				actionTextDescriptorSeporator, null);
		ActionItem quick1080Item = new ActionItem(ID_1080, mActivity.getString(R.string.text_quickaction_1080),
				actionTextDescriptorSeporator, null);
		ActionItem quick1024Item = new ActionItem(ID_1024, mActivity.getString(R.string.text_quickaction_1024),
				actionTextDescriptorSeporator, null);
		ActionItem quick960854Item = new ActionItem(ID_960_854,
				mActivity.getString(R.string.text_quickaction_960_854), actionTextDescriptorSeporator, null);
		ActionItem quick960800Item = new ActionItem(ID_960_800,
				mActivity.getString(R.string.text_quickaction_960_800), actionTextDescriptorSeporator, null);
		ActionItem quick800Item = new ActionItem(ID_800, mActivity.getString(R.string.text_quickaction_800),
				actionTextDescriptorSeporator, null);
		ActionItem quick640Item = new ActionItem(ID_640, mActivity.getString(R.string.text_quickaction_640),
				actionTextDescriptorSeporator, null);
		ActionItem quick480Item = new ActionItem(ID_480, mActivity.getString(R.string.text_quickaction_480),
				actionTextDescriptorSeporator, null);
		ActionItem quickCustomItem = new ActionItem(ID_CUSTOM_SIZE,
				mActivity.getString(R.string.text_dialog_set), actionTextDescriptorBlue, null);

		// Rows are added top to bottom: the resolution header, the device-size row, the
		// choose-size header, the fixed sizes from 1280 down to 480, then the custom-size row.
		QuickAction quickActionImpruve = new QuickAction(mActivity, R.drawable.popup_gray);
		quickActionImpruve.addActionItem(yourResolution);
		quickActionImpruve.addActionItem(quickNumericItem);
		quickActionImpruve.addActionItem(chouseSize);
		quickActionImpruve.addActionItem(quick1280Item);
		quickActionImpruve.addActionItem(quick1080Item);
		quickActionImpruve.addActionItem(quick1024Item);
		quickActionImpruve.addActionItem(quick960854Item);
		quickActionImpruve.addActionItem(quick960800Item);
		quickActionImpruve.addActionItem(quick800Item);
		quickActionImpruve.addActionItem(quick640Item);
		quickActionImpruve.addActionItem(quick480Item);
		quickActionImpruve.addActionItem(quickCustomItem);

		quickActionImpruve.setOnActionItemClickListener(this);

		return quickActionImpruve;
	}

	/**
	 * Gets the quick actions with popup menu, including the original size.
	 */
	public QuickAction getLoadQuickActions() {
		// Builds the same rows as getImpruveQuickActions plus an original-size section on top and
		// a 1920 row, with the same descriptors and the same caching of the display size.
		ActionItemTextModel actionTextDescriptorWhite = new ActionItemTextModel(android.R.color.white, 11,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);
		ActionItemTextModel actionTextDescriptorSeporator = new ActionItemTextModel(android.R.color.white, 11,
				ActionItemTextModel.WITH_SEPARATOR, 200);
		ActionItemTextModel actionTextDescriptorBlue = new ActionItemTextModel(R.color.dialog_blue, 16,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);
		ActionItemTextModel actionTextDescriptorRed = new ActionItemTextModel(R.color.red, 16,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);

		int dispayWidth = DisplayHelper.getDispalyWidth(mActivity);
		int dispayHeight = DisplayHelper.getDispalyHeight(mActivity);
		mMyWidth = String.valueOf(dispayWidth);
		mMyHeight = String.valueOf(dispayHeight);

		// The blue original header and the mSizeMax row both carry ID_DOWNLOAD_WALLPAPER, so a tap
		// on either one requests the widthMax and heightMax given to the constructor.
		ActionItem downloadWallpaper = new ActionItem(ID_DOWNLOAD_WALLPAPER,
				mActivity.getString(R.string.text_quickaction_original), actionTextDescriptorBlue, null);
		ActionItem quickOriginalItem = new ActionItem(ID_DOWNLOAD_WALLPAPER, mSizeMax,
				actionTextDescriptorWhite, null);
		ActionItem yourResolution = new ActionItem(ID_YOUR_RESOLUTION_TEXT,
				mActivity.getString(R.string.text_quickaction_your_resolution), actionTextDescriptorRed, null);
		yourResolution.setClickable(false);
		ActionItem quickNumericItem = new ActionItem(ID_YOUR_RESOLUTION, mMyHeight + "x" + mMyWidth,
				actionTextDescriptorWhite, null);
		ActionItem chouseSize = new ActionItem(ID_CHOUSE_SIZE,
				mActivity.getString(R.string.text_quickaction_chouse_size), actionTextDescriptorBlue, null);
		ActionItem quick1920Item = new ActionItem(ID_1920, mActivity.getString(R.string.text_quickaction_1920),
				actionTextDescriptorSeporator, null);
		ActionItem quick1280Item = new ActionItem(ID_1280, mActivity.getString(R.string.text_quickaction_1280),
				actionTextDescriptorSeporator, null);
		ActionItem quick1080Item = new ActionItem(ID_1080, mActivity.getString(R.string.text_quickaction_1080),
				actionTextDescriptorSeporator, null);
		ActionItem quick1024Item = new ActionItem(ID_1024, mActivity.getString(R.string.text_quickaction_1024),
				actionTextDescriptorSeporator, null);
		ActionItem quick960854Item = new ActionItem(ID_960_854,
				mActivity.getString(R.string.text_quickaction_960_854), actionTextDescriptorSeporator, null);
		ActionItem quick960800Item = new ActionItem(ID_960_800,
				mActivity.getString(R.string.text_quickaction_960_800), actionTextDescriptorSeporator, null);
		ActionItem quick800Item = new ActionItem(ID_800, mActivity.getString(R.string.text_quickaction_800),
				actionTextDescriptorSeporator, null);
		ActionItem quick640Item = new ActionItem(ID_640, mActivity.getString(R.string.text_quickaction_640),
				actionTextDescriptorSeporator, null);
		ActionItem quick480Item = new ActionItem(ID_480, mActivity.getString(R.string.text_quickaction_480),
				actionTextDescriptorSeporator, null);
		ActionItem quickCustomItem = new ActionItem(ID_CUSTOM_SIZE,
				mActivity.getString(R.string.text_dialog_set), actionTextDescriptorBlue, null);

		// The order is the original header and max-size row, the resolution header and device row,
		// the choose-size header, sizes from 1920 down to 480, and the custom row last.
		QuickAction quickActionLoad = new QuickAction(mActivity, R.drawable.popup_gray);
		quickActionLoad.addActionItem(downloadWallpaper);
		quickActionLoad.addActionItem(quickOriginalItem);
		quickActionLoad.addActionItem(yourResolution);
		quickActionLoad.addActionItem(quickNumericItem);
		quickActionLoad.addActionItem(chouseSize);
		quickActionLoad.addActionItem(quick1920Item);
		quickActionLoad.addActionItem(quick1280Item);
		quickActionLoad.addActionItem(quick1080Item);
		quickActionLoad.addActionItem(quick1024Item);
		quickActionLoad.addActionItem(quick960854Item);
		quickActionLoad.addActionItem(quick960800Item);
		quickActionLoad.addActionItem(quick800Item);
		quickActionLoad.addActionItem(quick640Item);
		quickActionLoad.addActionItem(quick480Item);
		quickActionLoad.addActionItem(quickCustomItem);

		// Registering this instance connects every row of this popup to onItemClick below.
		quickActionLoad.setOnActionItemClickListener(this);

		return quickActionLoad;
	}

	/**
	 * Click on item in quick actions menu
	 */
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {

		// Each case maps an ID to a pair of size strings for imageActionChooser; for example,
		// ID_1280 (value 11) sends "1280" and "800". An ID without a case, such as
		// ID_YOUR_RESOLUTION_TEXT, does nothing.
		switch (actionId) {
		case ID_DOWNLOAD_WALLPAPER:
			((CategoryDetailsActivity) mActivity).imageActionChooser(mwidthMax, mheightMax);
			break;
		// This uses the strings cached by the most recent builder call, with height first, as in
		// the row label.
		case ID_YOUR_RESOLUTION:
			((CategoryDetailsActivity) mActivity).imageActionChooser(mMyHeight, mMyWidth);
			break;
		case ID_CHOUSE_SIZE:
			((CategoryDetailsActivity) mActivity).imageActionChooser("1920", "1080");
			break;
		case ID_1920:
			((CategoryDetailsActivity) mActivity).imageActionChooser("1920", "1080");
			break;
		case ID_1280:
			((CategoryDetailsActivity) mActivity).imageActionChooser("1280", "800");
			break;
		case ID_1080:
			((CategoryDetailsActivity) mActivity).imageActionChooser("1080", "960");
			break;
		case ID_1024:
			((CategoryDetailsActivity) mActivity).imageActionChooser("1024", "768");
			break;
		case ID_960_854:
			((CategoryDetailsActivity) mActivity).imageActionChooser("960", "854");
			break;
		case ID_960_800:
			((CategoryDetailsActivity) mActivity).imageActionChooser("960", "800");
			break;
		case ID_800:
			((CategoryDetailsActivity) mActivity).imageActionChooser("800", "600");
			break;
		case ID_640:
			((CategoryDetailsActivity) mActivity).imageActionChooser("640", "480");
			break;
		case ID_480:
			((CategoryDetailsActivity) mActivity).imageActionChooser("480", "854");
			break;
		// Custom size does not call imageActionChooser here; the activity's dialog handler takes
		// over instead.
		case ID_CUSTOM_SIZE:
			((CategoryDetailsActivity) mActivity).onSetCustomDilogClick();
			break;
		}

	}
}
