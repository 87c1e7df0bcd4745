/*
 * Builds a title-less dialog with a name field and OK/Cancel buttons, all styled with a typeface
 * loaded from assets. The constructor only inflates and styles the views, so the buttons do
 * nothing until the caller picks a mode with setAddListeners or setEditListeners. Both of those
 * methods fetch the database from the dialog's ContactManager and hand it, with the two spinners,
 * to the click listeners. Calling either method again replaces the listeners set earlier.
 */
package net.renraria.ghasedak.CustomUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;

public final class AddGroupDialog extends Dialog {

    EditText nameInput;
    Button okButton;
    Button cancelButton;
    TextView titleView;
    Context context;
    ContactManager dbHelper;
    boolean enabled = true;
    int groupPosition;
    String[] values = new String[2];

    public AddGroupDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_category);

        this.context = context;
        // One ContactManager is created per dialog and kept in a field, so each set…Listeners call
        // can fetch its database from it.
        dbHelper = new ContactManager(this.context);
        titleView = (TextView) findViewById(R.id.dialogtitile);
        nameInput = (EditText) findViewById(R.id.edttitle);
        okButton = (Button) findViewById(R.id.btnYes);
        cancelButton = (Button) findViewById(R.id.btnNo);
        nameInput.setHint(R.string.txt_category_name);
        titleView.setText(R.string.txt_dialog_title);
        okButton.setText(R.string.txt_ok);
        cancelButton.setText(R.string.txt_cancel);
        // The asset name comes from a string resource, and createFromAsset throws if no font asset
        // has that name.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.type_face));
        titleView.setTypeface(typeface);
        nameInput.setTypeface(typeface);
        okButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
    }

    public final void setAddListeners(Spinner levelSpinner, Spinner scoreSpinner) {
        // This local dbHelper shadows the field of the same name: the field is the ContactManager,
        // and the local is the DatabaseHelper it returns.
        DatabaseHelper dbHelper = this.dbHelper.getDatabase();
        okButton.setOnClickListener(new GroupSaveListener(this, dbHelper, levelSpinner, scoreSpinner));
        // In add mode, Cancel goes to a listener that is given the level spinner, while edit
        // mode's Cancel only dismisses the dialog.
        cancelButton.setOnClickListener(new ResetSpinnerListener(this, levelSpinner));
    }

    public final void setEditListeners(Spinner levelSpinner, Spinner scoreSpinner) {
        DatabaseHelper dbHelper = this.dbHelper.getDatabase();
        okButton.setOnClickListener(new GroupSaveSelectListener(this, dbHelper, levelSpinner, scoreSpinner));
        cancelButton.setOnClickListener(new DismissListener(this));
    }
}
