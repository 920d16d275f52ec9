/*
 * Describes one wallpaper category as Gson reads it: id, Russian and English titles, icon path,
 * thumbnail and image count, all kept as strings. It goes in and out of a Parcel in a fixed field
 * order. Unlike the other models here, it has a public no-argument constructor and setters, so
 * code can also build one by hand.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("title_ru")
    private String mTitleRu;

    @SerializedName("title_en")
    private String mTitleEn;

    @SerializedName("icon_path")
    private String mIconPath;

    @SerializedName("thumb")
    private String mThumb;

    /**
     * Kept as a string even though it holds a count, so it must be parsed before any arithmetic.
     */
    @SerializedName("count_images")
    private String mCountImages;

    /**
     * Lets code create a Category and fill it through the setters below.
     */
    public Category() {
    }

    public String getId() {
        return mId;
    }

    public String getTitleRu() {
        return mTitleRu;
    }

    public String getTitleEn() {
        return mTitleEn;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public String getThumb() {
        return mThumb;
    }

    public String getCountImages() {
        return mCountImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings in the order the private Parcel constructor reads them. Adding or
        // moving a field means changing both together, or every later field is read into the wrong
        // member.
        dest.writeString(mId);
        dest.writeString(mTitleRu);
        dest.writeString(mTitleEn);
        dest.writeString(mIconPath);
        dest.writeString(mThumb);
        dest.writeString(mCountImages);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    private Category(Parcel in) {
        mId = in.readString();
        mTitleRu = in.readString();
        mTitleEn = in.readString();
        mIconPath = in.readString();
        mThumb = in.readString();
        mCountImages = in.readString();
    }

    public void setId(String pId) {
        mId = pId;
    }

    public void setTitleRu(String pTitleRu) {
        mTitleRu = pTitleRu;
    }

    public void setTitleEn(String pTitleEn) {
        mTitleEn = pTitleEn;
    }

    public void setIconPath(String pIconPath) {
        mIconPath = pIconPath;
    }

    public void setThumb(String pThumb) {
        mThumb = pThumb;
    }

    public void setCountImages(String pCountImages) {
        mCountImages = pCountImages;
    }

}
