/*
 * Platform services the game calls without depending on Android directly; AndroidLauncher
 * implements it and passes itself to Main.
 */
package com.briladex.mypet5;

public interface Communicator {
	void share();
	boolean hasShared();
	String getPackage();
	void openURL(String url);
	void postConstruct();
	void showToast(String toast);
	void showBanner();
	void showInterstitial();
	void showMore();
	void exitapp();
	/**
	 * minutes counts from the call; type picks the icon in AlarmReceiver.
	 */
	public void setNotification(String title, String text, int minutes, int type);
	public void cancelNotification();
	String getLanguage();
	void confirm(ConfirmInterface inf, String msg);
}
