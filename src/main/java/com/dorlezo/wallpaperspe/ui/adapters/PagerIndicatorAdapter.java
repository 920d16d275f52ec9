/*
 * Shows a strip of wallpaper thumbnails in which one position is marked with a frame image.
 * Tapping a row calls markItemSelected, which records the position, redraws the rows so only that
 * one shows its frame, and then informs the IndicatorSelectionListener. Outside code can call the
 * same method to move the mark, and setWallpapersList swaps the data while keeping the selection.
 */
package com.dorlezo.wallpaperspe.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.ImageUtils;

import java.util.ArrayList;

public class PagerIndicatorAdapter extends ArrayAdapter {

    private Context mContext;
    private ArrayList<Wallpaper> mWallpapers;

    /**
     * Position drawn with the frame. It starts at the constructor's value and changes only in
     * markItemSelected, so it is kept across setWallpapersList.
     */
    private int mSelectedPosition;
    private IndicatorSelectionListener mSelectionListener;

    public PagerIndicatorAdapter(Context context, int resource, int textViewResourceId, ArrayList<Wallpaper> objects, int position, IndicatorSelectionListener listener) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
        // getView, getCount and getItem read this field rather than the superclass, so replacing
        // it in setWallpapersList is enough for the rows to follow the new list.
        mWallpapers = objects;
        mSelectedPosition = position;
        mSelectionListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        Wallpaper wallpaper = mWallpapers.get(position);

        if (row == null) {

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.item_list_indicator, parent, false);

            holder = new ViewHolder();

            holder.imageThumb = (ImageView) row.findViewById(R.id.image_thumb_category);
            holder.imageFrame = (ImageView) row.findViewById(R.id.image_frame);
            holder.layoutParent = (RelativeLayout) row.findViewById(R.id.layout_parent);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // position, so a tap reports the position the row shows now.
        final int pos = position;
        holder.layoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markItemSelected(pos);
            }
        });

        String thumbUrl = Consts.DOMAIN_BASE_URL + wallpaper.getThumbPath();

        final ImageView imgView = holder.imageThumb;

        // Both branches are needed because a recycled row keeps the frame visibility of the
        // position it showed before.
        if (mSelectedPosition == position) {
            holder.imageFrame.setVisibility(View.VISIBLE);
        } else {
            holder.imageFrame.setVisibility(View.GONE);
        }

        // Load image, decode it to bitmap and display bitmap in ImageView
        ImageUtils.loadImageWithoutLoadingIcons(thumbUrl, holder.imageThumb, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The placeholder covers the old thumbnail of a recycled row until the new image
                // arrives.
                imgView.setImageResource(R.drawable.img_bg_grid_item_transparent);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return row;
    }

    @Override
    public int getCount() {
        return mWallpapers.size();
    }

    @Override
    public Wallpaper getItem(int position) {
        return mWallpapers.get(position);
    }

    public ArrayList<Wallpaper> getWallpapers() {
        return mWallpapers;
    }

    /**
     * The position is stored and the rows are redrawn before the listener runs, so the listener
     * already sees the new mark. For example, with 2 selected, a tap on row 5 moves the frame to 5
     * and then reports 5. The listener also fires when the position equals the current one.
     */
    public void markItemSelected(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
        mSelectionListener.onSelectItem(position);
    }

    public void setWallpapersList(ArrayList<Wallpaper> wallpapers) {
        mWallpapers = wallpapers;
        notifyDataSetChanged();
    }

    public interface IndicatorSelectionListener {
        void onSelectItem(int position);
    }

    private class ViewHolder {
        ImageView imageThumb;
        ImageView imageFrame;
        RelativeLayout layoutParent;
    }
}
