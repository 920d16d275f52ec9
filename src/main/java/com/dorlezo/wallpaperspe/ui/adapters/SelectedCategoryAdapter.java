/*
 * Binds a growing list of wallpapers to grid cells, each showing a thumbnail and a like checkbox
 * with its count. A tap on a cell's like area passes that wallpaper's id to LikeClickListener, and
 * the caller later feeds a Like result back through updateLike, which patches the matching
 * wallpapers in place. Binding one of the last cells of a list longer than 48 calls
 * OnGridBottomListener so the caller can append more. getWallpapers exposes the live list for that
 * purpose.
 */
package com.dorlezo.wallpaperspe.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.Like;
import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.ImageUtils;
import com.dorlezo.wallpaperspe.utils.OnGridBottomListener;

import java.util.ArrayList;

public class SelectedCategoryAdapter extends ArrayAdapter<Wallpaper> {

    private Context mContext;
    private LikeClickListener mLikeListener;
    private ArrayList<Wallpaper> mWallpapers;
    private OnGridBottomListener mGridBottomListener;

    public SelectedCategoryAdapter(Context context, int resource, int textViewResourceId, ArrayList<Wallpaper> objects, LikeClickListener likeListener, OnGridBottomListener gridBottomListener) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
        // Kept by reference; getCount, getItem, getView and updateLike all work on this same list.
        mWallpapers = objects;
        mLikeListener = likeListener;
        mGridBottomListener = gridBottomListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        final Wallpaper wallpaper = mWallpapers.get(position);

        if (row == null) {

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.item_list_selected_category, parent, false);

            holder = new ViewHolder();

            holder.imageThumb = (ImageView) row.findViewById(R.id.image_thumb_category);
            holder.checkLike = (CheckBox) row.findViewById(R.id.check_like);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.progress_loading);
            holder.layoutLike = (LinearLayout) row.findViewById(R.id.layout_like);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }

        String likeCount = wallpaper.getLikeCount();
        // A trailing space is appended to the count shown beside the checkbox.
        holder.checkLike.setText(likeCount + " ");
        // Checked only when getIsLiked is exactly "1"; any other string leaves it unchecked. The
        // state is set on every bind because recycled cells keep their old check state.
        holder.checkLike.setChecked(wallpaper.getIsLiked().equals("1"));

        final int pos = position;
        // The wallpaper is looked up in mWallpapers at click time rather than taken from the
        // captured object, so the id comes from whatever the list holds at pos when tapped.
        holder.layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLikeListener.onLikeClick(mWallpapers.get(pos).getId());
            }
        });

        String thumbUrl = Consts.DOMAIN_BASE_URL + wallpaper.getThumbPath();

        final ProgressBar progresBar = holder.progressBar;
        final ImageView imgView = holder.imageThumb;
        // Load image, decode it to bitmap and display bitmap in ImageView
        ImageUtils.loadImageWithoutLoadingIcons(thumbUrl, holder.imageThumb, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imgView.setImageResource(R.drawable.img_bg_grid_item_transparent);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Hidden on failure as well as on completion, so the progress bar does not remain
                // over a broken thumbnail.
                progresBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progresBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Ask for the next page when the grid nears its end
        if (position == mWallpapers.size() - 2 && mWallpapers.size() > 48) {
            mGridBottomListener.onGridBottom(position);
        }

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
     * Checks every wallpaper and copies the liked flag and count onto each one whose id equals the
     * Like's id. The remove and add at i put the same object back at the same index, so size and
     * order are unchanged. The method does not call notifyDataSetChanged, so cells show the change
     * only once they are rebound or the caller notifies.
     */
    public void updateLike(Like like) {
        for (int i = 0; i < mWallpapers.size(); i++) {
            Wallpaper wall = mWallpapers.get(i);
            if (wall.getId().equals(like.getId())) {
                wall.setLike(like.getIsLike());
                wall.setLikeCount(like.getLikeCount());
                mWallpapers.remove(i);
                mWallpapers.add(i, wall);
            }
        }
    }

    public interface LikeClickListener {
        void onLikeClick(String wallpaperId);
    }

    private class ViewHolder {
        ProgressBar progressBar;
        ImageView imageThumb;
        CheckBox checkLike;
        LinearLayout layoutLike;
    }
}
