package com.ck101.comics.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck101.comics.server.ComicsServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of README's start command; it stands in for the device. It starts the replacement API
 * server, launches the manifest's launcher activity under Robolectric, starts each activity of the
 * app that an activity asks for (as Android would), prints each screen it reaches (activity,
 * fragments, visible texts) and saves a screenshot of the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Robolectric's native graphics (real drawing, for the screenshot) has no Linux Arm build. */
    private static final boolean NATIVE_GRAPHICS = !(System.getProperty("os.name").startsWith("Linux")
            && System.getProperty("os.arch").matches("aarch64|arm.*"));

    public static void main(String[] args) {
        if (NATIVE_GRAPHICS) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        org.junit.runner.Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        int port = ComicsServer.start(Integer.getInteger("comics.server.port", 8089));
        String server = "http://127.0.0.1:" + port + "/";
        System.setProperty("comics.website.url", server);
        System.setProperty("comics.api.url", server);
        System.setProperty("comics.slice.url", server + "api/imgs-slice");
        System.setProperty("comics.oauth.url", server);
        System.out.println("replacement server: " + server);

        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's is null.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2b7c1e9a03d4b6");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("host.link") != null) {
            // A link opened from another app, to the activity that the manifest gives it.
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(System.getProperty("host.link")));
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        ActivityController<? extends Activity> current = start(intent, null);
        // What a new user taps, each once the screen has settled: through the welcome tour, then
        // the close button of the 18+ gate and "leave" in its warning.
        List<String> taps = new ArrayList<>(java.util.Arrays.asList(System.getProperty("host.taps",
                "welcome_btn,welcome_btn,welcome_btn,welcome_btn,welcome_btn,cpi_close,confirm_btn").split(",")));
        String last = "";
        long settled = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 1000L * Long.getLong("host.seconds", 30);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(current.get());
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Only an intent that names a component of this app is started; an implicit intent
                // goes on to the other branches and, unless it asks for permissions, counts as
                // leaving the app, whereas a device would also resolve it against the app's own
                // intent filters.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    current = start(next, current);
                } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    // The user allows what the app asks for (each result 0, PERMISSION_GRANTED).
                    ShadowActivity.PermissionsRequest asked = shadowOf(current.get()).getLastRequestedPermission();
                    System.out.println("(allows " + String.join(", ", asked.requestedPermissions) + ")");
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    current.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                            new int[asked.requestedPermissions.length]);
                } else {
                    System.out.println("(leaves the app: " + next + ")");
                }
            }
            String screen = describe(current.get());
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
                settled = System.currentTimeMillis();
            } else if (!taps.isEmpty() && System.currentTimeMillis() - settled > 1500) {
                View view = shown(current.get(), taps.get(0));
                if (view != null) {
                    System.out.println("(taps " + taps.remove(0) + ")");
                    view.performClick();
                    settled = System.currentTimeMillis();
                }
            }
        }
        screenshot(current.get(), new File(System.getProperty("host.screenshot", "target/screen.png")));
        ComicsServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent, ActivityController<? extends Activity> previous) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            // With FLAG_ACTIVITY_CLEAR_TASK a device finishes every activity in the task, but here
            // only the previous one is destroyed; any activity stopped before it stays stopped.
            if (previous.get().isFinishing() || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                previous.destroy();
            }
        }
        return controller;
    }

    private static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== screen: " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            fragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), names);
            out.append("\n   fragments: ").append(names);
        }
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        out.append("\n   texts: ").append(texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            out.append("\n   dialog: ").append(dialogTexts);
        }
        return out.toString();
    }

    /** The view of that id name that shows on the screen, in the activity or its showing dialog. */
    private static View shown(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        if (dialog != null && dialog.isShowing()) {
            find(dialog.getWindow().getDecorView(), id, found);
        }
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return view;
            }
        }
        return null;
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static void fragments(List<Fragment> list, List<String> names) {
        for (Fragment fragment : list) {
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                names.add(fragment.getClass().getSimpleName());
                fragments(fragment.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws a frame, as the device's display would (scrolls and fades advance while drawing). */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        if (!NATIVE_GRAPHICS) {
            System.out.println("no screenshot: Robolectric's native graphics has no build for this machine");
            return;
        }
        draw(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = draw(activity);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
