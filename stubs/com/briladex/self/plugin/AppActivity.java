// Stand-in for the publisher's exit plug-in: keeps the activity and finishes it on exit.
package com.briladex.self.plugin;

import android.app.Activity;

public class AppActivity {
	static Activity activity;

	public static void init(Activity a) {
		activity = a;
	}

	public static void existByThread() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}
}
