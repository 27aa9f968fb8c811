package com.ck101.comics.config;

/**
 * Both base URLs end in a slash, so paths join without adding another.
 */
public class ServerUrls {

    public static String getWebsiteUrl()
    {
        return "https://comics.example/";
    }

    public static String getApiUrl()
    {
        return "https://api.comics.example/";
    }
}
