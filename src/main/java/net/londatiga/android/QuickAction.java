/*
 * Builds a popup whose root stacks an arrow image above a track of item rows, and shows it below
 * an anchor view. Items are added in order with addActionItem, and each gets the next position
 * from mItemCount. The listener is read at tap time, so it may be set before or after the items
 * are added. show only toggles the arrow and focus, then drops the popup down.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlezo.wallpaperspe.R;

/**
 * Popup of ActionItems shown at an anchor view: vertical by default, horizontal when built with
 * orientation 0. A tap on a clickable item calls the listener with (source, position, actionId)
 * and closes the popup.
 */
public class QuickAction {

    public static final int NO_ARROW_NEED = 0;
    public static final int WITH_ARROW = 1;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final ImageView mArrow;
    private final LinearLayout mTrack;
    /**
     * The next position to hand out; positions start at 0 in the order items are added.
     */
    private int mItemCount = 0;
    private OnActionItemClickListener mListener;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public QuickAction(Context context, int backgroundResId) {
        this(context, backgroundResId, LinearLayout.VERTICAL);
    }

    public QuickAction(Context context, int backgroundResId, int orientation) {
        mContext = context;
        mArrow = new ImageView(context);
        mArrow.setImageResource(R.drawable.img_quickaction_arrow);
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation);
        mTrack.setBackgroundResource(backgroundResId);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(mArrow);
        root.addView(mTrack);

        // Both sides wrap their content, so the popup is as large as its items.
        mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside the popup close it.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void addActionItem(final ActionItem item) {
        // The position is fixed here and captured by the click handler below.
        final int pos = mItemCount++;
        LinearLayout itemView = new LinearLayout(mContext);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        itemView.setPadding(padding, padding, padding, padding);

        if (item.getIcon() != null) {
            ImageView icon = new ImageView(mContext);
            icon.setImageDrawable(item.getIcon());
            itemView.addView(icon);
        }
        ActionItemTextModel textModel = item.getTextModel();
        // A titled item must have a text model, since its colour is read from that model
        // unconditionally.
        if (item.getTitle() != null) {
            TextView title = new TextView(mContext);
            title.setText(item.getTitle());
            title.setPadding(padding, 0, 0, 0);
            title.setTextColor(mContext.getResources().getColor(textModel.getTextColorResId()));
            // A text size of -1 keeps the TextView's default size.
            if (textModel.getTextSize() != -1) {
                title.setTextSize(textModel.getTextSize());
            }
            itemView.addView(title);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a non-clickable item neither calls the listener nor closes the popup.
                if (item.isClickable()) {
                    if (mListener != null) {
                        mListener.onItemClick(QuickAction.this, pos, item.getActionId());
                    }
                    mWindow.dismiss();
                }
            }
        });
        mTrack.addView(itemView);

        // A separator follows only titled items whose model asks for one: as wide as the model's
        // length in dp, one pixel high, in the title colour.
        if (item.getTitle() != null && textModel.isSeparatorNeed()) {
            View separator = new View(mContext);
            separator.setBackgroundColor(mContext.getResources().getColor(textModel.getTextColorResId()));
            mTrack.addView(separator, new LinearLayout.LayoutParams(dp(textModel.getSeparatorLength()), 1));
        }
    }

    /**
     * Shows the popup below the anchor, with an arrow pointing at it for WITH_ARROW and none for
     * NO_ARROW_NEED; a focusable popup takes the key focus from the screen.
     */
    public void show(View anchor, int arrow, boolean focusable) {
        // GONE rather than INVISIBLE, so without the arrow the track sits at the top of the popup.
        mArrow.setVisibility(arrow == WITH_ARROW ? View.VISIBLE : View.GONE);
        mWindow.setFocusable(focusable);
        mWindow.showAsDropDown(anchor);
    }

    private int dp(int value) {
        // Converts dp to pixels by the screen density, rounded: at density 1.5, dp(8) is 12
        // pixels.
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}
