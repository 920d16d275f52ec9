/*
 * Holds the current banner's link, bitmap, caption text, caption colour, id and image URL in one
 * process-wide object reached through getInstance. Callers fill it with the setters, and
 * DialogUtils.createBannerDialog later reads the bitmap, text, colour and link from that same
 * instance. The values must therefore be set before that dialog is built.
 */
package com.dorlezo.wallpaperspe.utils;

import android.graphics.Bitmap;

public class BannerHelper {


    private String mBannerUrl;
    private Bitmap mBannerImage;
    private String mBannerText;
    private String mBannerTextColor;
    private int mBannerId;
    private String mBannerImageUrl;

    /**
     * Created on the first getInstance call and returned unchanged afterwards, so every caller
     * reads and writes one shared set of banner values.
     */
    private static BannerHelper instance;
    private BannerHelper() {
        super();
    }

    public static BannerHelper getInstance() {
        if (instance == null) {
            instance = new BannerHelper();
        }
        return instance;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.mBannerUrl = bannerUrl;
    }

    public void setBanner(Bitmap bitmap) {
        this.mBannerImage = bitmap;
    }

    public Bitmap getBanner() {
        return mBannerImage;
    }

    public void setBannerText(String text) {
        this.mBannerText = text;
    }

    public String getBannerText() {
        return mBannerText;
    }

    public String getBannerTextColor() {
        return mBannerTextColor;
    }

    public void setBannerTextColor(String bannerTextColor) {
        this.mBannerTextColor = bannerTextColor;
    }

    public int getBannerId() {
        return mBannerId;
    }

    public void setBannerId(int bannerId) {
        this.mBannerId = bannerId;
    }

    public void setBannerImageUrl(String url) {
        this.mBannerImageUrl = url;
    }

    public String getBannerImageUrl() {
        return mBannerImageUrl;
    }

}
