/*
 * Checks the Android host under Robolectric. Each test builds the activity through its full
 * start-up, drives one Communicator call and inspects what Android recorded: views, scheduled
 * alarms, posted notifications, dialogs, started intents, toasts and log lines. Reminders are
 * followed from the alarm through AlarmReceiver to the notification it posts.
 */
package com.briladex.mypet5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.baidu.mobads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Android host as Android creates it. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	AndroidLauncher activity;

	@Before
	public void launch() {
		// The game runs on the JVM here, so libGDX must not load its native libraries; this has to
		// be set before setup() creates the activity.
		GdxNativesLoader.disableNativesLoading = true;
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@Test
	public void startShowsTheGameViewInsideTheLayout() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The launcher's own layout is the content view's first child, and the game view is the
		// layout's first child.
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertSame(activity.layout, layout);
		assertSame(activity.gameView, layout.getChildAt(0));
	}

	/**
	 * Schedules a 30-minute reminder of the given type and checks the alarm that results. It then
	 * runs AlarmReceiver on the alarm's saved intent, as the alarm would, and returns the
	 * notification posted under NOTIF_ID.
	 */
	Notification deliver(int type) {
		long before = System.currentTimeMillis();
		activity.setNotification("title" + type, "text" + type, 30, type);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// before is read ahead of the call, so the delay is at least 30 × 60000 = 1,800,000 ms;
		// the upper bound leaves one minute of slack.
		long delay = alarm.triggerAtTime - before;
		assertTrue(delay >= 30 * 60000L && delay < 31 * 60000L);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		new AlarmReceiver().onReceive(activity, intent);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(AlarmReceiver.NOTIF_ID);
	}

	@Test
	public void reminderIsScheduledPostedWithItsIconAndCancelled() {
		Notification hunger = deliver(1);
		assertEquals("title1", hunger.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text1", hunger.extras.getString(Notification.EXTRA_TEXT));
		// Each type gets its own small icon: type 1 notif_hung, type 9 notif_soc.
		assertEquals(R.drawable.notif_hung, hunger.getSmallIcon().getResId());
		assertEquals(R.drawable.notif_soc, deliver(9).getSmallIcon().getResId());

		activity.cancelNotification();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(AlarmReceiver.NOTIF_ID));
	}

	@Test
	public void confirmDialogButtonsAnswerOnce() {
		// One counter per answer, held in an array so the anonymous listener can raise them: index
		// 0 counts yes, index 1 counts no.
		final int[] answers = new int[2];
		ConfirmInterface answer = new ConfirmInterface() {
			public void yes() {answers[0]++;}
			public void no() {answers[1]++;}
		};
		activity.confirm(answer, "sure?");
		// Idling the main looper lets whatever confirm queued there run before the dialog is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("sure?", shadowOf(dialog).getMessage().toString());
		assertEquals("是", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("否", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers[0]);
		assertEquals(0, answers[1]);

		activity.confirm(answer, "again?");
		shadowOf(Looper.getMainLooper()).idle();
		// The second dialog's negative button raises only the no counter; yes staying at 1 shows
		// the first answer was not given again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers[0]);
		assertEquals(1, answers[1]);
	}

	@Test
	public void linksToastsAndExit() {
		activity.openURL("market://details?id=com.briladex.mypet5");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.briladex.mypet5", started.getDataString());

		activity.showToast("hello");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		assertFalse(activity.isFinishing());
		activity.exitapp();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Counts the entries logged under the InterstitialAd tag whose message is exactly the given
	 * text.
	 */
	int logged(String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) if (item.msg.equals(message)) n++;
		return n;
	}

	@Test
	public void interstitialLoadsThenShowsAndReloads() {
		// Showing a fresh ad that was never loaded leaves it ready but presents nothing.
		AndroidLauncher.interAd = new InterstitialAd(activity, "id");
		activity.showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AndroidLauncher.interAd.isAdReady());
		assertEquals(0, logged("onAdPresent"));

		// The launcher's own ad, loaded in onCreate, is shown and its listener reloads it.
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// Cleared so the counts below cover only this show.
		ShadowLog.clear();
		activity.showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, logged("onAdPresent"));
		assertEquals(1, logged("onAdDismissed"));
		assertEquals(1, logged("onAdReady"));
		assertTrue(AndroidLauncher.interAd.isAdReady());
	}
}
