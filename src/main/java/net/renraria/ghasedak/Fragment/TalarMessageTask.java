/*
 * Fetches one page of messages for the post screen. onPreExecute shows the loading views.
 * doInBackground sends the user, the sort order, the fragment's serverId and page, and a page
 * size. onPostExecute hides the loading views, merges the reply into the fragment's items and
 * rebinds the list. Page 1 builds a new adapter and later pages update the existing one, so page 1
 * must be loaded before any other page.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.HallUserAdapter;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.web.SmsWebClient;

public final class TalarMessageTask extends AsyncTask {
  
  Context context;
  int page;

  public TalarMessageTask(UserPostFragment userPostFragment, Context context, int page)
  {
    fragment = userPostFragment;
    this.context = context;
    this.page = page;
  }


  final UserPostFragment fragment;
  String result;
  
  @Override
  public final Object doInBackground(Object... args)
  {
    Void localVoid;
    synchronized (this)
    {
      Context applicationContext = context.getApplicationContext();
      
      TelephonyManager telephonyManager = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
      
      SmsWebClient client = new SmsWebClient(context);
      String orderby;
      // The sort order comes from the orderBy preference: 1, which is also the default when the
      // preference is unset, sends "1 desc"; any other value sends "ms.Score desc".
      if (PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).getInt("orderBy", 1) == 1)
        orderby="1 desc";
      else
        orderby="ms.Score desc";
      
      // The page size is fixed at 10, and the page number sent is the fragment's page.
      result = client.sendOrderWithSid(context.getString(R.string.url_get_talar_message), String.valueOf(AppSettings.userId),AppSettings.userToken,orderby, String.valueOf(fragment.serverId), String.valueOf(fragment.page), String.valueOf(10),telephonyManager.getSimSerialNumber(), Build.BRAND, Build.DEVICE,"5");
      
      localVoid = null;
    }
    return localVoid;
  }
  
  @Override
  public final void onPostExecute(Object result) {
	      synchronized (this) {

          // The loading indicator is hidden whatever the result.
          fragment.giftContainer.setVisibility(View.INVISIBLE);
          fragment.giftImage.setVisibility(View.INVISIBLE);
          
        // A reply equal to "1", or one containing the response_error string, is not merged, but
        // the list is still rebound below with the current items.
        if (!this.result.equals("1") && !this.result.contains(context.getString(R.string.response_error))) {
          UserPostFragment.addMessages(fragment, this.result);
        }
        
        if(fragment.page==1)
          {
        	 // Page 1 gets a fresh adapter over fragment.items; later pages push the grown item
        	 // list into the adapter already attached.
        	 fragment.adapter = new HallUserAdapter(fragment.getActivity(),fragment.items);
        	 fragment.postList.setAdapter(fragment.adapter);
          }
        else
        	{
          fragment.adapter.setItems(fragment.items);
        	}
      }
  }

  @Override
  public final synchronized void onPreExecute()
  {
      // Shows the loading indicator while the request runs.
      fragment.giftImage.setVisibility(View.VISIBLE);
      fragment.giftContainer.setVisibility(View.VISIBLE);
  }
}
