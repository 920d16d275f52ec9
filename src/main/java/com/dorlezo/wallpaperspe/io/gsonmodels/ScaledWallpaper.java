/*
 * Holds the single "image" string of a scaled-wallpaper reply and carries it through a Parcel as
 * one string.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScaledWallpaper implements Parcelable {

	@SerializedName("image")
	private String mImage;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mImage);
	}

	public static final Parcelable.Creator<ScaledWallpaper> CREATOR = new Parcelable.Creator<ScaledWallpaper>() {
		public ScaledWallpaper createFromParcel(Parcel in) {
			return new ScaledWallpaper(in);
		}

		public ScaledWallpaper[] newArray(int size) {
			return new ScaledWallpaper[size];
		}
	};

	private ScaledWallpaper(Parcel in) {
		// Reads back the one string that writeToParcel wrote.
		mImage = in.readString();
	}

	public String getImage() {
		return mImage;
	}
}
