package net.renraria.ghasedak.CustomUI;

import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.R;

final class CategoryActionItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryActionDialog dialog;
    private final int position;
    private final String categoryName;

    CategoryActionItemClickListener(CategoryActionDialog dialog, int position, String categoryName) {
        this.dialog = dialog;
        this.position = position;
        this.categoryName = categoryName;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked row index shadows the stored category id, so the id is read as
        // this.position.
        switch (position) {
            case 0: {
                final CustomDialog customDialog = new CustomDialog(dialog.context, dialog.context.getString(R.string.txt_delete_category), dialog.context.getString(R.string.txt_yes), dialog.context.getString(R.string.txt_no));
                customDialog.setListener(new DeleteConfirmListener(this, this.position));
                customDialog.show();
                break;
            }
            case 1: {
                new AddCategoryDialog(dialog.context, "", this.position, this.categoryName).show();
                break;
            }
            default: {
                break;
            }
        }
        // This dialog is cancelled for every row, while the confirmation or edit dialog opened
        // above stays on screen.
        dialog.cancel();
    }
}
