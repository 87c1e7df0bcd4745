/*
 * Forwards a message send to a new SmsWebClient, adding the send-message URL,
 * AppSettings.userToken, SIM serial, device brand, device name and the constant "5". The result is
 * the client's reply text, and notAvailableMarker is the text SmsDeliveryTask compares that reply
 * against.
 */
package net.renraria.ghasedak.web;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AppSettings;

public final class SmsSender {
    static String notAvailableMarker = "result_network_is_not_available";
    Context context;

    public SmsSender(final Context context) {
	        this.context = context;
    }
    
    public static String sendMessage(final Context context, final String userId, final String remoteIds, final String text, final String attachmentPath)  {
        
	        TelephonyManager _telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
	        
	        SmsWebClient _wc=new SmsWebClient(context);
	        return _wc.sendMessageWithAttachment(context.getString(R.string.url_send_message), userId, AppSettings.userToken, remoteIds, text , attachmentPath, _telephonyManager.getSimSerialNumber(),Build.BRAND, Build.DEVICE,"5");
       
    }
}
