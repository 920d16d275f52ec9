/*
 * Builds the app's dialogs: a size form whose OK button checks width and height before passing
 * them to a caller's listener, a non-cancelable progress dialog, and a banner popup filled from
 * the shared BannerHelper. Each builder returns a Dialog without showing it, so showing it is up
 * to the caller. The int constants are dialog ids, and BaseImageTask passes DIALOG_PROGRESS to
 * Activity.showDialog. Results reach the caller only through the SetWallpaperDialogClickListener
 * and BannerClickListener callbacks.
 */
package com.dorlezo.wallpaperspe.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.WallpapersApp;
import com.dorlezo.wallpaperspe.service.api.BannerApiHelper;

public class DialogUtils {

    public final static int DIALOG_SET_WALLPAPER = 1;
    public final static int DIALOG_PROGRESS = 20;

    public static Dialog createSetWallpaperDialog(final Activity activity, final SetWallpaperDialogClickListener listener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_set_wallpaper, null);
        final EditText editSizeWidth = (EditText) v.findViewById(R.id.edit_text_dialog_w);
        final EditText editSizeHeight = (EditText) v.findViewById(R.id.edit_text_dialog_h);
        Button buttonOk = (Button) v.findViewById(R.id.button_dialog_ok);
        Button buttonCancel = (Button) v.findViewById(R.id.button_dialog_cancel);

        // set current parameters of physical pixels
        int dispayWidth = DisplayHelper.getDispalyWidth(activity);
        // The fields start with the screen's pixel size, which must still pass the limits checked
        // on OK; for example, a 720x1280 portrait screen passes the width check but fails the 960
        // height limit.
        editSizeWidth.setText(String.valueOf(dispayWidth));

        int dispayHeight = DisplayHelper.getDispalyHeight(activity);
        editSizeHeight.setText(String.valueOf(dispayHeight));

        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.text_dialog_set);
        builder.setView(v);
        builder.setCancelable(true);
        // The dialog is created before the listeners so they can close it. The OK and Cancel
        // buttons come from the layout, not from the builder, so they never close the dialog by
        // themselves.
        final Dialog dialog  = builder.create();

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String width = editSizeWidth.getText().toString();
                String height = editSizeHeight.getText().toString();

                // Empty fields only show a toast and leave the dialog open for correction.
                if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                    Toast.makeText(WallpapersApp.getAppContext(), R.string.text_fill_fields,
                            Toast.LENGTH_SHORT).show();

                } else {
                    // The fields hold digits only; they are read as double so that a number past
                    // int range still compares as too large.
                    double wid = Double.parseDouble(width);
                    // The limits below are inclusive: 1280 x 960 passes, 1281 x 500 is refused for
                    // width, and width is checked first, so 1300 x 1000 reports only the width.
                    double hei = Double.parseDouble(height);

                    // Ensure that the size does not exceed the allowed maximum
                    if (wid > 1280) {
                        Toast.makeText(WallpapersApp.getAppContext(), R.string.text_big_width,
                                Toast.LENGTH_SHORT).show();
                    } else if (hei > 960) {
                        Toast.makeText(WallpapersApp.getAppContext(), R.string.text_big_height,
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // set the wallpaper with the user settings
                        listener.onSetWallpaperDialogClickListener(width, height);

                        // This is reached only after the listener has received the field text as
                        // typed, not the parsed doubles. hide keeps the Dialog object, so it can
                        // be shown again with the last entered values.
                        dialog.hide();
                    }
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });

        return dialog;

    }

    public interface SetWallpaperDialogClickListener {
        public void onSetWallpaperDialogClickListener(String width, String height);
    }

    /**
     * Creates a ProgressDialog
     * @param context
     * @return ProgressDialog
     */
    public static Dialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.text_please_wait));
        // Not cancelable, so the back key cannot close it; whoever shows it must close it in code.
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createBannerDialog(final Context context, final BannerClickListener listener) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A plain Dialog is used here, so the title feature is removed before setContentView,
        // which Android requires to happen before content is set.
        final Dialog dialog  = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_dialog_banner);

        Button buttonQuit = (Button) dialog.findViewById(R.id.button_quit);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
        ImageView imgBanner = (ImageView) dialog.findViewById(R.id.img_banner);
        TextView textBanner = (TextView) dialog.findViewById(R.id.text_banner);

        // The banner views are filled and made clickable only once a bitmap has been stored;
        // otherwise the layout's defaults remain and the image does nothing on click.
        if (BannerHelper.getInstance().getBanner() != null) {
            // The stored colour has no leading '#', so "FF8800" becomes "#FF8800"; a value
            // parseColor cannot read throws IllegalArgumentException while the dialog is being
            // built.
            textBanner.setTextColor(Color.parseColor("#" + BannerHelper.getInstance().getBannerTextColor()));
            textBanner.setText(BannerHelper.getInstance().getBannerText());
            imgBanner.setImageBitmap(BannerHelper.getInstance().getBanner());
            imgBanner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click is reported through BannerApiHelper before the stored banner link
                    // is opened with ACTION_VIEW.
                    BannerApiHelper helper = new BannerApiHelper(context, null);
                    helper.sendBannerClickStatistic();

                    String url = BannerHelper.getInstance().getBannerUrl();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }
            });
        }

        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_full_dark));

        buttonQuit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Quit button and a cancel, such as the back key on this cancelable dialog,
                // both report onBannerQuitClick, leaving the meaning of quitting to the caller.
                listener.onBannerQuitClick();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onBannerQuitClick();
            }
        });


        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide does not fire the cancel listener, so this button closes the popup without
                // reporting a quit.
                dialog.hide();
            }
        });

        return dialog;
    }

    public interface BannerClickListener {
        public void onBannerQuitClick();
    }

}
