/*
 * A Toast whose view is inflated from a custom layout, with the app typeface and a text size tied
 * to the user's font-size preference. The constructor is private, so instances come only from
 * makeCustomToast.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.renraria.ghasedak.R;

/**
 * Custom popup message for Ghasedak
 */
public final class CustomToast extends Toast {

    private CustomToast(Context context, CharSequence message) {
        super(context);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The preference is stored as a string and defaults to "20"; a non-numeric stored value
        // makes parseInt throw NumberFormatException.
        int fontSize =  Integer.parseInt(preferences.getString(context.getString(R.string.key_fontSize), "20"));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        View toastView = inflater.inflate(R.layout.widget_my_toast, null);
        toastView.setBackgroundResource(R.drawable.myshape);
        TextView messageView = (TextView) toastView.findViewById(R.id.tvMessage);
        messageView.setTypeface(typeface);
        // The message is drawn 5 units smaller than the preference, so the default of 20 gives 15
        // sp.
        messageView.setTextSize(fontSize - 5);
        messageView.setText(message);
        setView(toastView);
    }

    public static CustomToast makeCustomToast(Context context, CharSequence message) {
        return new CustomToast(context, message);
    }

    @Override
    public final void show() {
        super.show();
    }
}
