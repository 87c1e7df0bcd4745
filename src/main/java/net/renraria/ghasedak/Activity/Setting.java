/*
 * A preference screen loaded from R.xml.setting and backed by the default SharedPreferences.
 * onCreate sets summaries for language, font size and system sound, and gives the Farsi-support
 * list two entries: a sample text as is and after TextConverter.convert. While resumed, it handles
 * changes: check boxes get an active or inactive summary, and font size updates its summary. A
 * change of Farsi support or language restarts the screen; a language change first switches the
 * locale to fa or en. Pressing back finishes and broadcasts a language-changed action.
 */
package net.renraria.ghasedak.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Locale;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Algorithm.TextConverter;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.web.StringLocalizer;

public class Setting extends PreferenceActivity implements
        OnSharedPreferenceChangeListener {
    SharedPreferences preferences;
    boolean isSystemSound;

    @Override
    public void onBackPressed() {
        // The broadcast is sent on every back press, whether or not the language changed.
        finish();
        sendBroadcast(new Intent(getString(R.string.rgstr_broad_language_changed)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, so saved choices stay.
        PreferenceManager.setDefaultValues(this, R.xml.setting, false);
        addPreferencesFromResource(R.xml.setting);

        // Language
        Preference customPref = findPreference(getString(R.string.key_language));
        ListPreference listPref = (ListPreference) customPref;
        // Always true, since the preference was found by that key. getEntry() relies on the stored
        // value matching one of the list's values.
        if (customPref.getKey().equals(getString(R.string.key_language))) {
            customPref.setSummary(listPref.getEntry().toString());
        }
        // Fasri support
        customPref = findPreference(getString(R.string.key_fasriSupport));
        listPref = (ListPreference) customPref;
        if (customPref.getKey().equals(getString(R.string.key_fasriSupport))) {
            // Only the entries are replaced; the stored values stay as defined in the XML, so the
            // two sample forms sit side by side.
            listPref.setEntries(new String[] {
                    getString(R.string.txt_this_text_is_correct),
                    TextConverter.convert(getString(R.string.txt_this_text_is_correct)) });
        }
        // Font size
        customPref = findPreference(getString(R.string.key_fontSize));
        listPref = (ListPreference) customPref;
        if (customPref.getKey().equals(getString(R.string.key_fontSize))) {
            customPref.setSummary(listPref.getEntry().toString());
        }
        // get the SharedPreferences object
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // find the preference for the key
        isSystemSound = preferences.getBoolean(
                getString(R.string.key_isSystemSound), false);
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.key_isSystemSound));
        if (checkBoxPreference.isChecked())
            checkBoxPreference.setSummary(StringLocalizer.getLocalizedString(
                    this, R.string.txt_active));
        else
            checkBoxPreference.setSummary(StringLocalizer.getLocalizedString(
                    this, R.string.txt_notactive));
    }

    @Override
    protected void onPause() {
        // Unregistering here, paired with registering in onResume, limits change handling to the
        // time the screen is in front.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // add this as a listener on the keys
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // findPreference returns null for keys not on this screen; null matches neither instanceof
        // check, so such changes are ignored.
        Preference customPref = findPreference(key);
        if (customPref instanceof CheckBoxPreference) {
            boolean check_value = ((CheckBoxPreference) customPref).isChecked();
            if (check_value)
                customPref.setSummary(StringLocalizer.getLocalizedString(this,
                        R.string.txt_active));
            else
                customPref.setSummary(StringLocalizer.getLocalizedString(this,
                        R.string.txt_notactive));
        } else if (customPref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) customPref;
            if (customPref.getKey().equals(getString(R.string.key_fontSize))) {
                customPref.setSummary(listPref.getEntry().toString());
            } else if (customPref.getKey().equals(
                    getString(R.string.key_fasriSupport))) {
                // Restarts this screen so the entries built in onCreate are rebuilt;
                // overridePendingTransition(0, 0) removes the transition animation.
                finish();
                Intent intent = new Intent();
                intent.setClass(Setting.this, Setting.class);
                overridePendingTransition(0, 0);
                startActivity(intent);
            } else if (customPref.getKey().equals(
                    getString(R.string.key_language))) {
                customPref.setSummary(listPref.getEntry().toString());
                // The stored value must be numeric: "1" selects fa and "2" selects en. Any other
                // number leaves the locale as it was, but the screen still restarts.
                int selectedLang = Integer.parseInt(listPref.getValue());

                Locale locale = null;
                switch (selectedLang) {
                case 1:
                    locale = new Locale("fa");
                    // Sets the JVM default locale and updates this activity's resources, so
                    // strings loaded by the restarted screen use the new language.
                    Locale.setDefault(locale);
                    Configuration farsiConfig = new Configuration();
                    farsiConfig.locale = locale;
                    getResources().updateConfiguration(farsiConfig,
                            getResources().getDisplayMetrics());
                    CustomToast.makeCustomToast(this, "FARSI").show();
                    break;

                case 2:
                    locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration englishConfig = new Configuration();
                    englishConfig.locale = locale;
                    getResources().updateConfiguration(englishConfig,
                            getResources().getDisplayMetrics());
                    CustomToast.makeCustomToast(this, "ENGLISH").show();
                    break;
                }

                finish();
                Intent intent = new Intent();
                intent.setClass(Setting.this, Setting.class);
                overridePendingTransition(0, 0);
                startActivity(intent);

            }

        }
    }
}
