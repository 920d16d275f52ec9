/*
 * Base activity that loads a banner ad each time it resumes and builds one of three QuickAction
 * popup menus into the shared mQuickAction field. Each init method replaces mQuickAction with a
 * fresh popup and attaches one of two click listeners. The base listener handles only settings and
 * info, while the category listener also handles slide show start and stop and sharing. Info
 * always opens InfoActivity directly; the other actions go through empty protected hooks that
 * subclasses override. A subclass must call one of the init methods before showing mQuickAction,
 * and its layout must contain an AdView with id adView by the time onResume runs.
 */
package com.dorlezo.wallpaperspe.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorlezo.wallpaperspe.R;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

/**
 * Contains overflow menu logic
 */
public class BaseOverflowActivity extends SherlockFragmentActivity {

    /**
     * These ids tie each ActionItem to a switch case in the listeners. They must stay distinct,
     * because the listeners choose an action by id alone, not by the item's position in the popup.
     */
    private static final int ID_INFO = 1;
    private static final int ID_SETTINGS = 2;
    private static final int ID_DOWNLOAD = 3;
    private static final int ID_SLIDE_SHOW = 4;
    private static final int ID_SHARING = 5;
    private static final int ID_SLIDE_SHOW_STOP = 6;
    /**
     * Holds the popup built by the most recent init call. It is null until a subclass calls one of
     * the init methods, and each later call replaces the previous popup.
     */
    protected QuickAction mQuickAction;

    /**
     * Sets the given intent's target component and starts it. Both callers pass a freshly created
     * empty intent, so no extras are sent.
     */
    private void openActivity(Context packageContext, Class<?> cls, Intent intent) {
        intent.setClass(packageContext, cls);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The superclass call comes first, as the framework requires. The ad is then requested
        // again on every resume, not only when the activity is first created.
        super.onResume();
        loadAds();
    }

    private void loadAds() {
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // The emulator and the one listed device id receive test ads; any other device gets live
        // ads.
        AdRequest adRequest =  new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("E02B1BACF186C32613468F88C8D0A0ED")
                .build();
        adView.loadAd(adRequest);
    }

/********************************************* QuickAction *******************************************************/
    private final QuickAction.OnActionItemClickListener mBaseQuickActionClickListener = new QuickAction.OnActionItemClickListener() {
        // Only the settings and info ids are acted on here. Any other id is ignored, because the
        // base menu holds only those two items.
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            Intent intent = new Intent();

            switch (actionId) {
                case ID_SETTINGS:
                    setSettings();
                    break;
                case ID_INFO:
                    openActivity(BaseOverflowActivity.this, InfoActivity.class, intent);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Serves both category-details menus. It handles both the start and the stop slide-show ids,
     * so the same listener works whichever of those two items the popup shows.
     */
    private final QuickAction.OnActionItemClickListener mCategoryDetailsQuickActionClickListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            Intent intent = new Intent();

            switch (actionId) {
                case ID_SLIDE_SHOW:
                    onSlideShowClick();
                    break;
                case ID_SLIDE_SHOW_STOP:
                    onSlideShowStopClick();
                    break;
                case ID_SETTINGS:
                    setSettings();
                    break;
                case ID_SHARING:
                    onSharingClick();
                    break;
                case ID_INFO:
                    openActivity(BaseOverflowActivity.this, InfoActivity.class, intent);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * This and the next three methods are empty hooks that give the share, slide show, stop and
     * settings items their behaviour. Without an override in a subclass, clicking that item does
     * nothing.
     */
    protected void onSharingClick() {
    }

    protected void onSlideShowClick() {
    }

    protected void onSlideShowStopClick() {
    }

    protected void setSettings() {
    }

/******************************************** QuickAction Init   **************************************************/
    protected void initBaseQuickActions() {
        // All items in one popup share this single text model, so their labels are styled alike.
        final ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(android.R.color.white, 18, ActionItemTextModel.NO_SEPARATOR_NEED, 0);

        Drawable iconSettings = getResources().getDrawable(
                R.drawable.img_quick_action_settings);
        ActionItem settingsItem = new ActionItem(ID_SETTINGS, getString(R.string.text_quickaction_settings), actionTextDescriptor, iconSettings);
        ActionItem infoItem = createInfoItem(actionTextDescriptor);

        // The popup shows settings, then info.
        mQuickAction = new QuickAction(this, R.drawable.popup_gray);
        mQuickAction.addActionItem(settingsItem);
        mQuickAction.addActionItem(infoItem);
        // The listener is attached after the items are added. The base listener reacts to only the
        // two ids that this menu contains.
        mQuickAction.setOnActionItemClickListener(mBaseQuickActionClickListener);
    } // initBaseQuickActions

    /**
     * A subclass chooses between this method and the WithStop variant. The two differ only in the
     * first item's id, label and icon, and both attach the same listener.
     */
    protected void initCategoryDetailsQuickActions() {
        final ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(android.R.color.white, 18, ActionItemTextModel.NO_SEPARATOR_NEED, 0);
        Drawable iconSlideShow = getResources().getDrawable(R.drawable.img_quick_action_slideshow);
        ActionItem slideShowItem = new ActionItem(ID_SLIDE_SHOW, getString(R.string.text_quickaction_slideshow), actionTextDescriptor, iconSlideShow);

        Drawable iconShare = getResources().getDrawable(R.drawable.img_quick_action_social);
        ActionItem shareItem = new ActionItem(ID_SHARING, getString(R.string.text_quickaction_share), actionTextDescriptor, iconShare);

        Drawable iconSettings = getResources().getDrawable(R.drawable.img_quick_action_settings);
        ActionItem settingsItem = new ActionItem(ID_SETTINGS, getString(R.string.text_quickaction_settings), actionTextDescriptor, iconSettings);

        mQuickAction = new QuickAction(this, R.drawable.popup_gray);
        // Items are added in display order: slide show, share, settings, info.
        mQuickAction.addActionItem(slideShowItem);
        mQuickAction.addActionItem(shareItem);
        mQuickAction.addActionItem(settingsItem);
        mQuickAction.addActionItem(createInfoItem(actionTextDescriptor));
        mQuickAction.setOnActionItemClickListener(mCategoryDetailsQuickActionClickListener);
    } // initCategoryDetailsQuickActions

    /**
     * The first item here carries ID_SLIDE_SHOW_STOP, so a click on it reaches
     * onSlideShowStopClick rather than onSlideShowClick.
     */
    protected void initCategoryDetailsQuickActionsWithStop() {
        final ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(android.R.color.white, 18, ActionItemTextModel.NO_SEPARATOR_NEED, 0);
        // The download item is built but not added to the menu
        Drawable iconDownload = getResources().getDrawable(R.drawable.img_quick_action_download);
        new ActionItem(ID_DOWNLOAD, getString(R.string.text_quickaction_download), actionTextDescriptor, iconDownload);

        Drawable iconSlideShow = getResources().getDrawable(R.drawable.img_quick_action_slideshow_stop);
        ActionItem slideShowItem = new ActionItem(ID_SLIDE_SHOW_STOP, getString(R.string.text_quickaction_slideshow_stop), actionTextDescriptor, iconSlideShow);

        Drawable iconShare = getResources().getDrawable(R.drawable.img_quick_action_social);
        ActionItem shareItem = new ActionItem(ID_SHARING, getString(R.string.text_quickaction_share), actionTextDescriptor, iconShare);

        Drawable iconSettings = getResources().getDrawable(R.drawable.img_quick_action_settings);
        ActionItem settingsItem = new ActionItem(ID_SETTINGS, getString(R.string.text_quickaction_settings), actionTextDescriptor, iconSettings);

        mQuickAction = new QuickAction(this, R.drawable.popup_gray);
        mQuickAction.addActionItem(slideShowItem);
        mQuickAction.addActionItem(shareItem);
        mQuickAction.addActionItem(settingsItem);
        mQuickAction.addActionItem(createInfoItem(actionTextDescriptor));
        mQuickAction.setOnActionItemClickListener(mCategoryDetailsQuickActionClickListener);
    } // initCategoryDetailsQuickActionsWithStop

    /**
     * All three menus use this helper, so the info item has the same id, label and icon
     * everywhere. Its ID_INFO routes to InfoActivity in both listeners.
     */
    private ActionItem createInfoItem(ActionItemTextModel actionTextDescriptor) {
        Drawable iconInfo = getResources().getDrawable(R.drawable.img_quick_action_info);
        return new ActionItem(ID_INFO, getString(R.string.text_quickaction_info), actionTextDescriptor, iconInfo);
    }
}
