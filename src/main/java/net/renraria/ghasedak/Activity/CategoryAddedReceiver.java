/*
 * Closes a SelectSMSCategory screen and shows a long localized confirmation toast when its
 * broadcast arrives; that activity registers this receiver in onCreate and unregisters it in
 * onDestroy.
 */
package net.renraria.ghasedak.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

public class CategoryAddedReceiver extends BroadcastReceiver {
      
       final SelectSMSCategory activity;

       public CategoryAddedReceiver(SelectSMSCategory activity) {
    	   this.activity = activity;
       }
       
       @Override
       public void onReceive(Context context, Intent intent) {
    	     // The held activity, not the Context passed in, is the one finished and used for the
    	     // toast.
    	     activity.finish();
		     Toast.makeText(activity, 
		    		 		StringLocalizer.getLocalizedString(activity,R.string.rep_add_sms_to_category),
		                    Toast.LENGTH_LONG).show();
		}
  }
