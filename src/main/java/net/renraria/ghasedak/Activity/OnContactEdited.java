/*
 * Reloads the owning ActionContactActivity's contacts whenever the edit-contact broadcast it is
 * registered for arrives. This refreshes the list, name, favorite button and picture.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnContactEdited extends BroadcastReceiver {

  final ActionContactActivity activity;


  public OnContactEdited(final ActionContactActivity activity){
            //get activity instance.
            this.activity = activity;
  }

  @Override
  public void onReceive(final Context context, Intent intent){
          //load contact
   activity.loadContacts();
  }
 }
