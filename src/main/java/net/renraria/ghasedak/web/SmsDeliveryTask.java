/*
 * Sends one message to the server in the background and reports the outcome on the UI thread.
 * sendAndCheck may replace userId with the id stored in the personal info table, then stores
 * SmsSender's reply in result. showResult turns that reply into a dialog, a toast or a delivery
 * broadcast that carries smsId.
 */
package net.renraria.ghasedak.web;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.UserColumns;

public final class SmsDeliveryTask extends AsyncTask { 
	

	String userId;
	String remoteIds;
	String text;
	int smsId;
	String attachmentPath;
	String result;
	Context context;
	final SmsSender smsSender;
	
	
	public SmsDeliveryTask(SmsSender smsSender, Context context,String userId,String remoteIds,int smsId,String text,String attachmentPath){
		super();
		this.smsSender=smsSender;
		this.context=context;
		this.userId=userId;
		this.remoteIds=remoteIds;
		this.smsId=smsId;
		this.text=text;
		this.attachmentPath=attachmentPath;
	}


    private synchronized Void sendAndCheck(){
    	
    	if(userId.endsWith("") || userId.endsWith(null) ){
    		
    		DatabaseHelper _instance = DatabaseHelper.getInstance();
            
            // The first row's id column, as text, becomes the user id sent with the message.
            Cursor _cursor = _instance.query(context.getString(R.string.table_personalinfo_name),null, new String[]{UserColumns.idColumn});
            if(_cursor.moveToFirst())
            		userId= String.valueOf(_cursor.getInt(0));
    		
    	}
		
        result = SmsSender.sendMessage(context, userId, remoteIds, text, attachmentPath);
        
        return null;
        
    }
    
    private synchronized void showResult(){

		// Order matters: "0" is tested before the general success branch, which would otherwise
		// treat it as a server message id. Success broadcasts "s@+" plus the server id, with smsId
		// as senderSmsId; "0" broadcasts "ns@+" plus smsId and shows a not-sent toast.
		if (result.equals(SmsSender.notAvailableMarker)) {
			CustomDialog _dialog = new CustomDialog(context,
					context
							.getString(R.string.txt_message_connection),
					context.getString(R.string.txt_ok), null);
			_dialog
					.setListener(new SmsDeliveryListener(this));
			_dialog.show();
		} else if (result.equals("0")) {
			
			Intent _intent = new Intent();
            _intent.setAction(context.getString(R.string.fltr_delivery_receive));
            _intent.putExtra("id", "ns@+"+smsId);
            _intent.putExtra("SMS-notDelivery", false);
            context.sendBroadcast(_intent);
            
           CustomToast.makeCustomToast(context,
					context.getString(R.string.rep_sms_not_sent)).show();
			
		} else if (!result.contains(context.getString(R.string.response_error))) {
	        
	        Intent _intent = new Intent();
	        _intent.setAction(context.getString(R.string.fltr_delivery_receive));
	        _intent.putExtra("id", "s@+"+result);
	        _intent.putExtra("senderSmsId", smsId);
	        _intent.putExtra("SMS-notDelivery", false);
	        context.sendBroadcast(_intent);
			
		} else {
			
            // Only replies containing the server error marker reach here.
            CustomToast.makeCustomToast(context,
					StringLocalizer.getLocalizedString(context, R.string.rep_app_error_in_server)).show();
		
		}
    	
    }
	
	@Override
	protected synchronized void onPreExecute() {
	    
	}
	@Override
	protected Object doInBackground(Object... params) {
	    return sendAndCheck();
	}
	@Override
	protected void onPostExecute(Object result) {
		showResult();
	}
}
