/*
 * Holds fixed text settings for an action item: a text color resource, a text size, a separator
 * flag and a separator length. The shorter constructors chain into the four-argument one, filling
 * an omitted size or length with -1 and an omitted flag with false. The no-argument form uses the
 * platform's white color resource.
 */
package net.londatiga.android;

public class ActionItemTextModel {

    /**
     * Named values to pass as the boolean separator argument of the constructors.
     */
    public static boolean WITH_SEPARATOR = true;
    public static boolean NO_SEPARATOR_NEED = false;
    private final int mTextColorResId;
    private final boolean mIsSeparatorNeed;
    private final int mSeparatorLength; // -1 when not specified
    /**
     * Set to -1 by the constructors that take no size argument.
     */
    private final int mTextSize;

    public ActionItemTextModel() {
        this(android.R.color.white, -1, NO_SEPARATOR_NEED);
    }

    public ActionItemTextModel(int mTextColorResId) {
        this(mTextColorResId, -1, NO_SEPARATOR_NEED);
    }

    public ActionItemTextModel(int mTextColorResId, int mTextSize) {
        this(mTextColorResId, mTextSize, NO_SEPARATOR_NEED);
    }

    public ActionItemTextModel(int mTextColorResId, boolean mIsSeparatorNeed) {
        this(mTextColorResId, -1, mIsSeparatorNeed);
    }

    public ActionItemTextModel(int mTextColorResId, int mTextSize, boolean mIsSeparatorNeed) {
        this(mTextColorResId, mTextSize, mIsSeparatorNeed, -1);
    }

    public ActionItemTextModel(int mTextColorResId, int mTextSize, boolean mIsSeparatorNeed,
                               int mSeparatorLength) {
        this.mTextColorResId = mTextColorResId;
        this.mTextSize = mTextSize;
        this.mIsSeparatorNeed = mIsSeparatorNeed;
        this.mSeparatorLength = mSeparatorLength;
    }

    public int getTextColorResId() {
        return mTextColorResId;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public boolean isSeparatorNeed() {
        return mIsSeparatorNeed;
    }

    public int getSeparatorLength() {
        return mSeparatorLength;
    }

}
