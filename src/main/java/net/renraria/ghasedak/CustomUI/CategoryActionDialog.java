/*
 * Shows a title-less list dialog that offers delete and edit for one category, and removes that
 * category's rows when asked. The constructor fills the list with two strings in a fixed order:
 * position 0 is delete and position 1 is edit, which is the order CategoryActionItemClickListener
 * switches on. Deletion runs through deleteSubjectiveCategory, which the confirm callback calls.
 * It clears both the category name table and the SMS link table for the given id.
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
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategoryColumns;
import net.renraria.ghasedak.model.SmsCategoryColumns;

/**
 * Dialog for editing or deleting a category
 */
public final class CategoryActionDialog extends Dialog {

    /**
     * Package-visible so the click and confirm listeners can load resources and send broadcasts
     * through it.
     */
    Context context;

    /**
     * categoryId is passed through for both delete and edit.
     */
    public CategoryActionDialog(Context context, final int categoryId, final String categoryName) {
        super(context);
        this.context = context;

        // Order matters here: inserting another item ahead of these shifts the positions the item
        // click listener relies on.
        ArrayList items = new ArrayList();
        items.add(context.getString(R.string.txt_delete));
        items.add(context.getString(R.string.txt_edit));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sms_function);

        ListView listView = (ListView) findViewById(R.id.lst_smsFunction);
        TextView titleView = (TextView) findViewById(R.id.txt_Title_smsFunction);

        listView.setAdapter(new DialogSmsAdapter(context, items));
        titleView.setText(context.getString(R.string.txt_title_sms_dialog));
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face)));

        listView.setOnItemClickListener(new CategoryActionItemClickListener(this, categoryId, categoryName));
    }

    protected final void deleteSubjectiveCategory(int categoryId) {
        ContactManager cm = new ContactManager(context);
        DatabaseHelper dbHelper = cm.getDatabase();
        // The where clause is plain column=id text; for example, id 7 gives "<idColumn>=7".
        // Because the id is an int, it needs no quoting.
        dbHelper.deleteRows(context.getString(R.string.table_SubjectiveCategorizeName), new StringBuilder(String.valueOf(CategoryColumns.idColumn)).append("=").append(categoryId).toString());
        // The second delete removes the SMS links for the same id, so no message stays attached to
        // a deleted category.
        dbHelper.deleteRows(context.getString(R.string.table_SubjectiveCategorizeSMS), new StringBuilder(String.valueOf(SmsCategoryColumns.categoryIdColumn)).append("=").append(categoryId).toString());
    }
}
