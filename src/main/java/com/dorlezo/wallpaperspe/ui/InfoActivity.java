/*
 * Shows a static info screen with a styled action bar whose home button returns to HomeActivity.
 */
package com.dorlezo.wallpaperspe.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorlezo.wallpaperspe.R;

public class InfoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initActionBar();
	}

	/**
	 * The home button opens HomeActivity; any other item is left to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		final Intent intent = new Intent();
		switch (item.getItemId()) {
		case android.R.id.home:
			intent.setClass(this, HomeActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing HomeActivity in the task
			// are closed, so no second copy is stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		bar.setTitle(R.string.text_info_title);
		bar.setIcon(R.drawable.img_actionbar_logo);

	}

}
