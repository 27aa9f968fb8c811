package com.ck101.comics.data.object;

/**
 * Answer of API/GetDevice: the CPI user token, sent back later as X-CUTMECO-STRING.
 */
public class ObjCpiDevice {

    private String token;

    public String getToken() {
        return token;
    }
}
