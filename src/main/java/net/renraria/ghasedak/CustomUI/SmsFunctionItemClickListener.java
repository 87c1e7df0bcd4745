/*
 * Dispatches a tap in the SMS function list by position, where a position's meaning also depends
 * on how many items the list had and on mode. A list of four or five items is one layout: position
 * 0 opens a message thread when the contact's score is 1, and position 1 toggles favourite state.
 * Other sizes use position 0 for the contact editor and, only with exactly two items, position 1
 * for delete confirmation. Positions 2 to 4 behave the same for any size, and every branch ends by
 * cancelling the dialog.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.ContactFavorites;
import net.renraria.ghasedak.contact.ContactTabListener;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactDetails;

/**
 * User interaction listener for SMS function selection
 */
final class SmsFunctionItemClickListener implements AdapterView.OnItemClickListener {
    final SmsFunctionDialog dialog;
    private final int itemCount;
    private final ContactDetails contact;
    private final Context context;
    private final int mode;
    private final ContactTabListener listener;

    SmsFunctionItemClickListener(SmsFunctionDialog dialog, int itemCount, ContactDetails contact, Context context, int mode, ContactTabListener listener) {
        this.dialog = dialog;
        this.itemCount = itemCount;
        this.contact = contact;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                // For example, with three items position 0 opens the editor for
                // contact.getLevel(); with five items it opens the thread only when getScore() is
                // 1, and otherwise just closes.
                if (itemCount != 5 && itemCount != 4) {
                    ContactFavorites.openContactEditor(dialog.getContext(), contact.getLevel());
                    dialog.cancel();
                } else if (contact.getScore() == 1) {
                    // The thread is opened with the signed-in user id from AppSettings, converted
                    // to a string.
                    String senderIdString = String.valueOf(AppSettings.userId);
                    ContactFavorites.openSmsThread(context, senderIdString, contact);
                }
                dialog.cancel();
                break;
            }
            case 1: {
                if (itemCount != 5 && itemCount != 4) {
                    // With three items, position 1 does nothing beyond closing the dialog.
                    if (itemCount == 2) {
                        ContactFavorites.confirmDeleteContact(dialog.getContext(), contact.getLevel(), contact.getAddress());
                    }
                } else {
                    // toggleFavorite returns the text shown in the toast, and the broadcast's true
                    // extra tells receivers the favourites changed.
                    String message = ContactFavorites.toggleFavorite(contact.getLevel(), context);
                    CustomToast.makeCustomToast(context, message).show();
                    Intent intent = new Intent(context.getString(R.string.rgstr_broad_favorite));
                    intent.putExtra(context.getString(R.string.bndl_broadCast_favorite), true);
                    context.sendBroadcast(intent);
                }
                dialog.cancel();
                break;
            }
            case 2: {
                // mode 1 reports a group selection and any other value reports an item selection;
                // both pass getLevel() as the id.
                if (mode == 1) {
                    listener.onGroupSelected(contact.getLevel());
                } else {
                    listener.onItemSelected(contact.getLevel());
                }
                dialog.cancel();
                break;
            }
            case 3: {
                ContactFavorites.openContactEditor(dialog.getContext(), contact.getLevel());
                dialog.cancel();
                break;
            }
            case 4: {
                if (mode == 1) {
                    // In mode 1 deletion is handed to the listener; otherwise the confirm prompt
                    // is shown, and a yes removes the contact image by server id.
                    listener.showDeleteDialog(context, contact.getLevel());
                } else {
                    ContactFavorites.confirmDeleteContact(dialog.getContext(), contact.getLevel(), contact.getAddress());
                }
                dialog.cancel();
                break;
            }
            // Positions past 4 only close the dialog.
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
