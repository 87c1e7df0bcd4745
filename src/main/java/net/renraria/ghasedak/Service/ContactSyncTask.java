/*
 * Runs one contact sync off the main thread and then tells the app's screens to refresh.
 * onPreExecute sets the shared "compare" flag so ContactObserver ignores further changes,
 * doInBackground calls syncContacts, and onPostExecute clears the flag and sends the broadcasts.
 */
package net.renraria.ghasedak.Service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import net.renraria.ghasedak.R;

public final class ContactSyncTask extends AsyncTask {

	final ContactObserver observer;
	
	public ContactSyncTask(ContactObserver contactObserver) {
		this.observer = contactObserver;
	}
	
    /**
     * Locks this task instance, so it orders calls on one task only, not across separate tasks.
     */
    private synchronized Void runSync() {
    	this.observer.syncContacts();    	
    	return null;
    }

	@Override
	protected final void onPreExecute() {
	    SharedPreferences.Editor editor = this.observer.preferences.edit();
		editor.putBoolean("compare", true);
		// commit stores the flag at once, before the background work starts.
		editor.commit();
	}

	@Override
	protected final Object doInBackground(Object... args) {    	
		return runSync();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		System.out.println("onChange->status111111111: "+ this.observer.syncTask.getStatus());
		
	    SharedPreferences.Editor editor = this.observer.preferences.edit();
		editor.putBoolean("compare", false);
		editor.commit();
		
		// The edit and favorite broadcasts are sent only when the contact action screen tops a
		// task; the all-contacts and app-contacts broadcasts are always sent.
		if(this.observer.isTopActivity("ComponentInfo{net.renraria.ghasedak/net.renraria.ghasedak.Activity.ActionContactActivity}"))
		{
			Intent intent = new Intent();
			intent.setAction(this.observer.context.getString(R.string.fltr_edit_contact));
			this.observer.context.sendBroadcast(intent);
			Intent favoriteInent = new Intent(this.observer.context.getString(R.string.rgstr_broad_favorite));
			favoriteInent.putExtra(this.observer.context.getString(R.string.bndl_broadCast_favorite), true);
			this.observer.context.sendBroadcast(favoriteInent);
		}
		
		Intent allContactInent = new Intent(this.observer.context.getString(R.string.rgstr_broad_allcontact));
		allContactInent.putExtra(this.observer.context.getString(R.string.bndl_broadCast_allContact), true);
		this.observer.context.sendBroadcast(allContactInent);
		
		Intent ghasedakContactInent = new Intent(this.observer.context.getString(R.string.rgstr_broad_ghasedakcontact));
		this.observer.context.sendBroadcast(ghasedakContactInent);
		
		System.out.println("onChange->status22222: "+ this.observer.syncTask.getStatus());
	}
}
