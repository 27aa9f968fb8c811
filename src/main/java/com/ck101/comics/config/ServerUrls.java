package com.ck101.comics.config;

/**
 * Both base URLs end in a slash, so paths join without adding another. The system properties
 * comics.website.url and comics.api.url point them elsewhere.
 */
public class ServerUrls {

    public static String getWebsiteUrl()
    {
        return System.getProperty("comics.website.url", "https://comics.example/");
    }

    public static String getApiUrl()
    {
        return System.getProperty("comics.api.url", "https://api.comics.example/");
    }
}
