package net.renraria.ghasedak.Fragment;

import android.content.DialogInterface;

/**
 * Dialog button handler that shows the members of the group at the index captured when the
 * listener was built.
 */
final class ContactsTabDialogConfirmListener implements DialogInterface.OnClickListener {
    private final int index;
    final  GhasedakContactsTab tab;

      ContactsTabDialogConfirmListener( GhasedakContactsTab tab, int index) {
          this.tab = tab;
          this.index = index;
      }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index is fixed at construction, so it reflects the group chosen when the dialog was
        // created.
        tab.showGroupMembers(this.index);
    }
}
