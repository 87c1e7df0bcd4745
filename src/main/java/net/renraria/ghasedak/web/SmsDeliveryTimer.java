/*
 * Starts a DeliveryCheckTask that first runs 30 seconds after construction and then every second;
 * status, smsId and timer are shared with that task.
 */
package net.renraria.ghasedak.web;

import android.content.Context;

import java.util.Timer;

public final class SmsDeliveryTimer {
	
	int status;
	int smsId;
	Timer timer;
	
	public SmsDeliveryTimer(Context context,String remoteId, String date, long startTime){

		DeliveryCheckTask _timerTask = new DeliveryCheckTask(this, context,remoteId, date,startTime);

		timer = new Timer();
		timer.schedule(_timerTask,30000,1000);	
	}

}
