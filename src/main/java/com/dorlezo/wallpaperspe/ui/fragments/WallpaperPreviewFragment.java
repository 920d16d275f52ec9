/*
 * Shows one wallpaper's large thumbnail with a like toggle and keeps the wallpaper's like state in
 * step with the server. The factory stores the wallpaper in the fragment arguments, and
 * onCreateView reads it back, binds the views and starts the image load. When the image finishes
 * loading, the listener hides the progress bar and reveals the like controls. Tapping those
 * controls sends a toggle request with this fragment as the result receiver, and onReceiveResult
 * writes the returned state into both the views and the wallpaper.
 */
package com.dorlezo.wallpaperspe.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.Like;
import com.dorlezo.wallpaperspe.io.gsonmodels.LikeResponse;
import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.io.response.LikeResponseHandler;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.LikeApiHelper;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Extras;
import com.dorlezo.wallpaperspe.utils.ImageUtils;

public class WallpaperPreviewFragment extends Fragment
        implements DetachableResultReceiver.Receiver {
    /**
     * Read from the arguments in onCreateView and updated in place after each successful like
     * toggle, so later reads see the server's state.
     */
    private Wallpaper mWallpaper;
    private View mView;
    private ImageView mImage;
    private ProgressBar mProgressLoading;
    private LinearLayout mLayoutLike;
    private CheckBox mCheckLike;
    private TextView mTextLikeCount;

    /**
     * Passing the wallpaper as a Parcelable argument lets the framework give it back when it
     * recreates the fragment, so onCreateView can always read it from getArguments.
     */
    public static WallpaperPreviewFragment newInstance(Wallpaper _wallpaperItem) {
        WallpaperPreviewFragment f = new WallpaperPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(Extras.WALLPAPER_ITEM, _wallpaperItem);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_item_wallpaper, container, false);
        // Views must be looked up before fillViews runs, because fillViews writes into
        // mTextLikeCount and mImage.
        initViews();
        mWallpaper = getArguments().getParcelable(Extras.WALLPAPER_ITEM);
        fillViews();
        return mView;
    }
    private void initViews() {
        mImage = (ImageView) mView.findViewById(R.id.image_wallpaper);
        mProgressLoading = (ProgressBar) mView.findViewById(R.id.progress_loading);
        mLayoutLike = (LinearLayout) mView.findViewById(R.id.layout_like);
        // The listener is a final field set during construction, so it is already non-null when
        // onCreateView reaches this point.
        mLayoutLike.setOnClickListener(mListenerLike);
        mTextLikeCount = (TextView) mView.findViewById(R.id.text_view_like_count_fragment);
        mCheckLike = (CheckBox) mView.findViewById(R.id.check_like);
    }

    private void fillViews() {
        String thumbUrl = Consts.DOMAIN_BASE_URL + mWallpaper.getThumbPathBig();
        mTextLikeCount.setText(mWallpaper.getLikeCount());
        try {
            ImageUtils.loadImageWithoutLoadingIcons(thumbUrl, mImage, mImageLoadingListener);
        } catch (OutOfMemoryError e) {
            Toast.makeText(getActivity(), "To many picture, please wait 45 minutes", Toast.LENGTH_SHORT).show();
        }
    }
    private final ImageLoadingListener mImageLoadingListener = new ImageLoadingListener( ) {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Only the image changes on failure, so the progress bar stays visible and the like
            // layout is not shown.
            mImage.setImageResource(R.drawable.img_mistake);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The like controls appear only after a successful load, so a like cannot be toggled
            // before the image is on screen.
            mProgressLoading.setVisibility(View.GONE);
            mLayoutLike.setVisibility(View.VISIBLE);
            // The wallpaper's liked flag is a string, and only "1" counts as liked; any other
            // value leaves the box unchecked.
            mCheckLike.setChecked(mWallpaper.getIsLiked().equals("1"));
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    };
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only STATUS_OK is handled, and other result codes are ignored.
        switch (resultCode) {
            // result of a like toggle request
            case RequestService.STATUS_OK: {
                Response response = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
                if (response.isSuccessed()) {
                    LikeResponse likeResponse = response.getAllBundleParams().getParcelable(LikeResponseHandler.KEY_LIKE);
                    Like like = likeResponse.getLike();
                    // The server's like state and count replace the local ones, keeping the view
                    // and the wallpaper handed back to the grid in step with the server.
                    mCheckLike.setChecked(like.getIsLike().equals("1"));
                    String count = like.getLikeCount();
                    mTextLikeCount.setText(count);
                    mWallpaper.setLike(like.getIsLike());
                    mWallpaper.setLikeCount(count);
                    break;
                }
                // Reached when the server reports failure, leaving the checkbox, count and
                // wallpaper unchanged.
                break;
            }
        }
    }
    private final View.OnClickListener mListenerLike = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The fragment is passed as the receiver, so the server's reply comes back through
            // onReceiveResult, not through the click handler.
            new LikeApiHelper(getActivity(), WallpaperPreviewFragment.this).
                    toggleLike(getActivity(), mWallpaper.getId());
        }

    };
}
