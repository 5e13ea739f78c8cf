// Stand-in for the Baidu location SDK (not served by any registry): the options the app sets.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * This stub ignores the coordinate type, scan span and address type; Baidu's SDK uses them to
	 * convert fixes into the named coordinate system, repeat fixes at that interval and fill in
	 * addresses.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
