/*
 * Runs the game in a desktop window and answers the calls the game makes through Communicator by
 * logging them. main hands the LWJGL3 backend a Main built around a new DesktopLauncher. Each call
 * then writes its name and arguments to the application log under one tag. The test harness builds
 * Main the same way, so tests can check those log lines.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.Locale;

/**
 * Desktop host for the game; the Communicator calls are only logged here.
 */
public class DesktopLauncher implements Communicator {
	static final String TAG = "Communicator";

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("我的宠物5");
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new Main(new DesktopLauncher()), config);
	}

	@Override public void share() {Gdx.app.log(TAG, "share");}
	@Override public boolean hasShared() {Gdx.app.log(TAG, "hasShared"); return true;}
	@Override public String getPackage() {Gdx.app.log(TAG, "getPackage"); return "com.briladex.mypet5";}
	@Override public void openURL(String url) {Gdx.app.log(TAG, "openURL " + url);}
	@Override public void postConstruct() {Gdx.app.log(TAG, "postConstruct");}
	@Override public void showToast(String toast) {Gdx.app.log(TAG, "showToast " + toast);}
	@Override public void showBanner() {Gdx.app.log(TAG, "showBanner");}
	@Override public void showInterstitial() {Gdx.app.log(TAG, "showInterstitial");}
	@Override public void showMore() {Gdx.app.log(TAG, "showMore");}
	/**
	 * Besides logging, this call also ends the application.
	 */
	@Override public void exitapp() {Gdx.app.log(TAG, "exitapp"); Gdx.app.exit();}
	/**
	 * The four values are joined by single spaces, so tests can match the whole line, such as a
	 * 56-minute type-1 reminder ending in "56 1".
	 */
	@Override public void setNotification(String title, String text, int minutes, int type) {
		Gdx.app.log(TAG, "setNotification " + title + " " + text + " " + minutes + " " + type);
	}
	@Override public void cancelNotification() {Gdx.app.log(TAG, "cancelNotification");}
	@Override public String getLanguage() {Gdx.app.log(TAG, "getLanguage"); return Locale.getDefault().getLanguage();}
	@Override public void confirm(ConfirmInterface inf, String msg) {Gdx.app.log(TAG, "confirm " + msg);}
}
