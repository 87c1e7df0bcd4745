/*
 * This item listener is installed in delete mode, so a row tap only toggles its check and opens no
 * screen.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Disables ListView item onclicklistener.
	 */
	private final ContactGroupFragment fragment;

	NoOpItemClickListener(ContactGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
