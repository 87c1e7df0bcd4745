/*
 * Maps taps on the category action list to actions. Position 0 opens a yes/no dialog whose
 * callback performs the delete, and position 1 opens AddCategoryDialog filled with the category's
 * id and name. The action dialog is cancelled after every tap, including taps on any other
 * position.
 */
package net.renraria.ghasedak.CustomUI;

import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.R;

final class CategoryActionItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Package-visible so DeleteConfirmListener can reach the owning dialog through it.
     */
    final CategoryActionDialog dialog;
    private final int categoryId;
    private final String categoryName;

    CategoryActionItemClickListener(CategoryActionDialog dialog, int categoryId, String categoryName) {
        this.dialog = dialog;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                final CustomDialog customDialog = new CustomDialog(dialog.context, dialog.context.getString(R.string.txt_delete_category), dialog.context.getString(R.string.txt_yes), dialog.context.getString(R.string.txt_no));
                customDialog.setListener(new DeleteConfirmListener(this, this.categoryId));
                customDialog.show();
                break;
            }
            case 1: {
                new AddCategoryDialog(dialog.context, "", this.categoryId, this.categoryName).show();
                break;
            }
            default: {
                break;
            }
        }
        // This runs after every branch, so the list closes while the confirm or edit dialog opened
        // above stays on screen.
        dialog.cancel();
    }
}
