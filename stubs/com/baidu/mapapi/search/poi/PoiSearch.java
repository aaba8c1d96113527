/*
 * Stand-in for the Baidu map SDK's place search. The app only declares a field of this type and
 * never makes a search, so the stand-in has no members.
 */
package com.baidu.mapapi.search.poi;

public class PoiSearch {
}
