/*
 * Records which of two sample renderings the user picked as correct: on a click it stores "1" when
 * the first radio button is checked or "2" when the second is, under the key_fasriSupport
 * preference, and then closes the dialog that owns it.
 */
package net.renraria.ghasedak.Activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.RadioButton;

import net.renraria.ghasedak.R;

/**
 * Handles user selection of Persian text display mode and persists the preference for future sessions.
 */
final class FarsiSupportClickListener implements View.OnClickListener {
   final FarsiSupportDialog dialog;
   private final RadioButton farsiRadio;
   private final SharedPreferences prefs;
   private final RadioButton arabicRadio;

   FarsiSupportClickListener(FarsiSupportDialog dialog, RadioButton farsiRadio, SharedPreferences prefs, RadioButton arabicRadio) {
      this.dialog = dialog;
      this.farsiRadio = farsiRadio;
      this.prefs = prefs;
      this.arabicRadio = arabicRadio;
   }

   @Override
   public final void onClick(View view) {
      // When neither button is checked nothing is written, but the dialog still closes; commit()
      // writes synchronously on the UI thread.
      if(this.farsiRadio.isChecked()) {
         Editor editor = this.prefs.edit();
         editor.putString(this.dialog.activity.getString(R.string.key_fasriSupport), "1");
         editor.commit();
      } else if(this.arabicRadio.isChecked()) {
         Editor editor = this.prefs.edit();
         editor.putString(this.dialog.activity.getString(R.string.key_fasriSupport), "2");
         editor.commit();
      }

      this.dialog.dismiss();
   }
}
