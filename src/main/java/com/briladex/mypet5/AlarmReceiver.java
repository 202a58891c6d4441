/*
 * Builds and posts a notification when a broadcast scheduled by AndroidLauncher.setNotification
 * fires. Title, text and a numeric type come from the intent extras, and the type picks the small
 * icon. Tapping the notification reopens AndroidLauncher. Every notification uses the same
 * NOTIF_ID, so a new one replaces the one before it, and cancelNotification can remove it by that
 * id.
 */
package com.briladex.mypet5;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Shared with AndroidLauncher.cancelNotification, which cancels by this id.
	 */
	protected static final int NOTIF_ID = 532412;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("title");
		String text = bundle.getString("text");
		int type = bundle.getInt("type");
		
		// Default icon for type 0 and for any type outside 1 to 7; for example, type 9 keeps this
		// one.
		int icon = R.drawable.notif_soc;
		
		if(type == 1) {
			icon = R.drawable.notif_hung;
		}else if(type == 2) {
			icon = R.drawable.notif_fun;
		}else if(type == 3) {
			icon = R.drawable.notif_med;
		}else if(type == 4) {
			icon = R.drawable.notif_bladder;
		}else if(type == 5) {
			icon = R.drawable.notif_hyg;
		}else if(type == 6) {
			icon = R.drawable.notif_phy;
		}else if(type == 7) {
			icon = R.drawable.notif_sleep;
		}
		
		
		NotificationManager nm  = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// setAutoCancel removes the notification once the user taps it, and the content intent
		// opens AndroidLauncher.
		Notification notification = new NotificationCompat.Builder(context)
        .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, AndroidLauncher.class), 0))
        
        .setContentTitle(title)
        .setContentText(text)
        
        .setLights(0xFFFFFFFF, 500, 500)
        .setSmallIcon(icon)
        
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setAutoCancel(true).build();
		nm.notify(NOTIF_ID, notification);
	}
}
