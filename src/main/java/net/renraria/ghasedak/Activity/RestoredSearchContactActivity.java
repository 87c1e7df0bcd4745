package net.renraria.ghasedak.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import net.renraria.ghasedak.Fragment.RestoredSearchFragment;

/**
 * Hosts RestoredSearchFragment: the contacts of one restore, opened from the restored list.
 */
public class RestoredSearchContactActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		RestoredSearchFragment fragment = (RestoredSearchFragment) fm.findFragmentById(android.R.id.content);
		if (fragment == null) {
			fragment = new RestoredSearchFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		}
		// Runs before the fragment's onCreateView, which reads the restore's name and title.
		fragment.loadArguments(this);
	}
}
