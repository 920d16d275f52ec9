/*
 * Builds a three-icon popup for picking a crop shape in the photo editor and turns a tap into a
 * crop. getCroppingQuickActions creates the items and registers this object as their click
 * listener. onItemClick then gives the stored image path and a mode code to the activity and
 * starts cropping. The activity passed in must be an EditPhotoActivity, since the click handler
 * casts to it.
 */
package com.dorlezo.wallpaperspe.quickactionrmanagers;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.ui.EditPhotoActivity;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

public class QuickActionCroppingManager implements QuickAction.OnActionItemClickListener {

	private static final int ID_HORIZONTAL = 20;
	private static final int ID_VERTICAL = 21;
	private static final int ID_SQUARE = 22;

	private Activity mActivity;

	private String mImagePath;

	public QuickActionCroppingManager(Activity activity, String imagePath) {
		mActivity = activity;
		mImagePath = imagePath;
	}

	public QuickAction getCroppingQuickActions() {
		ActionItemTextModel actionTextDescriptorWhite = new ActionItemTextModel(android.R.color.white, 11,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);

		Drawable horizontal = mActivity.getResources().getDrawable(R.drawable.img_cropping_horizontal);
		// Each item has null text, so the row shows only its drawable, and the ID is the only
		// thing onItemClick switches on.
		ActionItem horizontalItem = new ActionItem(ID_HORIZONTAL, null, actionTextDescriptorWhite, horizontal);

		Drawable vertical = mActivity.getResources().getDrawable(R.drawable.img_cropping_vertical);
		ActionItem verticalItem = new ActionItem(ID_VERTICAL, null, actionTextDescriptorWhite, vertical);

		Drawable square = mActivity.getResources().getDrawable(R.drawable.img_cropping_square);
		ActionItem squareItem = new ActionItem(ID_SQUARE, null, actionTextDescriptorWhite, square);

		QuickAction quickActionCropping = new QuickAction(mActivity, R.drawable.bg_quickaction, 0);
		quickActionCropping.addActionItem(horizontalItem);
		quickActionCropping.addActionItem(verticalItem);
		quickActionCropping.addActionItem(squareItem);
		quickActionCropping.setOnActionItemClickListener(this);

		return quickActionCropping;
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		EditPhotoActivity activity = (EditPhotoActivity) mActivity;
		// cropping modes: 0 - vertical, 1 - horizontal, 2 - square
		switch (actionId) {
		case ID_HORIZONTAL:
			activity.configureCroppingParams(mImagePath, 1);
			break;
		case ID_VERTICAL:
			activity.configureCroppingParams(mImagePath, 0);
			break;
		case ID_SQUARE:
			activity.configureCroppingParams(mImagePath, 2);
			break;
		}
		// startCropping runs after the switch whatever the ID, so configureCroppingParams sets the
		// mode first; for example, the horizontal icon (ID 20) sets mode 1 and then cropping
		// starts.
		activity.startCropping();
	}
}
