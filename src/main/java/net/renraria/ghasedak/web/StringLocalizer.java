/*
 * Returns a string, given by resource id or as text, passed through TextConverter.convert only
 * when the preference under key_fasriSupport is 2 and the one under key_language is 1; otherwise
 * it is returned unchanged.
 */
package net.renraria.ghasedak.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.renraria.ghasedak.Algorithm.TextConverter;
import net.renraria.ghasedak.R;

public final class StringLocalizer {

	public static String getLocalizedString (Context context, int strResId) {

		String _sysmsg = context.getString(strResId);

	    SharedPreferences _pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Both preferences are stored as text and default to "1" when absent; a non-numeric value
		// makes parseInt throw NumberFormatException. Example: "2" and "1" converts, "2" and "2"
		// does not.
		int _fariSupport = Integer.parseInt(_pref.getString(context.getString(R.string.key_fasriSupport), "1"));
        int _languageIndication = Integer.parseInt(_pref.getString(context.getString(R.string.key_language), "1"));
		if (_fariSupport == 2 &&  _languageIndication == 1) {
			_sysmsg = TextConverter.convert(_sysmsg);
		}

		return _sysmsg;

	}
	public static String getLocalizedString (Context context, String message) {

		String _sysmsg = message;

	    SharedPreferences _pref = PreferenceManager.getDefaultSharedPreferences(context);
		int _fariSupport = Integer.parseInt(_pref.getString(context.getString(R.string.key_fasriSupport), "1"));
        int _languageIndication = Integer.parseInt(_pref.getString(context.getString(R.string.key_language), "1"));
		if (_fariSupport == 2 &&  _languageIndication == 1) {
			_sysmsg = TextConverter.convert(_sysmsg);
		}

		return _sysmsg;

	}

}
