/*
 * Shows the about screen: three localized body texts, a localized title and a version line built
 * from the installed package's versionName. onCreate finds the views, sizes them from the
 * font-size preference and gives them asset fonts. A configuration change reapplies the locale
 * through LocaleUpdater.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

//Activity About Page
public class AboutActivity extends Activity {
  TextView titleView;
  TextView versionView;
  TextView bodyOneView;
  TextView bodyTwoView;
  TextView bodyThreeView;


 //Options menu without items
 @Override
 public boolean onCreateOptionsMenu(final Menu menu){
  // Returning true lets the options menu be shown, though no items are added to it.
  return true;
 }

 //Set Application configuration
 @Override
 public void onConfigurationChanged(final Configuration newConfig){
  super.onConfigurationChanged(newConfig);
  (new LocaleUpdater(this)).updateLocale();
 }

 //Called when the activity is first created. This is where you should do all of your normal static set up to create views, bind data to lists and so on.
 @Override
 protected void onCreate(final Bundle savedInstanceState){
  super.onCreate(savedInstanceState);
  //Set layout
  setContentView(R.layout.activity_main);

  titleView          = (TextView) this.findViewById(R.id.txt_about_title);
  versionView        = (TextView) this.findViewById(R.id.txt_about_version);
  bodyOneView        = (TextView) this.findViewById(R.id.txt_about_1);
  bodyTwoView        = (TextView) this.findViewById(R.id.txt_about_2);
  bodyThreeView      = (TextView) this.findViewById(R.id.txt_about_3);

  // This first title text is replaced later by the localized string, so only the font and size set
  // here stay in effect.
  titleView.setText(getString(R.string.txt_about_title));
  Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/BNazanin.ttf");
  titleView.setTypeface(tf1);
  // The font-size preference is stored as a string with a default of "20", and parseInt throws
  // NumberFormatException on a non-numeric value. The version line is three points larger, so 20
  // gives 23.
  int fontSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.key_fontSize), "20"));
  titleView.setTextSize(fontSize);
  versionView.setTextSize(fontSize + 3);
  bodyOneView.setTextSize(fontSize);
  bodyTwoView.setTextSize(fontSize);
  bodyThreeView.setTextSize(fontSize);

  // Only the version line uses the configured type_face asset; the title and body texts use
  // BNazanin.
  Typeface tf = Typeface.createFromAsset(getAssets(),getString(R.string.type_face));
  versionView.setTypeface(tf);
  bodyOneView.setTypeface(tf1);
  bodyTwoView.setTypeface(tf1);
  bodyThreeView.setTypeface(tf1);
  titleView.setText(StringLocalizer.getLocalizedString(this, R.string.txt_about_title));
  try {
    // Looks up the app's own package. On NameNotFoundException the version view keeps its layout
    // text and the stack trace is printed.
    versionView.setText(StringLocalizer.getLocalizedString(this, R.string.txt_about_version) + "  " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
  } catch (PackageManager.NameNotFoundException e) {
   e.printStackTrace();
  }
  bodyOneView.setText(StringLocalizer.getLocalizedString(this, R.string.txt_about_1));
  bodyTwoView.setText(StringLocalizer.getLocalizedString(this, R.string.txt_about_2));
  bodyThreeView.setText(StringLocalizer.getLocalizedString(this, R.string.txt_about_3));
 }
}
