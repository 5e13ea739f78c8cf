/*
 * Receives a Baidu location fix, saves latitude and longitude into static fields shared by every
 * instance, then stops the client so only one fix is taken per start.
 */
package com.allaria.new_yysh.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class MyLocationListenner_2 implements BDLocationListener {

	public LocationClient mLocClient;
	public static double lat, lnt;
	
	public MyLocationListenner_2(LocationClient mLocClient){
		this.mLocClient=mLocClient;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		lat=location.getLatitude();
		lnt=location.getLongitude();
		mLocClient.stop();
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

    }
