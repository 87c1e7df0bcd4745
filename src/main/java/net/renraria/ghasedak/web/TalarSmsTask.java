/*
 * Posts a text with a subject id and optional attachment path to the server in the background,
 * then tells the user the outcome on the UI thread. sendTalar stores the SmsWebClient reply in
 * result, and showResult reads it after doInBackground has finished.
 */
package net.renraria.ghasedak.web;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;

public final class TalarSmsTask extends AsyncTask { 

	String userId;
	String text;
	String subjectId;
	String attachmentPath;
	String result;
	/**
	 * Holds the same text as SmsSender.notAvailableMarker; a reply equal to it opens the
	 * connection dialog.
	 */
	String notAvailableMarker = "result_network_is_not_available";
	
	Context context;
	
	public TalarSmsTask(Context context,String userId,String text,String subjectId,String attachmentPath){
		super();
		this.context=context;
		this.userId=userId;
		this.text=text;
		this.subjectId=subjectId;
		this.attachmentPath=attachmentPath;
	}

    private synchronized Void sendTalar(){
        TelephonyManager _telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        
        SmsWebClient _wc=new SmsWebClient(context);
        result= _wc.sendSubjectWithAttachment(context.getString(R.string.url_set_talar_sms), userId, AppSettings.userToken, text , subjectId, attachmentPath, _telephonyManager.getSimSerialNumber(),Build.BRAND, Build.DEVICE,"5");
        
        return null;
        
    }
    
    private synchronized void showResult(){
    	
    	// Three outcomes: the marker opens a connection dialog, a reply without the error marker
    	// shows a waiting-for-confirmation toast, and a reply containing it shows nothing.
    	if (result.equals(notAvailableMarker)) {
			CustomDialog _dialog = new CustomDialog(context,
					context
							.getString(R.string.txt_message_connection),
					context.getString(R.string.txt_ok), null);
			_dialog
					.setListener(new TalarSmsListener(this));
			_dialog.show();
		} else if (!result.contains(context.getString(R.string.response_error))) {
			
			Toast.makeText(context, context.getString(R.string.rep_waiting_for_confirm), Toast.LENGTH_LONG)
	.show();
			
		}
    	
    }
	
	@Override
	protected synchronized void onPreExecute() {
	    
	}
	@Override
	protected Object doInBackground(Object... params) {
	    return sendTalar();
	}
	@Override
	protected void onPostExecute(Object result) {
		showResult();
	}
	
}
