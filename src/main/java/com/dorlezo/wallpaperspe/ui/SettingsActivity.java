/*
 * Lets the user set how the home-screen widget behaves: an update time typed into a text field,
 * four category flags from checkboxes, and one category from a spinner. onCreate loads the stored
 * values from Prefs into the views and into the boolean fields, and the click listeners then keep
 * those fields in step with each checkbox. Nothing is written until the confirm menu action runs.
 * That action saves every value, stores the spinner's category id only when the other flag is on,
 * broadcasts a widget update and closes the screen. The spinner is filled only when the launching
 * intent carries a category bundle.
 */
package com.dorlezo.wallpaperspe.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.ui.widget.WallpapersWidget;
import com.dorlezo.wallpaperspe.utils.Extras;
import com.dorlezo.wallpaperspe.utils.Prefs;

public class SettingsActivity extends SherlockActivity {

	/**
	 * Id of the category now shown in the spinner; only the spinner listener assigns it, so it
	 * stays null when no category bundle arrives.
	 */
	private String mIdCategory;

	/**
	 * Working copies of the four checkbox states, loaded from Prefs in initCheckBox and written
	 * back only by the confirm action, so leaving the screen any other way discards changes.
	 */
	private boolean mBooleanFavorite = false;
	private boolean mBooleanNew = false;
	private boolean mBooleanPopular = false;
	private boolean mBooleanOther = false;

	private EditText mEditTime;
	private CheckBox mCheckboxFavorite;
	private CheckBox mCheckboxNew;
	private CheckBox mCheckboxPopular;
	private CheckBox mCheckboxOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		initActionBar();

		mEditTime = (EditText) findViewById(R.id.editText_uprdate_time);
		String stringTime = Prefs.getStringProperty(this, R.string.pref_key_show_time);
		mEditTime.setText(stringTime);
		
		initCategory();
		// initCheckBox must run before the addListener calls, because they dereference the
		// checkbox fields it assigns.
		initCheckBox();
		
		addListenerOnChekFavorite();
		addListenerOnChekNew();
		addListenerOnChekPopular();
		addListenerOnChekOther();
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled actions return true; any other id goes to the superclass.
		boolean result = true;
		Intent intent = new Intent();
		switch (item.getItemId()) {
			case android.R.id.home:
				intent.setClass(this, HomeActivity.class);
				// CLEAR_TOP returns to an existing HomeActivity in the task by closing the
				// activities above it, rather than stacking a new one; finish then removes this
				// screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.action_settings_yes:
				String stringGetTime = mEditTime.getText().toString();
				// An empty field falls back to "1"; any other text is stored as typed.
				String intTime = "1";
				
				if (!TextUtils.isEmpty(stringGetTime)) {
				 intTime = stringGetTime; 
				}
				
				Prefs.setStringProperty(this, R.string.pref_key_show_time, intTime);
				Prefs.setBooleanProperty(this, R.string.pref_widget_category_favorite, mBooleanFavorite);
				Prefs.setBooleanProperty(this, R.string.pref_widget_category_new, mBooleanNew);
				Prefs.setBooleanProperty(this, R.string.pref_widget_category_popular, mBooleanPopular);
				Prefs.setBooleanProperty(this, R.string.pref_widget_category_other, mBooleanOther);
				// The spinner's id is saved only when the other flag is on, so switching it off
				// keeps the previously stored category, which initCategory uses to preselect the
				// spinner next time.
				if (mBooleanOther) {
				Prefs.setStringProperty(this, R.string.pref_widget_category_choused, mIdCategory);
				}
				// Broadcast after every preference is written, so the widgets refresh with the
				// values just saved.
				updateWidget();
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void updateWidget() {
		Intent intent = new Intent(this, WallpapersWidget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Ids of every placed WallpapersWidget; the explicit intent goes to that receiver, and
		// EXTRA_APPWIDGET_IDS tells it which widgets to update.
		int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WallpapersWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}
	
	private void addListenerOnChekFavorite() {
		mCheckboxFavorite.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked gives the new state; the
				// other three listeners follow the same pattern for their own field.
				if (((CheckBox) v).isChecked()) {
					mBooleanFavorite = true;
				} else {
					mBooleanFavorite = false;
				}
			}
		});
	}
	
	private void addListenerOnChekNew() {
		mCheckboxNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					mBooleanNew = true;
				} else {
					mBooleanNew = false;
				}
			}
		});
	}
	
	private void addListenerOnChekPopular() {
		mCheckboxPopular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					mBooleanPopular = true;
				} else {
					mBooleanPopular = false;
				}
			}
		});
	}
	
	private void addListenerOnChekOther() {
		mCheckboxOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					mBooleanOther = true;
				} else {
					mBooleanOther = false;
				}
			}
		});
	}

	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		// Makes the logo clickable; those clicks arrive in onOptionsItemSelected as
		// android.R.id.home.
		bar.setHomeButtonEnabled(true);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		bar.setTitle(R.string.text_settings_title);
		bar.setIcon(R.drawable.img_actionbar_logo);
	}

	/**
	 * Each checkbox is bound, its stored flag is read into the field, and the view mirrors it, so
	 * field and box start in agreement.
	 */
	private void initCheckBox() {

		mCheckboxFavorite = (CheckBox) findViewById(R.id.checkBox_favorite);
		mBooleanFavorite = Prefs.getBooleanProperty(this, R.string.pref_widget_category_favorite);
		mCheckboxFavorite.setChecked(mBooleanFavorite);
		
		
		mCheckboxNew = (CheckBox) findViewById(R.id.checkBox_new);
		mBooleanNew = Prefs.getBooleanProperty(this, R.string.pref_widget_category_new);
		mCheckboxNew.setChecked(mBooleanNew);
		
		mCheckboxPopular = (CheckBox) findViewById(R.id.checkBox_populare);
		mBooleanPopular = Prefs.getBooleanProperty(this, R.string.pref_widget_category_popular);
		mCheckboxPopular.setChecked(mBooleanPopular);
		
		mCheckboxOther = (CheckBox) findViewById(R.id.checkBox_category);
		mBooleanOther = Prefs.getBooleanProperty(this, R.string.pref_widget_category_other);
		mCheckboxOther.setChecked(mBooleanOther);
	}
	
	
	
	private void initCategory() {
		Bundle bundelCategory = getIntent().getBundleExtra(Extras.ARRAY_CATEGORY_NAME);

		// Position 0 is used when the stored id is absent or matches no entry.
		int categoryPos = 0;
		String firstCategory = Prefs.getStringProperty(this, R.string.pref_widget_category_choused);
		
		if (bundelCategory != null) {
			
			// The name and id arrays are parallel, so the index of the matching id is also the
			// spinner position. For example, with ids {"3","7","12"} and stored "7", the loop
			// stops at i = 1 and the spinner opens on the second name.
			final String[] arrCategoryName = bundelCategory.getStringArray(Consts.CATEGORY_NAME);
			final String[] arrCategoryID = bundelCategory.getStringArray(Consts.CATEGORY_ID);
			final int k = arrCategoryID.length;
			
			for (int i = 0; i < k; i++) {
				// equalsIgnoreCase returns false for a null argument, so a missing stored id
				// simply leaves position 0.
				if (arrCategoryID[i].equalsIgnoreCase(firstCategory)) {
					categoryPos = i;
					break;
				} 
				
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrCategoryName);
			final Spinner spinnerCategory = (Spinner) findViewById(R.id.spinner_category);
			spinnerCategory.setAdapter(adapter);
			// Spinner reports the initial selection to its listener after layout, so mIdCategory
			// is set even if the user never touches the spinner.
			spinnerCategory.setSelection(categoryPos);

			spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// pos comes from the name adapter and indexes the id array, which relies on
					// both arrays having the same order.
					mIdCategory = arrCategoryID[pos];
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}

	}
}
