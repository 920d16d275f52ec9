/*
 * Holds one editing step: an integer key and an optional RectF crop rectangle, which the mode-only
 * constructor leaves null, so callers of getCropping must allow null.
 */
package com.dorlezo.wallpaperspe.model;

import android.graphics.RectF;

public class Action {

	private int mActionKey;

	private RectF mCropping;

	public Action(int actionKey, RectF cropping) {
		mActionKey = actionKey;
		mCropping = cropping;
	}

	public Action(int mode) {
		mActionKey = mode;
		mCropping = null;
	}

	public int getActionKey() {
		return mActionKey;
	}

	public void setActionKey(int actionKey) {
		mActionKey = actionKey;
	}

	public RectF getCropping() {
		return mCropping;
	}

	public void setCropping(RectF cropping) {
		mCropping = cropping;
	}

}
