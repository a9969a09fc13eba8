package com.eltavel.shutterbot;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The voice settings: voiceKeywords and voiceDelay in the default shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
