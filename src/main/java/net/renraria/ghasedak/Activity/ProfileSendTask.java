package net.renraria.ghasedak.Activity;

import android.os.AsyncTask;

/**
 * Sends the profile from a background thread.
 */
public final class ProfileLoadTask extends AsyncTask {
   final ProfileActivity activity;

   public ProfileLoadTask(ProfileActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final synchronized void onPreExecute() {
   }

   @Override
   protected final Object doInBackground(Object... params) {
      return this.loadProfile();
   }

   @Override
   protected final void onPostExecute(Object unused) {
      this.onProfileLoaded();
   }

   /**
    * sendProfile runs off the UI thread; nothing is reported back when it finishes.
    */
   private synchronized Void loadProfile() {
      activity.sendProfile();
      return null;
   }

   private synchronized void onProfileLoaded() {
   }
}
