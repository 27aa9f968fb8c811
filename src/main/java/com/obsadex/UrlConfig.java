/*
 * Endpoint settings. settingUrl and campaignUrl join baseUrl once, at class load, so reassigning
 * baseUrl later does not change them.
 */
package com.obsadex;

public final class UrlConfig {

	public static String baseUrl = "https://api.adnetwork.example/";
	public static String decodeErrorText = "decode error";
	public static String settingUrl = baseUrl + "clever/setting";
	public static String campaignUrl = baseUrl + "openapi/clever";
	
}
