/*
 * Builds a three-icon popup of photo effects and forwards each tap to the editor activity.
 * getEffectsQuickActions creates greyscale, sepia and blur items with no text and registers this
 * object as their listener. onItemClick switches on the item ID and calls the matching click
 * handler on the activity, which must be an EditPhotoActivity.
 */
package com.dorlezo.wallpaperspe.quickactionrmanagers;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.ui.EditPhotoActivity;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

public class QuickActionEffectsManager implements QuickAction.OnActionItemClickListener {

	private static final int ID_GREYSCALE = 20;
	private static final int ID_SEPIA = 21;
	private static final int ID_BLUR = 22;

	private Activity mActivity;

	public QuickActionEffectsManager(Activity activity) {
		mActivity = activity;
	}

	public QuickAction getEffectsQuickActions() {
		ActionItemTextModel actionTextDescriptorWhite = new ActionItemTextModel(android.R.color.white, 11,
				ActionItemTextModel.NO_SEPARATOR_NEED, 0);

		Drawable greyscale = mActivity.getResources().getDrawable(R.drawable.img_effect_greyscale);
		// The text is null and uses the white descriptor, so the icon alone marks which effect the
		// row applies.
		ActionItem greyscaleItem = new ActionItem(ID_GREYSCALE, null, actionTextDescriptorWhite, greyscale);

		Drawable sepia = mActivity.getResources().getDrawable(R.drawable.img_effect_sepia);
		ActionItem sepiaItem = new ActionItem(ID_SEPIA, null, actionTextDescriptorWhite, sepia);

		Drawable blur = mActivity.getResources().getDrawable(R.drawable.img_effect_blur);
		ActionItem blurItem = new ActionItem(ID_BLUR, null, actionTextDescriptorWhite, blur);

		QuickAction quickActionEffects = new QuickAction(mActivity, R.drawable.bg_quickaction, 0);
		quickActionEffects.addActionItem(greyscaleItem);
		quickActionEffects.addActionItem(sepiaItem);
		quickActionEffects.addActionItem(blurItem);
		quickActionEffects.setOnActionItemClickListener(this);

		return quickActionEffects;
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		// IDs 20 to 22 are compared only inside this listener, so they can share values with the
		// cropping popup's IDs; an ID with no case does nothing.
		switch (actionId) {
		case ID_GREYSCALE:
			((EditPhotoActivity) mActivity).onGreyScaleClick();
			break;
		case ID_SEPIA:
			((EditPhotoActivity) mActivity).onSepiaClick();
			break;
		case ID_BLUR:
			((EditPhotoActivity) mActivity).onBlurClick();
			break;
		}
	}
}
