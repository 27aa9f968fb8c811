/*
 * Sets up a WebView with JavaScript and DOM storage and registers a bridge object named "cutmeco".
 * It relays events two ways. Page load start, finish and main-frame error go straight from its
 * WebViewClient to the PageStatusListener. Bridge calls from page script become a CutmecoWebNotify
 * value plus an argument, posted to the view's thread for the WebNotifyListener. Each listener is
 * read when its event happens, so one may be set or replaced after loading starts; with none set,
 * events are dropped.
 */
package com.ck101.comics.custom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ck101.comics.data.object.Obj2018ShareEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * In-app web page. It reports page loading (started, finished, error) to a PageStatusListener,
 * and passes the page's own requests to a WebNotifyListener on the main thread. A page makes
 * those requests through the JavaScript object "cutmeco":
 * cutmeco.login(targetUrl), cutmeco.close(), cutmeco.share(json with feed_id, link and hashtag),
 * cutmeco.openWeb(url).
 */
public class CutmecoWebView extends WebView {

    /**
     * Each value matches one bridge method. The argument is the target URL for Login, the URL for
     * OpenWeb, the parsed share event or null for Share, and null for Close.
     */
    public enum CutmecoWebNotify {Login, Close, OpenWeb, Share}

    public interface WebNotifyListener {
        void onCutmecoWebNotify(CutmecoWebView view, CutmecoWebNotify cutmecoWebNotify, Object obj);
    }

    public interface PageStatusListener {
        void onPageStarted(CutmecoWebView view, String url);

        void onPageFinished(CutmecoWebView view, String url);

        void onPageError(CutmecoWebView view, String url);
    }

    private WebNotifyListener notifyListener;
    private PageStatusListener pageStatusListener;

    public CutmecoWebView(Context context) {
        super(context);
        init();
    }

    public CutmecoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        // In the layout editor preview, no settings or bridge are set up.
        if (isInEditMode()) {
            return;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript must be on for the page to call the bridge; the name given here is the global
        // the page uses.
        addJavascriptInterface(new PageBridge(), "cutmeco");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageStatusListener != null) {
                    pageStatusListener.onPageStarted(CutmecoWebView.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageStatusListener != null) {
                    pageStatusListener.onPageFinished(CutmecoWebView.this, url);
                }
            }

            // Called for main-frame errors only, on every API level.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (pageStatusListener != null) {
                    pageStatusListener.onPageError(CutmecoWebView.this, failingUrl);
                }
            }
        });
    }

    public void setOnCutmecoWebNotifyListener(WebNotifyListener listener) {
        this.notifyListener = listener;
    }

    public void setOnPageStatusListener(PageStatusListener listener) {
        this.pageStatusListener = listener;
    }

    private void notifyPage(final CutmecoWebNotify notify, final Object obj) {
        // JavaScript calls arrive on a background thread; listeners run on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (notifyListener != null) {
                    notifyListener.onCutmecoWebNotify(CutmecoWebView.this, notify, obj);
                }
            }
        });
    }

    private class PageBridge {

        /**
         * Only methods with this annotation are visible to page script.
         */
        @JavascriptInterface
        public void login(String targetUrl) {
            notifyPage(CutmecoWebNotify.Login, targetUrl);
        }

        @JavascriptInterface
        public void close() {
            notifyPage(CutmecoWebNotify.Close, null);
        }

        /**
         * Malformed JSON is passed on as null.
         */
        @JavascriptInterface
        public void share(String json) {
            Obj2018ShareEvent event = null;
            try {
                // Gson fills only the fields it finds in the JSON and skips keys it does not know.
                event = new Gson().fromJson(json, Obj2018ShareEvent.class);
            } catch (JsonSyntaxException e) {
                // left null
            }
            notifyPage(CutmecoWebNotify.Share, event);
        }

        @JavascriptInterface
        public void openWeb(String url) {
            notifyPage(CutmecoWebNotify.OpenWeb, url);
        }
    }
}
