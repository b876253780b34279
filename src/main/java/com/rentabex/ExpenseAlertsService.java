/*
 * Checks for records that need an alert and posts one notification for each, then stops. onCreate
 * starts a worker thread that reads alert entries through AccountQuery, splits each entry at its
 * first "@" into an account name and a message, and posts a notification that opens
 * ExpenseRepeatingList for that account. Notification ids start at a random value below 100 and
 * wrap within 0–99. The binder is what onBind returns, and the worker holds the binder's lock
 * while it posts the alerts.
 */
package com.rentabex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Random;

/**
 * 检查是否有需要Alert的记录，并生成notifications
 */
public class ExpenseAlertsService extends Service {
	NotificationManager notificationManager;

	private final IBinder binder = new Binder(){

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}

	};
	
    
	/**
	 * Runs on the thread started in onCreate. Any exception from the query or from posting is
	 * caught and ignored, which ends the loop early, and the service then stops itself in every
	 * case.
	 */
	Runnable checkTask = new Runnable(){

		@Override
		public void run() {
			synchronized (binder) {
				try {
					showAlerts();
				} catch (Exception e) {
				}
			}
			
			ExpenseAlertsService.this.stopSelf();
		}
		
	};
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager)
				getSystemService(NOTIFICATION_SERVICE);
	
		//Do the real task in the different thread
		Thread thr = new Thread(null, checkTask, "ExpenseAlertsService");
		thr.start();
		
	}

	@Override
	public void onDestroy() {
	
	}


	private void showAlerts(){
		ExpenseDatabase db = new ExpenseDatabase(this);
		
		// Each entry has the form "account@content"
		ArrayList<String> accounts = AccountQuery.getAccountAlerts(ExpenseAlertsService.this, db);
		// Ids run on from a random start and wrap at 100. For example, a firstId of 98 with three
		// entries gives ids 98, 99 and 0.
		int firstId = new Random().nextInt(100);
		for (int i = 0; i < accounts.size(); i++) {
			String accountName = accounts.get(i);
			// indexOf finds the first "@", so "Home@Rent@5th" gives the account "Home" and the
			// content "Rent@5th". An entry with no "@" throws on the next line, and checkTask
			// catches it.
			String content = accountName.substring(accountName.indexOf("@")+1); 
			accountName = accountName.substring(0, accountName.indexOf("@"));
		
			int nextId = (firstId + i) % 100;
			showAlertNotification(accountName, content, nextId);
		}

	}

	private void showAlertNotification(String accountName, String content, int notificationId){
		// The PendingIntent to launch our activity if the user selects this notification
	    final Intent intent = new Intent(this, ExpenseRepeatingList.class);
 	    Bundle bundle = new Bundle();
 	    bundle.putString("account", accountName);
 	    intent.putExtras(bundle);
		// Using the notification id as the request code keeps a separate PendingIntent, with its
		// own account extra, for each notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				notificationId, intent, 0x08000000);
		CharSequence text = content;
	
		
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
	    builder.setAutoCancel(true);
	    builder.setContentTitle(getText(R.string.notification_title));
	    builder.setContentText(text);
	    builder.setSmallIcon(R.drawable.ic_status_32);
	    builder.setContentIntent(contentIntent);
	    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	    Notification notification = builder.build();
	    
		// Send the notification.
	    notificationManager.notify(R.string.notification_title+notificationId, notification);
	}
	
}
