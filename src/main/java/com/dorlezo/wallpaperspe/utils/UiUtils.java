/*
 * Small UI helpers: a progress dialog factory, a one-button alert, and a TextWatcher that keeps a
 * fixed prefix at the start of a phone field.
 */
package com.dorlezo.wallpaperspe.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

public class UiUtils {
	
    public static ProgressDialog newProgressDialog(Context context, boolean isCancelable, String text) {
		ProgressDialog d = new ProgressDialog(context);
		d.setMessage(text);
		d.setCancelable(isCancelable);
		return d;			
	}
    
    public static void showAlertDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is always "Loading..." whatever the message. With cancel disabled, only the OK
        // button, whose null listener just closes the dialog, can dismiss it.
        builder.setTitle("Loading...")
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, null);
        builder.create().show();
	}
    
    public static TextWatcher getPhoneTextWatcherNewInstance(final String pattern) {
    	
		return new TextWatcher() {
			
			private boolean isRestrictedDeleting = false; 
			private boolean isAutoCleaning;
			private boolean isAttemptToTypeFromBegin = true;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// A single-character delete that starts inside the prefix counts as restricted,
				// unless it comes from the clear that afterTextChanged itself issues.
				isRestrictedDeleting = (before - count == 1) && ((start < pattern.length()) && !isAutoCleaning);

				isAutoCleaning = false;
				
				// For example, with pattern "+7", typing at index 0 of "+71" gives start 0 and
				// length 4, so the field is reset to "+7". Deleting the "7" instead sets the
				// delete flag, which also resets the field to "+7".
				isAttemptToTypeFromBegin = (start < pattern.length()) && (s.length() > pattern.length()); 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (isRestrictedDeleting) {
					s.replace(0, s.length(), pattern);
					
					isRestrictedDeleting = false;
					
				} else if (isAttemptToTypeFromBegin) {
					isAutoCleaning = true;
					s.clear();
					s.append(pattern);
				}
			}
		};
	}

}
