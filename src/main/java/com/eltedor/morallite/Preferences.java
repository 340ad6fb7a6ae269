package com.eltedor.morallite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: one check box a story, keyed as HomeActivity reads them. A story that is
 * switched off here shows locked on the shelf.
 */
public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
