/*
 * Runs a list of wallpaper actions against one picture file on a background thread, after showing
 * the activity's progress dialog. doInBackground hands each Action in list order, with the path
 * and the optional size, to ImageUtils.doOnWallpaperAction, then returns the path.
 */
package com.dorlezo.wallpaperspe.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorlezo.wallpaperspe.model.Action;

import java.util.ArrayList;

/**
 *
 * Do asynchronous operations of different one wallpaper actions.
 *
 */
public class BaseImageTask extends AsyncTask<String, String, String> {

    private final ArrayList<Action> mActions;
    private final Activity mActivity;

    public BaseImageTask(Activity activity, ArrayList<Action> actions) {
        this.mActions = actions;
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mActivity.showDialog(DialogUtils.DIALOG_PROGRESS);
    }

    @Override
    protected String doInBackground(String... params) {
        String pathToPicture = params[0];
        int fakeImageWidth = 0, fakeImageHeight = 0;
        // Params are either just the path, or the path, width and height. With only the path, both
        // sizes stay 0, and a non-numeric size makes Integer.valueOf throw.
        if(params.length > 1){
            // Set the wallpaper settings from the user
            fakeImageWidth = Integer.valueOf(params[1]);
            fakeImageHeight = Integer.valueOf(params[2]);
        }

        for (int i = 0; i < mActions.size(); i++) {
            Action action = mActions.get(i);
            ImageUtils.doOnWallpaperAction(action, pathToPicture,
                    fakeImageWidth, fakeImageHeight);
        }
        return pathToPicture;
    }


}
