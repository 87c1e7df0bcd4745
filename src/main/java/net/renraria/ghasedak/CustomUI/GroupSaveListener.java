/*
 * Saves a typed group name and refreshes the group choices. It inserts the name into the
 * categorization table when no row has it yet, rebuilds the name list from that table, gives the
 * list to both spinners and selects the new group in the first one. The dialog's groupPosition is
 * set here so the selection matches the new row. An empty name skips all of this and only
 * dismisses the dialog.
 */
package net.renraria.ghasedak.CustomUI;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategorizationColumns;

final class GroupSaveListener implements View.OnClickListener {
    final AddGroupDialog dialog;
    private final DatabaseHelper db;
    private final Spinner groupSpinner;
    private final Spinner targetSpinner;

    GroupSaveListener(AddGroupDialog dialog, DatabaseHelper dbconnection, Spinner spinner, Spinner spinner1) {
        this.dialog = dialog;
        db = dbconnection;
        groupSpinner = spinner;
        targetSpinner = spinner1;
    }

    @Override
    public final void onClick(View view) {
        // Both the name and the English name columns get the same typed text.
        String as[] = new String[2];
        as[0] = dialog.nameInput.getText().toString();
        as[1] = dialog.nameInput.getText().toString();
        if (!as[0].equals("")) {
            // sqlEscapeString quotes the name, so O'Neil reaches the where clause as 'O''Neil'.
            Cursor cursor = db.queryRows(dialog.context.getString(R.string.table_CategorizationInfo), (new StringBuilder(String.valueOf(CategorizationColumns.nameColumn))).append("=").append(DatabaseUtils.sqlEscapeString(as[0])).toString(), null);
            if (!cursor.moveToNext())
                db.insertRow(dialog.context.getString(R.string.table_CategorizationInfo), (new String[]{
                    CategorizationColumns.nameColumn, CategorizationColumns.englishNameColumn
                }), as);
            ArrayList groupNames = new ArrayList();
            Cursor cursor1 = db.query(dialog.context.getString(R.string.table_CategorizationInfo), null, (new String[]{
                CategorizationColumns.nameColumn
            }));
            // Starting at -1 makes the first row index 0, matching its position in the adapter
            // list.
            int i = -1;
            while (cursor1.moveToNext()) {
                i++;
                groupNames.add(cursor1.getString(0));
                if (cursor1.getString(0).equals(as[0]))
                    dialog.groupPosition = i;
            }
            // The add-new-group entry is appended last, one past the final table row.
            groupNames.add(dialog.context.getString(R.string.spnr_add_new_group));
            android.widget.ArrayAdapter arrayadapter = new ArrayAdapter(dialog.context, android.R.layout.simple_spinner_item, groupNames);
            arrayadapter.setDropDownViewResource(R.layout.layout_textview);
            arrayadapter.notifyDataSetChanged();
            // The target spinner gets the same adapter, but its selection is left unchanged.
            groupSpinner.setAdapter(arrayadapter);
            groupSpinner.setSelection(dialog.groupPosition);
            targetSpinner.setAdapter(arrayadapter);
        }
        dialog.dismiss();
    }

}
