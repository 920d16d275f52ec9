/*
 * Supplies a ViewPager with one WallpaperPreviewFragment per wallpaper, created on demand from the
 * list, and sets each page's width so several pages share the screen. The page count follows the
 * list size, and setWallpapersList swaps the list and asks the pager to refresh.
 */
package com.dorlezo.wallpaperspe.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.ui.fragments.WallpaperPreviewFragment;

import java.util.ArrayList;

public class WallpapersPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<Wallpaper> mWallpapers;
    private int mNumPagesOnScreen;

    public WallpapersPagerAdapter(Context context, FragmentManager fm, ArrayList<Wallpaper> objects, int numPagesOnScreen) {
        super(fm);
        mContext = context;
        mWallpapers = objects;
        mNumPagesOnScreen = numPagesOnScreen;
    }

    @Override
    public Fragment getItem(int i) {
        return WallpaperPreviewFragment.newInstance(mWallpapers.get(i));
    }

    @Override
    public int getCount() {
        return mWallpapers.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes this fraction of the pager width; for example, numPagesOnScreen 3 gives
        // 1/3 ≈ 0.33 per page. A value of 0 would make the float division return Infinity.
        return 1f / mNumPagesOnScreen;
    }

    public void setWallpapersList(ArrayList<Wallpaper> wallpapers) {
        mWallpapers = wallpapers;
        notifyDataSetChanged();
    }

}
