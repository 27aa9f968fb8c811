package com.ck101.comics;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ck101.comics.core.ComicsApp;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityShowsTheWelcomePage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ComicsApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        ViewPager pager = splash.findViewById(R.id.splash_view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        SimpleDraweeView page = pager.findViewById(R.id.welcome_page);
        assertTrue(page.hasController());
    }
}
