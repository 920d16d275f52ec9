/*
 * Holds a category-list reply parsed by Gson: the "code" string and the "data" array of Category.
 * It can be passed in a Parcel; writeToParcel writes the code and then the array, and the private
 * constructor reads them back in that order.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class CategoriesResponse implements Parcelable {

    @SerializedName("code")
    private String mCode;

    /**
     * A reply without "data" leaves this null, and that null survives a Parcel round trip.
     */
    @SerializedName("data")
    private Category[] mCategories;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        // Each Category writes itself through its own writeToParcel; this order must match the
        // reading constructor.
        dest.writeParcelableArray(mCategories, 0);
    }

    public static final Parcelable.Creator<CategoriesResponse> CREATOR = new Parcelable.Creator<CategoriesResponse>() {
        public CategoriesResponse createFromParcel(Parcel in) {
            return new CategoriesResponse(in);
        }

        public CategoriesResponse[] newArray(int size) {
            return new CategoriesResponse[size];
        }
    };

    private CategoriesResponse(Parcel in) {
        mCode = in.readString();
        // readParcelableArray returns a Parcelable[], so the elements are copied into a Category[];
        // the app's class loader finds Category.
        Parcelable[] categories = in.readParcelableArray(Category.class.getClassLoader());
        mCategories = categories == null ? null : Arrays.copyOf(categories, categories.length, Category[].class);

    }

    public String getCode() {
        return mCode;
    }

    public Category[] getCategories() {
        return mCategories;
    }
}
