package net.renraria.ghasedak.Fragment;

import android.content.DialogInterface;

/**
 * Dialog button handler that removes the contact captured when the listener was built from the
 * current group.
 */
final class ContactsTabDialogConfirmListener implements DialogInterface.OnClickListener {
    private final int contactId;
    final  GhasedakContactsTab tab;

      ContactsTabDialogConfirmListener( GhasedakContactsTab tab, int contactId) {
          this.tab = tab;
          this.contactId = contactId;
      }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The contact id is fixed at construction, so it is the contact chosen when the dialog was
        // created.
        tab.removeFromGroup(this.contactId);
    }
}
