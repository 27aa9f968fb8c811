/*
 * Hosts a web page inside a fragment, covers it with a loading animation while pages load, and
 * reacts to notifications the page sends back. On creation it reads the URL and title arguments
 * and checks connectivity. It then either loads the URL or opens a full-screen network error
 * dialog whose button first arms a retry and then reloads. A Login notification stores the
 * requested target in url, makes sure the user session is logged in, and trades its tokens for a
 * short-login token that the portal uses to redirect to that target. A Share notification logs in
 * to Facebook, fetches the user's profile and opens the native share dialog, loading a landing
 * page on success; every Facebook result reaches its callback through onActivityResult and the
 * shared callbackManager.
 */
package com.ck101.comics.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment2;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.custom.ui.CutmecoWebView;
import com.ck101.comics.custom.ui.LoadingGifView;
import com.ck101.comics.custom.ui.TopNavigation;
import com.ck101.comics.data.object.Obj2018ShareEvent;
import com.ck101.comics.data.object.ObjFacebookUser;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthClient;
import com.ck101.oauth2.callback.LoginCallback;
import com.ck101.oauth2.callback.OAuthRefreshCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class WebFragment extends BaseFragment2 implements CutmecoWebView.WebNotifyListener, CutmecoWebView.PageStatusListener {

    private CutmecoWebView webView;
    private LoadingGifView loadingView;
    private View rootView;

    private String title;
    /**
     * Current target page: set from the arguments, replaced by Login notifications and by the
     * install-page path, and used by onPageFinished to decide when to hide the loading cover.
     */
    private String url;

    private View loadingCover;

    /**
     * Latest short-login token handed over by shortLoginCallback.
     */
    private String token;

    /**
     * Together with retryPending this gates showNetworkError, which returns at once while either
     * flag is set, so at most one error dialog is created per cycle.
     */
    private boolean errorDialogShown = false;

    private Dialog errorDialog;
    private boolean retryPending = false;
    /**
     * Obtained once in onCreateView; networkInfo and isOnline are refreshed from it on every press
     * of the error dialog button.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private boolean isOnline = false;

    /**
     * Shared by the share dialog and the login manager callbacks; onActivityResult feeds activity
     * results into it, and without that neither callback would fire.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private ShareDialog shareDialog;
    private Obj2018ShareEvent shareEvent;
    /**
     * Package names of all launcher activities, gathered once in onCreateView and checked by
     * shareToFacebook for the full or lite Facebook app.
     */
    private List<String> launcherPackages;

    /**
     * Filled from the Graph "me" response before the share dialog opens; the share success
     * callback reads its id for the landing URL.
     */
    private ObjFacebookUser facebookUser;

    private String faceBookPackage = "com.facebook.katana";
    private String faceBookLite = "com.facebook.lite";

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, final SslError error) {
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    /**
     * On success the token is kept and the portal page is loaded; on failure the error is only
     * logged and the web view is left as it is.
     */
    private OAuthRefreshCallback shortLoginCallback = new OAuthRefreshCallback() {
        @Override
        public void onSuccess(String aToken, int expiresIn) {
            token = aToken;
            // The portal receives the short-login token and the target page. The target URL is
            // percent-encoded as the last parameter, so its own query and fragment stay in it.
            webView.loadUrl("https://auth.portal.example/?app_id=YOUR_APP_ID&act=short_login&token=" + token + "&redirect_to=" + Uri.encode(url));
        }

        @Override
        public void onFailure(String type, String message) {
            Log.e("shortLogin", String.format("(%s) %s", type, message));
        }
    };

    /**
     * Runs after a full login started from the Login notification: the session is saved first so
     * that shortLogin reads the fresh access and refresh tokens.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken2) {
            UserSession.getInstance().saveUserInfo(accessToken2);
            shortLogin();
        }
    };

    @Override
    public void onStop() {
        // Runs on every stop, so history, form data, the cache and all cookies, including any set
        // through the short-login portal, are gone when the fragment is shown again.
        super.onStop();
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_web, container, false);
        ScreenTracker.trackScreen(getContext(), "WebFragment");
        loadingView = (LoadingGifView) rootView.findViewById(R.id.web_content_loading_process_view);
        loadingCover = rootView.findViewById(R.id.web_content_loading_cover);

        // Read here because shareToFacebook depends on this list, and a share can only start after
        // the view exists.
        launcherPackages = getLauncherPackages();

        // The callback manager must exist before either the share dialog or the login manager
        // registers a callback on it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        loginManager = LoginManager.getInstance();

        // Registered once per view creation; facebookUser and shareEvent are set by the Share
        // notification path before the dialog can report success.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String postId = result.getPostId();

                // A null or empty post id becomes an empty parameter, e.g. user id 123, no post id
                // and feed 7 give "fb_id=123&fb_post_id=&feed_id=7".
                webView.loadUrl(String.format("https://www.webtoon-portal.example/event/feedWorm/landing?fb_id=%s&fb_post_id=%s&feed_id=%s", facebookUser.getId(), TextUtils.isEmpty(postId) ? "" : postId, shareEvent.getFeed_id()));
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });

        // The URL argument is required: a missing value fails at the contains check below before
        // any page is loaded.
        url = getArguments().getString("URL");
        title = getArguments().getString("TITLE_NAME");

        // The screen name carries the page title, e.g. title "Event" gives "webview_page_Event".
        AnalyticsHelper.sendScreen(String.format("webview_page_%s", title));

        //*** 確認有網路存取才能進行webview的讀取
        connectivityManager = (ConnectivityManager) ComicsApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting already counts as online here.
        isOnline = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        setupTopNav(rootView);
        // The match is anywhere in the URL, so "event" in a query string also switches the bar to
        // the event style.
        if (url.contains("event")) {
            navigation.setEventStyle();
        }

        //*** Handle url
        webView = (CutmecoWebView) rootView.findViewById(R.id.webContent);
        webView.setOnCutmecoWebNotifyListener(this);
        webView.setOnPageStatusListener(this);

        // While offline nothing is loaded; the page is loaded only by the retry path of the error
        // dialog.
        if (!isOnline) {
            showNetworkError();
        } else {
            webView.loadUrl(url);
        }

        return rootView;

    }

    private void setupTopNav(View rootView) {
        // The null check below leaves the bar unconfigured when castOrNull yields null.
        navigation = AppUtils.castOrNull(rootView.findViewById(R.id.comic_app_top_nav), TopNavigation.class);
        if (navigation == null) return;
        navigation.setVisibleMode(TopNavigation.Visible.normal);
        navigation.setToolBarTitle(title);
    }

    private void showNetworkError() {
        // Without this guard, the first button press, which calls back into this method, would
        // stack a second dialog.
        if (retryPending || errorDialogShown) return;

        errorDialog = new Dialog(getContext(), R.style.ComicAlertDialog);
        errorDialog.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_network_error, null));

        // The dialog window fills the screen so the page behind it cannot be used.
        Window noDialogWindow = errorDialog.getWindow();
        WindowManager.LayoutParams errorDialogWindowLP = noDialogWindow.getAttributes();
        errorDialogWindowLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        errorDialogWindowLP.height = WindowManager.LayoutParams.MATCH_PARENT;
        errorDialogWindowLP.gravity = Gravity.CENTER;
        noDialogWindow.setAttributes(errorDialogWindowLP);

        errorDialog.setCanceledOnTouchOutside(false);
        // The back key is consumed, so the dialog can only be left through its button.
        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        View networkErrorBtn = errorDialog.findViewById(R.id.no_network_btn);
        // The tag keeps a reference to this dialog, so the retry path still dismisses it after
        // showNoNetworkDialog has replaced the errorDialog field.
        networkErrorBtn.setTag(errorDialog);
        networkErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Connectivity is checked again on every press instead of reusing the value from
                // onCreateView.
                networkInfo = connectivityManager.getActiveNetworkInfo();
                isOnline = (networkInfo != null && networkInfo.isConnectedOrConnecting());
                if (retryPending && isOnline) {
                    retryPending = false;
                    errorDialogShown = false;
                    // The runnable is run directly on the click's thread, so the 500 ms pause
                    // passes before the dialog is dismissed and the page reloads.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                ((Dialog) view.getTag()).dismiss();
                                webView.loadUrl(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    r.run();

                } else if (retryPending && !isOnline) {
                    showNoNetworkDialog();
                } else {
                    // First press only arms the retry: showNetworkError returns at once because
                    // retryPending is now set, so a second press is needed to reload.
                    retryPending = true;
                    showNetworkError();
                }
            }
        });

        errorDialogShown = true;
        errorDialog.show();
    }

    /**
     * Builds a bottom-anchored dialog with a settings button and a cancel button, and stores it in
     * errorDialog in place of the full-screen one.
     */
    private void showNoNetworkDialog() {
        errorDialog = new Dialog(getContext(), R.style.ComicAlertDialog);
        errorDialog.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_result_style3, null));

        Window noDialogWindow = errorDialog.getWindow();
        WindowManager.LayoutParams errorDialogWindowLP = noDialogWindow.getAttributes();
        errorDialogWindowLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        errorDialogWindowLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        errorDialogWindowLP.gravity = Gravity.BOTTOM;
        noDialogWindow.setAttributes(errorDialogWindowLP);

        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        TextView title = (TextView) errorDialog.findViewById(R.id.dialog_result_style3_title);
        title.setText(getContext().getString(R.string.dialog_network_error_title));

        TextView subTitle = (TextView) errorDialog.findViewById(R.id.dialog_result_style3_subtitle);
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(getContext().getString(R.string.dialog_network_error_subtitle));

        TextView btn1 = (TextView) errorDialog.findViewById(R.id.dialog_result_style3_btn1);
        btn1.setText(getContext().getString(R.string.dialog_network_error_setting));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag means the next press on the full-screen dialog re-arms the
                // retry instead of reloading, e.g. after returning from settings two presses are
                // needed to load the page.
                retryPending = false;

                Intent wifiSettingsIntent = new Intent();
                // The system's public action for its Wi-Fi settings screen, launched in a new task
                // because it is started from a non-activity context call.
                wifiSettingsIntent.setAction(Settings.ACTION_WIFI_SETTINGS);
                wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getContext().startActivity(wifiSettingsIntent);
                errorDialog.dismiss();

            }
        });

        TextView btn2 = (TextView) errorDialog.findViewById(R.id.dialog_result_style3_btn2);
        btn2.setText(getContext().getString(R.string.dialog_network_error_cancel));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes this dialog; retryPending stays set, so the next press on the
                // full-screen dialog checks the network again.
                errorDialog.dismiss();
            }
        });

        errorDialog.show();
    }

    @Override
    public void onCutmecoWebNotify(CutmecoWebView view, CutmecoWebView.CutmecoWebNotify cutmecoWebNotify, Object obj) {

        // Each notification type carries its own payload in obj: the target URL for Login and an
        // Obj2018ShareEvent for Share.
        switch (cutmecoWebNotify) {
            case Login:
                // The page's requested destination becomes the redirect target that
                // shortLoginCallback encodes into the portal URL.
                url = obj.toString();
                if (UserSession.getInstance().isLoggedIn()) {
                    shortLogin();
                } else {
                    // A blank page is shown while the login flow runs; loginCallback then saves
                    // the session and starts the short login.
                    webView.loadUrl("about:blank");
                    UserSession.getInstance().checkNetworkAndLogin(getActivity(), loginCallback);
                }
                break;
            case Close:
                // Close removes this fragment from the back stack.
                getFragmentManager().popBackStack();
                break;
            case OpenWeb:
                break;
            case Share:
                // A Share without a payload is ignored.
                if (obj == null) return;
                shareEvent = (Obj2018ShareEvent) obj;
                // The callback is registered just after the login call starts; its result can only
                // arrive later, through onActivityResult and callbackManager.
                loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile"));
                loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("gw", "onSuccess");
                        // The profile is fetched only after a successful login, and the share
                        // dialog opens only once it has arrived, so facebookUser is set before the
                        // share can succeed.
                        GraphRequest request = GraphRequest.newMeRequest(
                                com.facebook.AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // Gson maps the JSON fields requested below onto
                                        // ObjFacebookUser.
                                        facebookUser = new Gson().fromJson(object.toString(), ObjFacebookUser.class);
                                        shareToFacebook(shareEvent);
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Only the id, name and link fields are requested.
                        parameters.putString("fields", "id,name,link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.d("gw", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("gw", "onError:" + error.toString());
                        // After an authorization failure, an existing Facebook token is logged out
                        // so the next Share starts a fresh login.
                        if (error instanceof FacebookAuthorizationException) {
                            if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                    }
                });


                break;
            default:
                Log.e("Notify", "default, failed");
        }
    }

    @Override
    public void onPageStarted(CutmecoWebView view, String url) {
        // Every page start, including redirects and blank pages, shows the cover and restarts the
        // animation.
        loadingCover.setVisibility(View.VISIBLE);
        loadingView.setPeriod(40);
        loadingView.start();
    }

    @Override
    public void onPageFinished(CutmecoWebView view, String url) {
        if (url.contains(this.url)) {
            loadingCover.setVisibility(View.GONE);
            loadingView.stop();
        }
    }

    @Override
    public void onPageError(CutmecoWebView view, String url) {
        // Errors hide the cover whatever URL failed, so a failed redirect does not leave the
        // animation running.
        loadingCover.setVisibility(View.GONE);
        loadingView.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards both Facebook login and share results to the callbacks registered on
        // callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void shareToFacebook(Obj2018ShareEvent shareEvent) {
        // When neither Facebook package has a launcher activity, the store page for the app is
        // loaded; the share attempt below still runs afterwards.
        if (!launcherPackages.contains(faceBookPackage) && !launcherPackages.contains(faceBookLite)) {
            openFacebookInstallPage();
        }

        // The native share dialog opens only when the SDK reports that link content can be shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareEvent.getLink()))
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(shareEvent.getHashtag())
                            .build())
                    .build();
            shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);
        }
    }

    private void openFacebookInstallPage() {
        // Replacing url makes onPageFinished treat the store page as the target, so its cover is
        // hidden when it finishes.
        url = "https://play.google.com/store/apps/details?id=com.facebook.katana&hl=zh_TW";
        webView.loadUrl(url);
    }

    private void shortLogin() {
        // Reads the current access and refresh tokens from the AccessToken singleton, so after a
        // fresh login the session must be saved before this runs.
        OAuthClient.getInstance().requestShortLoginToken(AccessToken.getInstance().getAccessToken(),
                AccessToken.getInstance().getRefreshToken(),
                shortLoginCallback);
    }

    protected List<String> getLauncherPackages() {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Lists every activity that answers a main launcher intent, with no matching flags.
        List<ResolveInfo> resInfos = getContext().getPackageManager().queryIntentActivities(launcherIntent, 0);
        List<String> launcherPackages = new ArrayList<>();

        // One entry is added per activity, so a package with two launcher activities appears
        // twice; the contains checks in shareToFacebook are unaffected.
        for (ResolveInfo activity : resInfos) {
            launcherPackages.add(activity.activityInfo.applicationInfo.packageName);
        }
        return launcherPackages;
    }
}
