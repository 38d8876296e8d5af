package com.Norlabex.MemoryFamily;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * A class to load, show and update a preference screen (settings).
 */
public class Settings extends PreferenceActivity implements MemoryFamilyGamePref {
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole screen comes from the preferences XML resource; no preference is read or
		// written here.
		addPreferencesFromResource(R.xml.preferences);
	}
}
