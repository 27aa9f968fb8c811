/*
 * Returns one fixed base URL string, ending in a slash, from a static method.
 */
package com.ck101.comics.config;

public class SiteUrls {


    public static String getBaseUrl() {
        return "https://comicsapp.example/";
    }

}
