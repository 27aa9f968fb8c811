package com.ck101.comics.data.object;

/**
 * The user's effort points.
 */
public class ObjUserCredits {

    private int credit5;

    public int getCredit5() {
        return credit5;
    }
}
