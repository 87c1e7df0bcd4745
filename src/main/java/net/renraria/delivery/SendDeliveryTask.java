/*
 * Sends a comma-separated list of received message ids to the delivery URL on a worker thread. The
 * request also carries the user id, token, SIM serial, device brand and device name. The reply is
 * kept in response, and onPostExecute passes control to processResponse.
 */
package net.renraria.delivery;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.web.SmsWebClient;

//Send received message ids to server
public final class SendDeliveryTask extends AsyncTask {
	 Context       context;
	 String        response;
	 String		   ids;

	 //Message store
	 final SmsReceiverThread store;

	 //Constructor
	 public SendDeliveryTask(final SmsReceiverThread store, final Context context, final String idStr){
	  //param
	  this.store   = store;
	  this.context = context;
	  // The ids string is sent exactly as given. The caller builds it without a trailing comma,
	  // and it may be empty.
	  this.ids	   = idStr;
	 }

	 @Override
	 protected final synchronized void onPreExecute(){

	 }

	 private synchronized Void sendDelivery(){
	  TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	  SmsWebClient  	   webClient   = new SmsWebClient(context);
	  // Runs on the AsyncTask worker thread because the web call blocks. doInBackground returns
	  // the null result, and onPostExecute does not use it.
	  response       		   = webClient.syncServerSmsIds(
			   			      context.getString(R.string.url_send_delivery_to_server),
			   			      ids,
			   			      String.valueOf(AppSettings.userId),
			   			      AppSettings.userToken,
			   			      manager.getSimSerialNumber(),
			   			      android.os.Build.BRAND,
			   			      android.os.Build.DEVICE,
			   			      "5"
			                 );
	  return null;
	 }

	 @Override
	 protected final Object doInBackground(final Object [] params){
	  return sendDelivery();
	 }

	 @Override
	 protected final void onPostExecute(final Object result){
	  processResponse();
	 }

	 private synchronized void processResponse(){

	 }
}
