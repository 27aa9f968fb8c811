package com.ck101.comics.data.object;

/**
 * The Facebook Graph /me answer, as far as it is read.
 */
public class ObjFacebookUser {

    private String id;

    public String getId() {
        return id;
    }
}
