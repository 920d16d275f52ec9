package net.londatiga.android;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction: an id handed to the click listener, a title styled by its
 * ActionItemTextModel and/or an icon. An item set not clickable ignores taps.
 */
public class ActionItem {

    private final int mActionId;
    private final String mTitle;
    private final ActionItemTextModel mTextModel;
    private final Drawable mIcon;
    /**
     * Items are clickable until set otherwise.
     */
    private boolean mClickable = true;

    /**
     * A null title gives an icon-only item and a null icon a text-only one. The text model is read
     * whenever the title is set.
     */
    public ActionItem(int actionId, String title, ActionItemTextModel textModel, Drawable icon) {
        mActionId = actionId;
        mTitle = title;
        mTextModel = textModel;
        mIcon = icon;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public ActionItemTextModel getTextModel() {
        return mTextModel;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
