/*
 * Binds an array of Category objects to list rows. Each row shows a title chosen by the device
 * language, an image count, a thumbnail and an optional icon. getView reuses recycled rows through
 * a ViewHolder kept in the row tag. It then starts two image loads through ImageUtils; the
 * thumbnail's listener hides the row's progress bar when loading ends.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.Category;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.ImageUtils;

import java.util.Locale;

/**
 * Adapter for the list of wallpaper categories.
 */
public class CategoriesAdapter extends ArrayAdapter<Category> {

    private Context mContext;
    private Category[] mCategories;
    /**
     * Language code of the default locale, captured once at construction; a later locale change is
     * seen only by a newly built adapter.
     */
    private String mLocale;

    public CategoriesAdapter(Context context, int resource, int textViewResourceId, Category[] objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
        // getCount and getItem read this array directly rather than going through the superclass.
        mCategories = objects;
        mLocale = Locale.getDefault().getLanguage();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        ViewHolder holder;

        final Category category = mCategories[position];

        if (row == null) {

            // The cast requires an Activity context; any other Context throws ClassCastException
            // here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.item_list_categories, parent, false);

            holder = new ViewHolder();

            holder.imageThumbnail = (ImageView) row.findViewById(R.id.image_thumbnail);
            holder.imageIcon = (ImageView) row.findViewById(R.id.image_icon);
            holder.textTitle = (TextView) row.findViewById(R.id.text_category_title);
            holder.textCount = (TextView) row.findViewById(R.id.text_photos_count);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.progress_loading);

            // The tagged holder lets recycled rows skip the findViewById lookups.
            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }

        // The Russian title is used only when the language equals LOCALE_RU, ignoring case; every
        // other language gets the English title.
        if (mLocale.equalsIgnoreCase(Consts.LOCALE_RU)) {
            holder.textTitle.setText(category.getTitleRu());
        } else {
            holder.textTitle.setText(category.getTitleEn());
        }
        holder.textCount.setText(category.getCountImages());

        // Both paths are appended to DOMAIN_BASE_URL, so they must be relative to it.
        String thumbUrl = Consts.DOMAIN_BASE_URL + category.getThumb();
        String iconUrl = Consts.DOMAIN_BASE_URL + category.getIconPath();

        // Copied to final locals so the anonymous listener below can reach them.
        final ProgressBar progresBar = holder.progressBar;
        final ImageView imgView = holder.imageThumbnail;

        // The id string is parsed as an integer. Ids 1 to 3 show the icon, and 4 or more hide it.
        // Both branches are needed because a recycled row keeps whatever visibility its previous
        // category set.
        if (Integer.valueOf(category.getId()) < 4) {
            holder.imageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imageIcon.setVisibility(View.GONE);
        }

        // Load image, decode it to bitmap and display bitmap in ImageView
        ImageUtils.loadImageWithoutLoadingIcons(thumbUrl, holder.imageThumbnail, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The transparent placeholder replaces the previous thumbnail of a recycled row
                // while the new one loads.
                imgView.setImageResource(R.drawable.img_bg_grid_item_transparent);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Hidden on failure as well as on completion, so the progress bar does not stay up
                // on a broken image.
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

        // Load image, decode it to bitmap and display bitmap in corresponding ImageView
        ImageUtils.loadImageWithoutLoadingIcons(iconUrl, holder.imageIcon, null);

        return row;
    }

    @Override
    public int getCount() {
        return mCategories.length;
    }

    @Override
    public Category getItem(int position) {
        return mCategories[position];
    }

    private class ViewHolder {
        ProgressBar progressBar;
        ImageView imageThumbnail;
        ImageView imageIcon;
        TextView textTitle;
        TextView textCount;
    }
}
