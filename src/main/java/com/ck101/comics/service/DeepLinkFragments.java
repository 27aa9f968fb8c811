/*
 * Chooses the screen for a deep link from its "cid" and "vid" bundle strings. Both give a
 * ComicReaderFragment for that volume, "cid" alone gives a ComicIntroFragment, and no "cid" gives
 * null.
 */
package com.ck101.comics.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicReaderFragment;

public class DeepLinkFragments {
    public static Fragment create(Bundle bundle) {
        Fragment fragment = null;

        String cid = bundle.getString("cid");
        String vid = bundle.getString("vid");


        Bundle params = new Bundle();

        // For cid "42" and vid "7" the reader gets COMIC_ID 42 and VOL_ID 7; a value that is not a
        // decimal integer makes Integer.valueOf throw NumberFormatException.
        if (cid != null && vid != null) {
            fragment = new ComicReaderFragment();
            params.putString("COMIC_NAME", "FromDeepLink");
            params.putInt("COMIC_ID", Integer.valueOf(cid));
            params.putInt("VOL_ID", Integer.valueOf(vid));
            fragment.setArguments(params);

        } else if (cid != null) {
            fragment = new ComicIntroFragment();
            params.putInt("COMIC_ID", Integer.valueOf(cid));
            fragment.setArguments(params);
        }
        return fragment;
    }
}
