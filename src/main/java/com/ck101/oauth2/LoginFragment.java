/*
 * Runs the WebView OAuth login as a fragment hosted by LoginActivity2, which copies its intent
 * extras into the arguments and forwards back presses to handleBack. onStart builds the authorize
 * URL from those arguments; onResume loads it, or fetches the profile at once when the stored
 * token is still valid. An intercepted redirect code goes to TokenExchanger, tokenCallback saves
 * the tokens and asks for the profile, and userCallback hands the profile to OAuthClient and
 * finishes the host activity. Failures show an alert, clear cookies and load the login page again.
 */
package com.ck101.oauth2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ck101.oauth2.callback.ApiCallback;
import com.ck101.oauth2.api.ApiClient;
import com.ck101.oauth2.api.ApiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginFragment extends Fragment {

  /**
   * waitView is shown while a page or a token or profile request is pending.
   */
  private WebView webView = null;
  private FrameLayout waitView = null;
  private AlertDialog dialog = null;

  /**
   * Built in onStart from the arguments; an encoding failure leaves the earlier value, and
   * loadLoginPage loads nothing while it is empty.
   */
  private String loginUrl = null;
  private String redirectUri = null;
  /**
   * Limits the page-loaded broadcast to the first finished page of this fragment instance.
   */
  private volatile boolean pageLoaded = false;

  private WebViewClient webViewClient = new WebViewClient() {
    // Hides the wait view after every finished load, including the about:blank load from
    // handleRedirect.
    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      setWaitVisible(false);
      if (!pageLoaded) {
        pageLoaded = true;
        broadcastEvent("catino-oauth2-login-page-loaded");
      }
    }

    // Acts only below API 24. Any URL whose text contains redirectUri is taken over; returning
    // true stops the WebView from requesting it.
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // handled by the WebResourceRequest variant
        return false;
      }

      if (!url.contains(redirectUri)) {
        // continue load the url.
        return false;
      }

      handleRedirect(url, null);
      return true;
    }

    // A request is taken only if its host is part of the redirectUri string and a code query
    // parameter exists. The value comes already decoded, so the regex in handleRedirect is
    // skipped.
    @TargetApi(Build.VERSION_CODES.N)
    @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // check our redirect URI
      if (request.getUrl().getHost() == null || !redirectUri.contains(request.getUrl().getHost())) {
        // continue load the url.
        return false;
      }

      if (!request.getUrl().getQueryParameterNames().contains("code")) {
        return false;
      }

      String code = request.getUrl().getQueryParameter("code");

      handleRedirect(null, code);
      return true;
    }

    // Case-insensitive regex fallback for the legacy path: in ...?code=abc&state=x the group is
    // abc, because the value stops at &, ? or =. With several code= parts the greedy .* picks the
    // last.
    private boolean handleRedirect(String url, String code) {
      if (TextUtils.isEmpty(code)) {
        Pattern codePattern = Pattern.compile(".*code=([^&?=]+).*", Pattern.CASE_INSENSITIVE);
        Matcher codeMatcher = codePattern.matcher(url);

        if (!codeMatcher.matches()) {
          // continue load the url.
          return false;
        }

        code = codeMatcher.group(1);
      }

      // The wait view and about:blank hide the authorization page while the code is traded; the
      // exchanger gets the host activity as its context.
      setWaitVisible(true);

      webView.loadUrl("about:blank");

      broadcastEvent("catino-oauth2-login-to-get-auth-code");

      // get access token
      TokenExchanger exchanger = new TokenExchanger(LoginFragment.this.getActivity(), code);
      exchanger.exchange(tokenCallback);
      return true;
    }

  };
  // call access_token api success after login.
  private ApiCallback tokenCallback = new ApiCallback() {
    // Needs result true plus data. A missing token field makes saveFromJson throw, and a wrongly
    // typed field makes the JSON getters throw; the catch block handles both like a rejected
    // reply. The profile is fetched only once the tokens are saved.
    @Override public void onSuccess(JSONObject jsonObject) {
      try {
        if (
            !jsonObject.has("result") ||
            !jsonObject.getBoolean("result") ||
            !jsonObject.has("data")
        ) {
          setWaitVisible(false);
          showError(getString(R.string.oauth_ck101_error_general));

          // reset cookies
          clearCookies();
          // authorize again.
          loadLoginPage();
          return;
        }

        AccessToken.saveFromJson(jsonObject.getJSONObject("data"));

        // broadcast progress
        broadcastEvent("catino-oauth2-login-to-get-access-token");
        // sync user info
        ApiClient client = new ApiClient();
        client.fetchUserInfo(userCallback);
      } catch (Exception ex) {
        Log.e("LoginFragment", ex.getMessage());
        setWaitVisible(false);
        showError(getString(R.string.oauth_ck101_error_general));

        // reset cookies
        clearCookies();
        // authorize again.
        loadLoginPage();
      }
    }

    // Shows the exchange's own message; an empty one gives no alert, yet cookies are cleared and
    // the page reloaded.
    @Override public void onError(String errorKind, String message) {
      setWaitVisible(false);
      showError(message);

      // reset cookies
      clearCookies();

      // authorize again.
      loadLoginPage();
    }
  };
  // call profile api after login.
  private ApiCallback userCallback = new ApiCallback() {
    // Unlike tokenCallback, a server errMsg replaces the generic text. On success the profile data
    // goes to OAuthClient.onUserInfo and the host activity is finished.
    @Override public void onSuccess(JSONObject jsonObject) {
      String errorMessage;
      try {
        if (
            !jsonObject.has("result") ||
                !jsonObject.getBoolean("result") ||
                !jsonObject.has("data")
            ) {
          errorMessage = getString(R.string.oauth_ck101_error_general);
          if (jsonObject.has("errMsg")) {
            errorMessage = jsonObject.getString("errMsg");
          }
          setWaitVisible(false);

          showError(errorMessage);
          // reset cookies
          clearCookies();
          // authorize again.
          loadLoginPage();
          return;
        }

        OAuthClient.getInstance().onUserInfo(jsonObject.getJSONObject("data"));
        // close login activity
        getActivity().finish();
      } catch (Exception ex) {
        Log.e("LoginFragment", ex.getMessage());
        setWaitVisible(false);

        showError(getString(R.string.oauth_ck101_error_general));
        // reset cookies
        clearCookies();
        // authorize again.
        loadLoginPage();
      }
    }

    // The error kind from the first argument picks the text; kinds other than JSON_PARSE_FAIL and
    // IO_ERROR get the general message.
    @Override public void onError(String errorMessage, String message) {
      String toastError;

      switch (ApiError.fromMessage(errorMessage)) {
        case JSON_PARSE_FAIL:
          toastError = getString(R.string.oauth_ck101_error_json_error);
          break;
        case IO_ERROR:
          toastError = getString(R.string.oauth_ck101_error_io_error);
          break;
        default:
          toastError = getString(R.string.oauth_ck101_error_general);
      }

      setWaitVisible(false);
      showError(toastError);
      // reset cookies
      clearCookies();
      // authorize again.
      loadLoginPage();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_oauth2_login, container, false);
  }

  /**
   * Runs before onStart and onResume, so the WebView is configured before loadLoginPage uses it.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // android component
    webView = view.findViewById(R.id.oauthWebLogin);
    waitView = view.findViewById(R.id.oauthFrameWait);

    setupWebView();
  }

  /**
   * Same WebView settings as the activity version, but the status bar is left to the host, which
   * sets it in LoginActivity2.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void setupWebView() {
    // basic settings
    webView.getSettings().setJavaScriptEnabled(true);
    // settings for zoom
    webView.getSettings().setBuiltInZoomControls(false);
    // settings for userAgent
    webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 7; CK101 Build/1.0.X.0.9487;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/59.0.3071.125 Mobile Safari/537.36");
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(webViewClient);

  }

  /**
   * Re-read on each start. Scopes are joined with commas before encoding, so read and write become
   * read%2Cwrite, and the header flag defaults to true and is sent as 1.
   */
  @Override public void onStart() {
    super.onStart();

    Bundle args = getArguments();
    String appId = args.getString("ck101_oauth2_appid");
    redirectUri = args.getString("ck101_oauth2_app_redirect_uri");
    String[] scopes = args.getStringArray("ck101_oauth2_app_scope");
    Boolean hideHeader = args.getBoolean("ck101_oauth2_app_hide_web_header", true);

    try {
      loginUrl = String.format(
          OAuthClient.getOAuthUrl() + "?app_id=%s&scope=%s&redirect_uri=%s&invisible_header=%s",
          URLEncoder.encode(appId, "utf-8"),
          URLEncoder.encode(TextUtils.join(",", scopes), "utf-8"),
          URLEncoder.encode(redirectUri, "utf-8"),
          URLEncoder.encode(hideHeader ? "1": "0", "utf-8")
      );
    } catch (UnsupportedEncodingException e) {
      Log.e("LoginFragment", "Unsupported encoding error: " + e.getMessage());
    }
  }

  /**
   * A valid stored token skips the web form and requests the profile directly. Otherwise the login
   * page loads only while the WebView has no URL, so returning to the fragment keeps the page in
   * progress.
   */
  @Override public void onResume() {
    super.onResume();

    if (!AccessToken.getInstance().isValid()) {
      // only load when nothing is loaded yet
      if (webView.getUrl() == null) {
        // reset cookies
        clearCookies();

        // load login page.
        loadLoginPage();
      }
    } else {
      // sync user info
      ApiClient client = new ApiClient();
      client.fetchUserInfo(userCallback);
    }

  }

  @Override public void onPause() {
    super.onPause();

    // close any alert
    dismissDialog();
  }

  /**
   * Returns true after stepping back in the WebView history, or false when there is none, so
   * LoginActivity2 falls back to its default back action.
   */
  public Boolean handleBack() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Null or empty messages show nothing; the dialog is built on the host activity, and only the
   * newest one is kept for dismissDialog.
   */
  private void showError(String message) {
    if (TextUtils.isEmpty(message)) return;

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CKAlertDialog);
    dialogBuilder
        .setMessage(message)
        .setPositiveButton(getString(R.string.lang_ok), null);

    dialog = dialogBuilder.create();
    dialog.show();
  }

  private void dismissDialog() {
    if (dialog == null) return;

    if (dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
  }

  /**
   * Clears every WebView cookie so a new login does not reuse the old web session; below API 22
   * the removal goes through CookieSyncManager.
   */
  private void clearCookies() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    } else {
      CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
      cookieSyncMngr.startSync();
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();
    }
  }

  // clear cache and reload the login page
  private void loadLoginPage() {
    if (webView == null) return;

    webView.clearCache(true);

    // Without a usable loginUrl the cache is cleared but nothing loads.
    if (!TextUtils.isEmpty(loginUrl)) {
      setWaitVisible(true);

      webView.loadUrl(loginUrl);
    }
  }

  private void setWaitVisible(boolean visibility) {
    waitView.setVisibility(visibility ? View.VISIBLE : View.GONE);
  }

  private void broadcastEvent(String reason) {
    Intent intent = new Intent();
    intent.setAction("catino-oauth2-broadcast-action");
    intent.putExtra("reason", reason);

    // Skipped when the fragment is no longer attached, since there is no activity to send from.
    if (getActivity() != null) getActivity().sendBroadcast(intent);
  }
}
