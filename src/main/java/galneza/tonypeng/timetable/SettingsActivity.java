package galneza.tonypeng.timetable;

import android.os.Bundle;

/**
 * The settings screen. Every preference is stored in TimetableConfig.PREFS_NAME, the file
 * TimetableLayout and MainActivity read.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(TimetableConfig.PREFS_NAME);
        addPreferencesFromResource(R.xml.preferences);
    }
}
