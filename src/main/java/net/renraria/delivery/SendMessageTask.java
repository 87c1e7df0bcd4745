package net.renraria.delivery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.MultiSmsColumns;
import net.renraria.ghasedak.web.SmsWebClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//Fetch new messages from server, store them and report the received ids back
public final class SendMessageTask extends AsyncTask {
 //Context
 Context       context;
 //Response Message
 String        response;

 //Message store
 final SmsReceiverThread store;

 //Constructor
 public SendMessageTask(SmsReceiverThread store, Context context){
  //param
  this.store   = store;
  this.context = context;
 }

 @Override
 public final synchronized void onPreExecute(){
 }

 /**
  * Runs on the worker thread; only fills response, which handleResponse reads afterwards on the UI
  * thread.
  */
 private synchronized Void sendMessage(){
  TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

  SmsWebClient lWebClient = new SmsWebClient(context);
  // The constant "5" is passed unchanged as the last request argument, the same as in the delivery
  // tasks.
  response = lWebClient.fetchSmsStatus(
			      context.getString(R.string.url_deliver_message),
			      String.valueOf(AppSettings.userId),
			      AppSettings.userToken,
			      manager.getSimSerialNumber(),
			      android.os.Build.BRAND,
			      android.os.Build.DEVICE,
			      "5"
			     );
 // The return value is unused; onPostExecute reads the response field instead.
 return null;
 }

 @Override
 public final Object doInBackground(final Object [] params){
  // The network call runs here so it stays off the UI thread.
  return sendMessage();
 }

 @Override
 public final void onPostExecute(final Object result){
  // Runs on the UI thread after doInBackground, so response is already set.
  handleResponse();
 }

 private synchronized void handleResponse(){
  //Id string
  String ids = "";
	 //Check Empty And Error Message
  if (!response.equals("")
      &&
      !response.equals("1")
      &&
      !response.equals("0")
      &&
      !response.equals(SmsWebClient.networkUnavailableMessage)
      &&
      !response.contains("Error")
      &&
	  !response.contains(context.getString(R.string.response_error))
  ) {
	  // Parsing only starts when the response is none of the empty, "1", "0", network or error
	  // replies checked above.
	  JSONTokener    tokener;
	  JSONArray      msgList;
	  try {
	   //Create JSON Array From Responce
	   tokener      = new JSONTokener(response);
	   // A response that is not a JSON array throws here; the catch below then skips the whole
	   // list.
	   msgList      = new JSONArray(tokener);
	   // Each entry is stored only if its id is not already in the store, but its attachment is
	   // fetched either way.
	   for(int i = 0; i < msgList.length(); i++) {
	    //Get Json object From Array
	    JSONObject msg = msgList.getJSONObject(i);
	    //Get Msg Id
	    String     id  = msg.getString(MultiSmsColumns.idColumn);
	    //Check Msg In DB
	    boolean    sms = store.hasSms(id);
	    //Get Type
	    String     typ = msg.getString(MultiSmsColumns.multiTypeColumn);
	    //Check Contains /
	    if(typ.contains("/")){
	     // Keeps only the part before the first slash, so "image/jpeg" becomes "image".
	     typ      = typ.substring(0,typ.indexOf('/'));
	    }
	    //If Msg Not Store In DB Store Msg
	    if(!sms){
	     //Get Body Message From JSON Array
	     String stored_body = msg.getString(MultiSmsColumns.smsColumn).replace("()&*%^", "\"");
	     //Store SMS
	     store.storeSms(
			    stored_body,
			    msg.getString(MultiSmsColumns.dateColumn),
			    msg.getString(MultiSmsColumns.remoteIdColumn),
			    msg.getInt(MultiSmsColumns.senderIdColumn),
			    msg.getInt(MultiSmsColumns.idColumn),
			    msg.getString(MultiSmsColumns.multiNameColumn),
			    typ
			 );
	     // Only ids of newly stored messages are reported, each followed by a comma, e.g.
	     // "12,15,".
	     if(!id.equals("") && id != null)
	      ids += id + ","; //Add end sms Id To Id string
	    } //End If
	    //Get File name
	    String fileName = msg.getString(MultiSmsColumns.multiNameColumn);
	    //If There is Attache File
	    if(!fileName.equals("")){
	     //Get File And Store In Local budge
	     FileSendTask mFS = new FileSendTask(store, context, id, fileName, typ);
	     // The thread pool executor exists only from API 11; older devices use plain execute.
	     if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
	      mFS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	     }
	     else {
	      mFS.execute(new String[0]);
	     }
	    } //End if
	   } //End for
	  } //End try
	  catch(JSONException e){
	   // A parse failure mid-list keeps the ids gathered so far, and they are still reported
	   // below.
	   e.printStackTrace();
	  }
	 //Remove end , string
	  if(ids.length()!=0)
	   ids = ids.substring(0, ids.length() - 1);

	 //Inform receive msg To Server
	 SendDeliveryTask mDTask = new SendDeliveryTask(store,  context, ids);
	 // The delivery report is sent even when no new message was stored and ids is empty.
	 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
	  mDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	 }
	 else {
	  mDTask.execute(new String[0]);
	 }
    } //End if
 } //End handleResponse
} //End SendMessageTask
