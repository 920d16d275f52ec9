/*
 * Tests the settings screen opened from the home screen's overflow popup. It checks that
 * confirming stores the interval, the widget category flags and the chosen category. Confirming
 * also broadcasts a widget update to every placed widget and finishes the screen. Going home
 * through the up button leaves the stored values as they were. Values are read back through Prefs,
 * and broadcasts and started activities are read through Robolectric's shadows.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorlezo.wallpaperspe.ui.HomeActivity;
import com.dorlezo.wallpaperspe.ui.SettingsActivity;
import com.dorlezo.wallpaperspe.ui.widget.WallpapersWidget;
import com.dorlezo.wallpaperspe.utils.Prefs;

import org.junit.Test;

public class SettingsActivityTest extends AppTestBase {

    /** Opens the settings from the home screen's overflow popup. */
    private SettingsActivity openSettings() {
        HomeActivity home = startHome();
        click(home, R.id.action_overflow);
        clickPopupItem("Settings");
        // The settings are started with the real intent home produced, so they get the same
        // category arrays as in the app.
        return start(SettingsActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void confirmSavesTheSettingsAndUpdatesEveryWidget() {
        // A placed widget is needed so the update broadcast has an id to carry.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WallpapersWidget.class, R.layout.widget);
        // Storing "6" as the chosen category makes the spinner open on Space, the third of the ids
        // 4 to 7.
        Prefs.setStringProperty(app, R.string.pref_widget_category_choused, "6");
        SettingsActivity settings = openSettings();
        // The interval field opens showing the stored default of "20".
        assertEquals("20", ((EditText) settings.findViewById(R.id.editText_uprdate_time)).getText().toString());
        Spinner spinner = (Spinner) settings.findViewById(R.id.spinner_category);
        assertEquals("Space", spinner.getSelectedItem());

        ((EditText) settings.findViewById(R.id.editText_uprdate_time)).setText("7");
        settings.findViewById(R.id.checkBox_favorite).performClick();
        // Spinner index 1 is category id "5", which confirm stores as the chosen category.
        spinner.setSelection(1);
        idle();
        // Older broadcasts are cleared so index 0 below is the update sent by confirm.
        shadowOf(app).clearBroadcastIntents();
        click(settings, R.id.action_settings_yes);

        assertEquals("7", Prefs.getStringProperty(app, R.string.pref_key_show_time));
        // Clicking the favourite box turns favourite off, while new stays on.
        assertFalse(Prefs.getBooleanProperty(app, R.string.pref_widget_category_favorite));
        assertTrue(Prefs.getBooleanProperty(app, R.string.pref_widget_category_new));
        assertEquals("5", Prefs.getStringProperty(app, R.string.pref_widget_category_choused));
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        // The update names exactly the one placed widget.
        assertArrayEquals(new int[] {widgetId}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertTrue(settings.isFinishing());

        // an empty time is stored as one second; with "other" unchecked the chosen category stays
        settings = openSettings();
        ((EditText) settings.findViewById(R.id.editText_uprdate_time)).setText("");
        // Unchecking "other" makes confirm keep the stored "5", though the spinner now points at
        // index 3.
        settings.findViewById(R.id.checkBox_category).performClick();
        ((Spinner) settings.findViewById(R.id.spinner_category)).setSelection(3);
        idle();
        click(settings, R.id.action_settings_yes);
        // An empty interval is stored as "1".
        assertEquals("1", Prefs.getStringProperty(app, R.string.pref_key_show_time));
        assertFalse(Prefs.getBooleanProperty(app, R.string.pref_widget_category_other));
        assertEquals("5", Prefs.getStringProperty(app, R.string.pref_widget_category_choused));
    }

    @Test
    public void homeLeavesWithoutSaving() {
        SettingsActivity settings = openSettings();
        ((EditText) settings.findViewById(R.id.editText_uprdate_time)).setText("9");
        CheckBox popular = (CheckBox) settings.findViewById(R.id.checkBox_populare);
        popular.performClick();
        // The popular box starts checked, so one click leaves it unchecked.
        assertFalse(popular.isChecked());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Neither the edited interval nor the popular flag is saved when leaving by the up button.
        assertEquals("20", Prefs.getStringProperty(app, R.string.pref_key_show_time));
        assertTrue(Prefs.getBooleanProperty(app, R.string.pref_widget_category_popular));
        // The up button starts HomeActivity and finishes the settings.
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
