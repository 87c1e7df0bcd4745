package net.renraria.ghasedak.Algorithm;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

import net.renraria.ghasedak.R;

/** Re-applies the language chosen in the settings ("2" English, otherwise Farsi). */
public class LocaleUpdater {
	Context context;

	public LocaleUpdater(Context context) {
		this.context = context;
	}

	public void updateLocale() {
		String language = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.key_language), "1");
		Locale locale = new Locale(language.equals("2") ? "en" : "fa");
		// Locale.setDefault changes the default for the whole process, not just this context.
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		// This updates this context's resources. Views inflated earlier keep their old text until
		// they are recreated.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
