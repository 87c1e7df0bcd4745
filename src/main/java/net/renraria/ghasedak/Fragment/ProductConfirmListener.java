/*
 * Answers the product confirmation dialog opened from a service list. On yes, it starts
 * ProductSetTask for the fragment with the chosen item's type converted to a string; any other
 * result does nothing.
 */
package net.renraria.ghasedak.Fragment;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.DialogCallback;

final class ProductConfirmListener implements DialogCallback {

	/**
	 * Index into the fragment's selectedList, captured when the row was tapped.
	 */
	private final int position;
	/**
	 * Sets product as new profile service package.
	 */
	
	final ServiceItemClickListener owner;

	ProductConfirmListener(
			ServiceItemClickListener serviceItemClickListener, int position) {
		owner = serviceItemClickListener;
		this.position = position;
	}

	

	@Override
	public final void onResult(int result) {
		if (result == CustomDialog.RESULT_YES) {
			new ProductSetTask(owner.fragment, owner.fragment.getActivity(),	String.valueOf((owner.fragment.selectedList.get(position).getType())))
					.execute();
		} else if (result == CustomDialog.RESULT_NO) {

		}
	}

}
