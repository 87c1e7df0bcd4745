/*
 * Calls ProfileActivity.sendProfile on a background thread; the pre and post steps are empty, so
 * nothing on screen changes before or after and the outcome is not examined.
 */
package net.renraria.ghasedak.Activity;

import android.os.AsyncTask;

/**
 * Sends the profile from a background thread.
 */
public final class ProfileSendTask extends AsyncTask {
   final ProfileActivity activity;

   public ProfileSendTask(ProfileActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final synchronized void onPreExecute() {
   }

   @Override
   protected final Object doInBackground(Object... params) {
      return this.sendProfile();
   }

   @Override
   protected final void onPostExecute(Object unused) {
      this.onProfileSent();
   }

   private synchronized Void sendProfile() {
      activity.sendProfile();
      return null;
   }

   private synchronized void onProfileSent() {
   }
}
