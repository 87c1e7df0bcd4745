/*
 * Dialog callback that holds the ProductSetReceiver that created it; onResult checks the returned
 * code against the CustomDialog result constants.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.contact.DialogCallback;
import net.renraria.ghasedak.CustomUI.CustomDialog;

final class ServiceProductSetListener implements DialogCallback {

	// instance variable
	final ProductSetReceiver set;

	// constructor
	ServiceProductSetListener(ProductSetReceiver onProductSet) {
		set = onProductSet;
	}

	// method
	@Override
	public final void onResult(int result) {
		int i = CustomDialog.RESULT_YES;
		if (result != i) {
			int j = CustomDialog.RESULT_NO;
		}
	}
}
