/*
 * Shows the app's preference screen, built from an XML preferences resource, and keeps it full
 * screen.
 */
package com.fenvidex;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

public class DicePrefActivity extends PreferenceActivity {

	/**
	 * Hides the status bar
	 */
	private void hideStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(2131492917);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume, so the full-screen flags hold each time the screen comes back
		// to the foreground.
		hideStatusBar();
	}
}
