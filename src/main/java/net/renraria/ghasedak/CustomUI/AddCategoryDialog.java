/*
 * Shows a dialog with no title bar, one name field and OK and cancel buttons, all drawn in the
 * font asset named by the type_face string. The constructor inflates the layout, fills in the
 * given name when it is not null, and attaches AddCategoryOkListener and
 * AddCategoryCancelListener. Those listeners read the dialog's package-private fields (nameEdit,
 * context, oldName, categoryId, dbHelper), so those fields must be set before the buttons are
 * wired. saveCategory renames an existing category row.
 */
package net.renraria.ghasedak.CustomUI;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategoryColumns;

public final class AddCategoryDialog extends Dialog {
	
	/**
	 * Writes newName into both the name and English-name columns of the row whose id equals
	 * subjectiveId. The OK listener calls this when the dialog was opened with a non-null name,
	 * which means editing rather than creating.
	 */
	protected final void saveCategory(int subjectiveId,String newName) {
		
		DatabaseHelper databaseHelper = new ContactManager(context).getDatabase();
		ContentValues values=new ContentValues();
		values.put(CategoryColumns.nameColumn, newName);
		values.put(CategoryColumns.englishNameColumn, newName);
		databaseHelper.update(context.getString(R.string.table_SubjectiveCategorizeName), values,CategoryColumns.idColumn+"="+subjectiveId);
	}

	String initialName;
	boolean valid = true;
	TextView titleView;
	String oldName;
	String items[] = new String[2];
	EditText nameEdit;
	Context context;
	Button okButton;
	Button cancelButton;
	int categoryId;
	ContactManager dbHelper;

	public AddCategoryDialog(Context context, String oldName, int categoryId,
			String name) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_category);

		this.context = context;
		this.oldName = oldName;
		this.initialName = name;
		this.categoryId = categoryId;
		dbHelper = new ContactManager(this.context);
		titleView = (TextView) findViewById(R.id.dialogtitile);
		nameEdit = (EditText) findViewById(R.id.edttitle);

		// A null name marks a new category. The OK listener repeats this null test on its own copy
		// of the name to choose between insert and rename.
		if (name !=null)
			nameEdit.setText(name);
		okButton = (Button) findViewById(R.id.btnYes);
		cancelButton = (Button) findViewById(R.id.btnNo);

		Typeface fontLight = Typeface.createFromAsset(this.context.getAssets(),
				this.context.getString(R.string.type_face));
		
		titleView.setTypeface(fontLight);
		okButton.setTypeface(fontLight);
		cancelButton.setTypeface(fontLight);
		nameEdit.setTypeface(fontLight);

		nameEdit.setHint(R.string.txt_category_name);

		titleView.setText(R.string.txt_dialog_title);
		okButton.setText(R.string.txt_ok);
		cancelButton.setText(R.string.txt_cancel);
		
		
	    DatabaseHelper db =dbHelper.getDatabase(); 
		
		// The listener gets the original name and the database helper at construction, so whether
		// OK inserts or renames is fixed when the dialog is built.
		okButton.setOnClickListener(new AddCategoryOkListener(this,
				name,db));
		cancelButton.setOnClickListener(new AddCategoryCancelListener(this));
	}
}
