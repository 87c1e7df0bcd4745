package net.renraria.ghasedak.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Fragment.MoreOptionsFragment;

public class MoreActivity extends FragmentActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);

		android.support.v4.app.FragmentManager fm = this.getSupportFragmentManager();

		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

		MoreOptionsFragment cf = new MoreOptionsFragment();

		// Places the more options fragment into fragment_layout on the first create; a recreated
		// activity gets it back from its saved state.
		if (savedInstanceState == null) {
			ft.add(R.id.fragment_layout, cf);
			ft.commit();
		}
	}
	
}
