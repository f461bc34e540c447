/*
 * Broadcast receiver that logs app switch events and records when the screen turned off through
 * SpUtils. Screen-off stores the current epoch milliseconds and screen-on resets the value to 0,
 * so a nonzero value gives the time the screen went off.
 */
package com.fenberix.speed.function.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.commonlib.utils.L;
import com.fenberix.speed.utils.SpUtils;

public class MyReceiver extends BroadcastReceiver {
	/**
	 * Created eagerly and handed out by getInstance.
	 */
	public static MyReceiver instance = new MyReceiver();

	public static MyReceiver getInstance() {
		return instance;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// Null intents and empty actions are ignored. This also keeps the String switch below from
		// throwing NullPointerException on a null action.
		if (intent == null || TextUtils.isEmpty(intent.getAction()))
			return;
		// Actions matching no case fall through the switch and do nothing.
		switch (intent.getAction()) {
		// 从后台切到桌面事件
		case "app.switch.backToDesk":
			L.d("1");
			break;
		// 从桌面切到后台事件
		case "app.switch.deskToBack":
			L.d("2");
			break;
		case Intent.ACTION_SCREEN_ON:
			L.d("3");
			// Zero marks the screen as on.
			SpUtils.setScreenOffTime(0L);
			break;
		case Intent.ACTION_SCREEN_OFF:
			L.d("4");
			SpUtils.setScreenOffTime(System.currentTimeMillis());
			break;
		}

	}

}
