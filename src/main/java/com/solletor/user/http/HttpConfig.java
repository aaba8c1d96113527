/*
 * Builds full request URLs by appending a relative path to a base URL that the api.base.url system
 * property can override.
 */
package com.solletor.user.http;

public class HttpConfig {
	public static final String BASE_URL = "https://api.gasservice.example/mbapp";//地址
	public static final String ADDRESS="22";
    public static String getBaseUrl(String bodyurl){
    	// Plain concatenation with no separator added, so bodyurl must begin with a slash.
    	return System.getProperty("api.base.url", HttpConfig.BASE_URL)+bodyurl;
    }
}
