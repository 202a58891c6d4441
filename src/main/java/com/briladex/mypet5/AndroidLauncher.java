/*
 * Android activity that hosts the libGDX game and implements Communicator, the bridge through
 * which game code reaches platform features: scheduled notifications, confirm dialogs, toasts,
 * URLs, banner and interstitial ads, and exit. onCreate must run first. It sets the dialog labels,
 * the application context that toasts use, the RelativeLayout that holds the game view and banner,
 * and the static interstitial ad that showInterstitial and showMore depend on. Calls that come
 * from the game thread hand their UI work to the UI thread through runOnUiThread or gameView.post.
 */
package com.briladex.mypet5;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.briladex.self.plugin.AppActivity;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Calendar;
import java.util.Locale;

public class AndroidLauncher extends AndroidApplication implements Communicator{
	public static String appid = "YOUR_BAIDU_APP_SID";
	private static String adBannerId = "YOUR_BANNER_AD_ID";
	private static String adInterId = "YOUR_INTERSTITIAL_AD_ID";	
	public static String adSplashId = "YOUR_SPLASH_AD_ID";
	
	/**
	 * Button labels for confirm dialogs, filled by setLanguage during onCreate.
	 */
	String str_yes, str_no;
	
	/**
	 * Created and loaded for the first time in onCreate; showInterstitial and showMore read it.
	 */
	public static InterstitialAd interAd;
	
	AdView adView; Context context;
	
	boolean followUp;
	View gameView;
	RelativeLayout layout;
	
	/**
	 * Locale language code set in onCreate, such as "en", and returned unchanged by getLanguage.
	 */
	String language = "";
	
	@Override
	public void setNotification(String title, String text, int minsFromNow, int type) {
		// The alarm time is now plus minsFromNow minutes, so 30 fires half an hour after the call.
		// Zero or a negative value gives a time already past, which AlarmManager delivers at once.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, minsFromNow);
		
		
		
		Intent myIntent = new Intent(this, AlarmReceiver.class);
		myIntent.putExtra("title", title);
		myIntent.putExtra("text", text);
		myIntent.putExtra("type", type);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The fixed request code and FLAG_UPDATE_CURRENT make every call reuse one PendingIntent
		// and replace its extras. Setting an alarm again therefore replaces the earlier pending
		// alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 192213, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP counts in wall-clock time and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		
	}
	
	@Override
	public void cancelNotification() {
		if(NOTIFICATION_SERVICE != null) {
			// Removes the notification that AlarmReceiver posted, matched by the id they share.
			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			//Cancel Notification
			notificationManager.cancel(AlarmReceiver.NOTIF_ID);
		}
	}
	
	/**
	 * Safe to call from the game thread because the dialog is built on the UI thread through
	 * gameView.post. The pressed button's callback runs on the UI thread before the dialog closes.
	 * gameView and the labels must already be set by onCreate.
	 */
	public void confirm(final ConfirmInterface confirmInterface, final String question) {
		gameView.post(new Runnable() {
			@Override
			public void run() {
				// Uses the activity rather than the stored application context, because a dialog
				// needs an activity window.
				final AlertDialog.Builder builder = new AlertDialog.Builder(AndroidLauncher.this);
				builder.setMessage(question);
				builder.setPositiveButton(str_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						confirmInterface.yes();
						dialog.cancel();
					}
				});
				builder.setNegativeButton(str_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						confirmInterface.no();
						dialog.cancel();
					}
				});
				builder.create();
				builder.show();
			}
		});
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage() {
		// These labels are used whatever the device locale is.
		str_yes = "是"; str_no = "否";
	}
	
	@Override
	public boolean hasShared() {return true;}
	@Override
	public void openURL(String url) {startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));}
	
	@Override
	public void postConstruct() {loadBannerAd();}
	
	void loadBannerAd() {
		this.runOnUiThread(new Runnable() {
			public void run() {}
		});
	}
	
	@Override
	public void showMore() {
		try{
			this.runOnUiThread(new Runnable() {
				public void run() {
					// When no ad is ready, this call shows nothing, and loadAd prepares an ad for
					// the next call.
					if(interAd.isAdReady()) {
						interAd.showAd(AndroidLauncher.this);
					}else {
						interAd.loadAd();
					}
				}
			});
		}catch (Exception e) {/* silently ignore */}
	}
	
	@Override
	public void showInterstitial() {
		// The try covers only the posting of the Runnable. Exceptions thrown inside run() happen
		// later on the UI thread and are not caught here.
		try{
			this.runOnUiThread(new Runnable() {
				public void run() {
					if(interAd.isAdReady()) {
						interAd.showAd(AndroidLauncher.this);
					}else {
						interAd.loadAd();
					}
				}
			});
		}catch (Exception e) {/* silently ignore */}
	}
	
	@Override 
	public String getPackage() {return getApplicationContext().getPackageName();}

	@Override
	public void showToast(final String message) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// Uses the application context stored in onCreate, so this must not run before
				// onCreate.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void share() {
	}

	@Override
	public void showBanner() {
		
		// When debug is set, no banner is added.
		if(Game.debug) return;
		
		try{
			this.runOnUiThread(new Runnable() {
				public void run() {
			        // Each call creates and adds a new banner view; the field keeps only the
			        // latest one.
			        adView = new AdView(AndroidLauncher.this, adBannerId);
			        final RelativeLayout.LayoutParams rllp =  new RelativeLayout.LayoutParams
			                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			        // Pins the full-width banner to the top of the layout, where it draws over the
			        // game view added earlier.
			        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			        // layout is set in onCreate; the check skips the add when it is null.
			        if(layout!= null)layout.addView(adView, rllp);
				}
			});

        }catch (Exception e) {/* silently ignore */}
	}
	
	@Override
	public void exitapp() {
		AppActivity.existByThread();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		language = Locale.getDefault().getLanguage();
		setLanguage();
		
		context = getApplicationContext();
		layout = new RelativeLayout(this);
		
		// requestWindowFeature must come before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// initializeForView builds the game's rendering view and gives this activity to Main. The
		// view is added first so the banner added later lies on top of it.
		gameView = initializeForView(new Main(this));
	    layout.addView(gameView);
	    setContentView(layout);
	    
        AppActivity.init(this);
        UMGameAgent.init(this);
        UMGameAgent.setDebugMode(false);
        
	    /* 广告SDK初始化。设置开发者id */
        AdView.setAppSid(this, appid);
	    
	    /* 插屏广告初始化。。*/
	    interAd = new InterstitialAd(this, adInterId);
		// The listener requests a new ad after one fails or is dismissed, so an ad is usually
		// loading for the next show call.
		interAd.setListener(new InterstitialAdListener() {

			@Override public void onAdReady() {Log.i("InterstitialAd", "onAdReady");}
			@Override public void onAdPresent() {Log.i("InterstitialAd", "onAdPresent");}
			@Override public void onAdFailed(String arg0) {Log.i("InterstitialAd", "onAdFailed");interAd.loadAd();}
			@Override public void onAdDismissed() {Log.i("InterstitialAd", "onAdDismissed");interAd.loadAd();}
			@Override public void onAdClick(InterstitialAd arg0) {Log.i("InterstitialAd", "onAdClick");}
			
		});
		// Starts the first load so an ad can be ready by the first show call.
		interAd.loadAd();
	}
	
	@Override protected void onResume() {
		super.onResume();
		// The analytics agent follows the activity lifecycle through resume and pause.
		UMGameAgent.onResume(this);
	}
	
	@Override protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
	}
}
