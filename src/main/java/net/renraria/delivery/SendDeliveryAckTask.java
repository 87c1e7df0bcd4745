/*
 * Reports delivered messages to the server as acknowledged. For each id the server sends back, it
 * broadcasts a delivery-receive intent. The constructor takes a starting id list, and onPreExecute
 * adds ids from the local SMS table. doInBackground then sends the list through the web client and
 * keeps the reply in response. onPostExecute matches that reply against the list that was sent.
 */
package net.renraria.delivery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.SmsColumns;
import net.renraria.ghasedak.web.SmsWebClient;

//Send delivery acks to server and broadcast the acked ids
public final class SendDeliveryAckTask extends AsyncTask {
 //Context
 Context       context;
 //Response Message
 String        response;
 //Acked ids
 String        ackIds;

 //Message store
 final SmsReceiverThread store;

 //Constructor
 public SendDeliveryAckTask(final SmsReceiverThread store, final Context context, final String idStr){
  //param
  this.store   = store;
  this.context = context;
  this.ackIds  = idStr;
 }

 @Override
 protected final synchronized void onPreExecute(){
  //Get This SMS Delivered
  Cursor 		 mCursor  = DatabaseHelper.getInstance().query(context.getString(R.string.table_sms), SmsColumns.statusColumn + " = 4", new String[] {SmsColumns.serverSmsIdColumn});

  // Each row with status 4 appends its server SMS id after a comma, so an idStr of "12" with rows
  // 30 and 31 becomes "12,30,31". This runs on the UI thread before doInBackground sends the
  // joined list.
  while(mCursor.moveToNext()){
   ackIds  +=(","+mCursor.getString(0));
  }
 }

 private synchronized Void sendAck(){
  TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
  SmsWebClient 	   webClient   = new SmsWebClient(context);
  // Blocking web call run on the worker thread. The reply is kept in response for broadcastAcks,
  // which reads it on the UI thread.
  response       		   = webClient.syncServerSmsIds(
			   			      context.getString(R.string.url_send_delivery_ack_to_server),
			   			      ackIds,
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
 protected final Object doInBackground(final Object[] params){
  return sendAck();
 }

 @Override
 protected final void onPostExecute(final Object result){
  broadcastAcks();
 }

 private synchronized void broadcastAcks(){
		 //Check Null And Error Message
  if (!response.equals(null)
      &&
      !response.equals("")
      &&
      !response.equals("0")
      &&
      !response.equals(SmsWebClient.networkUnavailableMessage)
      &&
      !response.contains(context.getString(R.string.response_error))
     ) {
   // Only ids present in both lists are broadcast: sending "12,30,31" and getting the reply
   // "30,99" gives one broadcast, for 30, and 99 is ignored.
   String 		  resSplit[] = response.split(",");
   String 		  ackSplit[] = ackIds.split(",");
   for(String resSt : resSplit){
    boolean acked = false;
    for(String ackSt : ackSplit){
     if(ackSt.equals(resSt)){
      acked = true;
      break;
     }
    }
    if(acked){
	 Intent intent = new Intent();
	 intent.setAction(context.getString(R.string.fltr_delivery_receive));
	 // Each broadcast carries the id prefixed with "ak@+" and SMS-notDelivery set to false.
	 intent.putExtra("id", "ak@+" + resSt);
	 intent.putExtra("SMS-notDelivery", false);
	 context.sendBroadcast(intent);
    }
   }
  } //End if
 }
} //End SendDeliveryAckTask
