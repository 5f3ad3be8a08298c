/*
 * Shows the app's preference screen; onCreate inflates the XML preference hierarchy, which then
 * reads and writes the default shared preferences itself.
 */
package dev.bmax.pocketkanban.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import dev.bmax.pocketkanban.R;

/**
 * The app's preferences, built from R.xml.preferences.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
