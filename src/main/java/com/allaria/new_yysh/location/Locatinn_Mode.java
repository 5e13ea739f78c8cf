/*
 * Starts a Baidu location client bound to the application context, with GPS on, bd09ll coordinates
 * and full address, and passes results to MyLocationListenner_2, which also gets the client. Each
 * call creates and starts another client.
 */
package com.allaria.new_yysh.location;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import android.content.Context;

/** 开始定位，结果保存在 MyLocationListenner_2.lat / lnt */
public class Locatinn_Mode {

	public static void get_location(Context context) {
		LocationClient mLocClient = new LocationClient(context.getApplicationContext());
		mLocClient.registerLocationListener(new MyLocationListenner_2(mLocClient));
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a new fix every 5000 ms until the client is stopped.
		option.setScanSpan(5000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
}
