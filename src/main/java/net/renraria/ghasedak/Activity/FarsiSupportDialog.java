/*
 * Builds a dialog that shows one localized sentence twice, once as stored and once passed through
 * TextConverter.convert, so the user can pick the rendering that displays correctly.
 * FarsiSupportClickListener saves that choice when the done area is tapped. The first button
 * starts checked, so confirming without touching anything stores the first option.
 */
package net.renraria.ghasedak.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Algorithm.TextConverter;

/**
 * Dialog for Persian (Farsi) text support configuration: shows the same sample
 * text in two renderings and stores which one the user finds correct.
 */
public final class FarsiSupportDialog extends Dialog {
   Context context;
   final GetPhoneNumberActivity activity;

   public FarsiSupportDialog(GetPhoneNumberActivity activity, Context context) {
      super(context);
      this.activity = activity;
      this.context = context;
   }

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Preferences come from the context given to the constructor, while strings, typeface and
      // assets come from the activity.
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.farsi_support_custom_dialog);
      // Both buttons use the same asset typeface, so the only visible difference between them is
      // the conversion.
      Typeface ttf = Typeface.createFromAsset(this.activity.getAssets(), this.activity.getString(R.string.type_face));
      RadioButton radioButton1 = (RadioButton)this.findViewById(R.id.radioButton1);
      radioButton1.setChecked(true);
      radioButton1.setText(this.activity.getString(R.string.txt_this_text_is_correct));
      radioButton1.setTypeface(ttf);
      radioButton1.setTextColor(Color.BLACK);
      RadioButton radioButton2 = (RadioButton)this.findViewById(R.id.radioButton2);
      radioButton2.setText(TextConverter.convert(this.activity.getString(R.string.txt_this_text_is_correct)));
      radioButton2.setTypeface(ttf);
      radioButton2.setTextColor(Color.BLACK);
      Button button = (Button)this.findViewById(R.id.btn_done);
      button.setBackgroundResource(R.drawable.btn_confirm);
      LinearLayout liner = (LinearLayout)this.findViewById(R.id.layout_btn_done);
      // The listener receives both radio buttons and the preferences so it can read the choice at
      // click time rather than now.
      liner.setOnClickListener(new FarsiSupportClickListener(this, radioButton1, prefs, radioButton2));
   }
}
