/*
 * Handles the OK button of AddCategoryDialog. With no initial name, it inserts a category row for
 * the typed name unless a row with that name already exists. If the dialog also carries a
 * non-empty oldName, it then looks up that row's id and passes it with oldName to
 * saveSubjectiveCategory. With an initial name, it renames the dialog's category in place. Unless
 * the typed name is empty, each path sends the UpdateSubjectiveCategory broadcast, and the dialog
 * is dismissed at the end of every path.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategoryColumns;

final class AddCategoryOkListener implements android.view.View.OnClickListener {
	private final String initialName;
	final AddCategoryDialog dialog;
	private final DatabaseHelper db;

	AddCategoryOkListener(AddCategoryDialog dialog, String name,DatabaseHelper db) {
		this.dialog = dialog;
		this.initialName = name;
		this.db = db;
	}

	@Override
	public final void onClick(View view) {
		// as[0] and as[1] receive the same text, so the insert stores the typed name in both the
		// name and English-name columns.
		if (initialName == null) {
			
			String as[] = new String[2];
			as[0] = dialog.nameEdit.getText().toString();
			as[1] = dialog.nameEdit.getText().toString();

			// An empty name skips all database work and the broadcast, and the dialog still closes
			// below. Each single quote is doubled so the name can sit inside the quoted SQL
			// literal.
			if (!as[0].equals("")) {
				Cursor cursor = db.queryRows(
						dialog.context
								.getString(R.string.table_SubjectiveCategorizeName),CategoryColumns.nameColumn+"='"+ as[0].replace("'", "''")+"'" , null);
				// The row is inserted only when no row has this name, so typing an existing name
				// reuses that category instead of adding a duplicate.
				if (cursor.moveToNext() == false) {
					String cols[] = {CategoryColumns.nameColumn,
							CategoryColumns.englishNameColumn};
					db.insertRow(dialog.context
							.getString(R.string.table_SubjectiveCategorizeName),
							cols, as);
				}
				
				// oldName is dereferenced here, so it must be non-null whenever the dialog was
				// opened without an initial name.
				if(!dialog.oldName.equals("")){
					
					String cols1[] = { CategoryColumns.nameColumn, CategoryColumns.idColumn};
					Cursor csn = db.query(
							dialog.context
									.getString(R.string.table_SubjectiveCategorizeName),
							CategoryColumns.nameColumn+"='"+ as[0].replace("'", "''")+"'", cols1);

					// The id of the category with the typed name, new or already there.
					while (csn.moveToNext())
						dialog.categoryId = csn.getInt(1);
					
					// categoryId now holds the id of the last matching row, or the value passed to
					// the dialog's constructor if the query matched nothing.
					dialog.dbHelper.saveSubjectiveCategory(dialog.oldName, dialog.categoryId);
					
					Intent intent = new Intent();
					intent.setAction(dialog.context.getString(R.string.fltr_UpdateSubjectiveCategory));
					dialog.context.sendBroadcast(intent);
				}
		else
		{
			Intent intent = new Intent();
			intent.setAction(dialog.context.getString(R.string.fltr_UpdateSubjectiveCategory));
			dialog.context.sendBroadcast(intent);
		}
			}
		} else {
			// Editing mode: the typed text overwrites the name of the row with the dialog's
			// categoryId, even when the text is empty.
			dialog.saveCategory(dialog.categoryId, dialog.nameEdit.getText().toString());
			
			Intent intent = new Intent();
			intent.setAction(dialog.context.getString(R.string.fltr_UpdateSubjectiveCategory));
			dialog.context.sendBroadcast(intent);
		}

		dialog.dismiss();
	}
}
