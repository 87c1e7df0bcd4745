/*
 * Callback for the category delete confirmation. On a yes result it deletes the category and its
 * SMS links through the owning CategoryActionDialog, then broadcasts an update action so receivers
 * can refresh their category lists. Any other result leaves the data untouched.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Intent;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DialogCallback;

/**
* Callback that deletes the category once the user confirms
*/
final class DeleteConfirmListener implements DialogCallback {

    final CategoryActionItemClickListener parent;
    private final int categoryId;

    DeleteConfirmListener(CategoryActionItemClickListener parent, int categoryId) {
        this.parent = parent;
        this.categoryId = categoryId;
    }

    @Override
    public final void onResult(int result) {
        if (result == CustomDialog.RESULT_YES) {
            parent.dialog.deleteSubjectiveCategory(this.categoryId);
            Intent intent = new Intent();
            // The action comes from a string resource, so receivers must register for that same
            // resource value to hear the update.
            intent.setAction(parent.dialog.context.getString(R.string.fltr_UpdateSubjectiveCategory));
            parent.dialog.context.sendBroadcast(intent);
        } else
        if (result == CustomDialog.RESULT_NO) {
            // do nothing
        }
    }
}
