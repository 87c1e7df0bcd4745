/*
 * Title-less list dialog that shows caller-supplied options for one contact, with the given title
 * drawn in the app typeface. The item count is captured when the dialog is built and passed, with
 * mode and the caller's listener, to SmsFunctionItemClickListener. That listener uses the count to
 * decide what each position does.
 */
package net.renraria.ghasedak.CustomUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.DialogSmsAdapter;
import net.renraria.ghasedak.contact.ContactTabListener;
import net.renraria.ghasedak.model.ContactDetails;

public final class SmsFunctionDialog extends Dialog {
    ListView listView;
    TextView titleView;

    public SmsFunctionDialog(Context context, final ArrayList items, String title, final ContactDetails contact, final ContactTabListener listener, final int mode) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sms_function);

        listView = (ListView) findViewById(R.id.lst_smsFunction);
        titleView = (TextView) findViewById(R.id.txt_Title_smsFunction);

        DialogSmsAdapter adapter = new DialogSmsAdapter(context, items);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        titleView.setTypeface(typeface);

        listView.setAdapter(adapter);
        // The size is read once here, so later changes to the list do not change which menu layout
        // the click listener assumes.
        final int itemCount = items.size();
        titleView.setText(title);

        contact.getName();

        // The caller's listener is passed through so group, item and delete actions can be handed
        // back to the caller.
        listView.setOnItemClickListener(new SmsFunctionItemClickListener(this, itemCount, contact, context, mode, listener));
    }
}
