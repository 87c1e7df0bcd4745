/*
 * Confirmation callback for ordering the item at a stored position in the owner's fragment
 * categoryList. A yes answer starts a ProductSetTask with that item's id as text, and any other
 * answer does nothing. The position must still index a ConversationInfo in categoryList when the
 * answer arrives.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.model.ConversationInfo;

final class ProductOrderListener implements DialogCallback {
    ProductOrderListener(ServiceItemClickListener listener, int position) {
        owner = listener;
        this.position = position;
    }

    @Override
    public final void onResult(int result) {
        if (result == CustomDialog.RESULT_YES) {
            ProductSetTask task = new ProductSetTask(owner.fragment, owner.fragment.getActivity(), String.valueOf(((ConversationInfo) owner.fragment.categoryList
                    .get(position)).getId()));

            task.execute(new String[0]);
        } else if (result == CustomDialog.RESULT_NO) {
        }
    }

    final ServiceItemClickListener owner;
    private final int position;
}
