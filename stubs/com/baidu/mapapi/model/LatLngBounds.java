/*
 * Stand-in for the Baidu map SDK's coordinate box. The app only declares a field of this type and
 * never fills it, so the stand-in has no members.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {
}
