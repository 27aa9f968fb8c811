/*
 * Turns a tap on a home banner into navigation. Building the handler logs a click event with the
 * track label, then opens a screen chosen from the banner fields that are set. A category opens a
 * comic list, an Android store link opens the market page, and otherwise a web page or a comic
 * intro is added. Use the Builder constructor that takes the MainFrameActivity as its context.
 */
package com.ck101.comics.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.data.object.ObjBanner;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicListFragment;
import com.ck101.comics.fragment.WebFragment;

public class BannerClickHandler {

    private ObjBanner banner;
    private Context context;
    private String trackLabel;

    private BannerClickHandler(Builder builder) {
        banner = builder.banner;
        context = builder.context;
        trackLabel = builder.trackLabel;
        // Dispatch runs during construction, so build() both creates the handler and performs the
        // navigation.
        dispatch();
    }

    private void dispatch() {
        MainFrameActivity mainFrameActivity = (MainFrameActivity) context;
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        AnalyticsHelper.sendEvent("Home_Banner", "click", trackLabel);

        if (banner.getComic_id() != null) {
            fragment = new ComicIntroFragment();
            // Banner ids arrive as Double, so 12.0 becomes the int 12. Nothing is opened here, and
            // a later field can replace this fragment.
            bundle.putInt("COMIC_ID", AppUtils.castOrNull(banner.getComic_id(), Double.class).intValue());
        }

        // A category wins over every other field, because this branch commits its own transaction
        // and returns.
        if (banner.getCate_id() != null) {
            fragment = new ComicListFragment();
            bundle.putString("TITLE_NAME", AppUtils.castOrNull(banner.getCate_name(), String.class));
            bundle.putInt("CATE_ID", AppUtils.castOrNull(banner.getCate_id(), Double.class).intValue());
            bundle.putSerializable("TAG_TYPE", ComicHelper.tagType.cate);
            fragment.setArguments(bundle);
            mainFrameActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.first_fragments_container, fragment)
                    .addToBackStack(null)
                    .commit();
            return;
        }

        if (banner.getWeb_url() != null) {
            fragment = new WebFragment();
            bundle.putString("TITLE_NAME", "遊戲");
            bundle.putString("URL", banner.getWeb_url().toString());
        }

        if (banner.getAndroid_url() != null) {
            // The package name is the text after the first '=', so a link ending in '?id=a.b'
            // gives 'a.b'. This branch returns before any fragment is added.
            String pkg = AppUtils.castOrNull(banner.getAndroid_url(), String.class).split("=")[1];
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("market://details?id=%s", pkg)));
            ((Activity) context).startActivity(intent);
            return;
        }

        // Reached with the web fragment when web_url is set, and otherwise with the comic intro
        // fragment.
        fragment.setArguments(bundle);
        mainFrameActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragments_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Builder {
        private ObjBanner banner;
        private Context context;
        private String trackLabel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder() {
        }

        public Builder setBanner(ObjBanner val) {
            banner = val;
            return this;
        }

        public Builder setTrackLabel(String val) {
            trackLabel = val;
            return this;
        }

        public BannerClickHandler build() {
            return new BannerClickHandler(this);
        }
    }
}
