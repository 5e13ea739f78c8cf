// Stand-in for the Baidu map SDK (not served by any registry): the app assigns one mode constant.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		/**
		 * Only NORMAL here; Baidu's SDK also has FOLLOWING and COMPASS.
		 */
		NORMAL
	}
}
