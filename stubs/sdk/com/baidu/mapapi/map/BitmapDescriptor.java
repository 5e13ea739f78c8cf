// Stand-in for the Baidu map SDK (not served by any registry): the app keeps a field of this type only.
package com.baidu.mapapi.map;

/**
 * Empty in this stub; Baidu's BitmapDescriptor wraps a bitmap used as a marker or location icon.
 */
public class BitmapDescriptor {
}
