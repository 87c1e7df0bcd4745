/*
 * Rebuilds FavoriteContactFragment's list when a broadcast carries a true favorite flag.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.R;

public class FavoriteReceiver extends BroadcastReceiver{

	final FavoriteContactFragment favoriteContactFragment;
	
	public FavoriteReceiver(
			FavoriteContactFragment contactFragment) {
		super();
		this.favoriteContactFragment = contactFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry extras; a false flag leaves the list as it is.
		boolean value = intent.getExtras().getBoolean(context.getString(R.string.bndl_broadCast_favorite));
		if(value){
			favoriteContactFragment.loadFavorites();
		}
	}

}
