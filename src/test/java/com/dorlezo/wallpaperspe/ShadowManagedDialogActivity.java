package com.dorlezo.wallpaperspe;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host shim: Robolectric's ShadowActivity builds a managed dialog with onCreateDialog(int) alone,
 * where Android calls onCreateDialog(int, Bundle), which the details screen overrides. This shadow
 * builds and dismisses managed dialogs as Android does; the rest is ShadowActivity's.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {

    @RealObject
    private Activity activity;
    /**
     * Dialogs are kept by id, so onCreateDialog runs once per id and later calls show the same
     * dialog again.
     */
    private final Map<Integer, Dialog> dialogs = new HashMap<>();

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            // The protected two-argument onCreateDialog is reached by reflection, so the details
            // screen's override is the one called.
            dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            // A null dialog is not stored, so a later call for the same id tries to build it
            // again.
            if (dialog == null) {
                return false;
            }
            dialogs.put(id, dialog);
        }
        dialog.show();
        return true;
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        // The id must have been shown before, or the lookup is null and dismiss throws a
        // NullPointerException.
        dialogs.get(id).dismiss();
    }
}
