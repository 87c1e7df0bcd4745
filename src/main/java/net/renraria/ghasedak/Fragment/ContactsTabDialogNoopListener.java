/*
 * Dialog button handler whose onClick does nothing, so a button given it changes no state in the
 * contacts tab it was built with.
 */
package net.renraria.ghasedak.Fragment;

import android.content.DialogInterface;

final class ContactsTabDialogNoopListener implements DialogInterface.OnClickListener {
    final  GhasedakContactsTab tab;

      ContactsTabDialogNoopListener( GhasedakContactsTab tab) {
          this.tab = tab;
      }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
