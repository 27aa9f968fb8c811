/*
 * Wraps a WebView showing recommended content inside a RelativeLayout, with a message text and a
 * progress spinner layered over it that both start hidden. The WebViewClient set in initViews
 * intercepts every link, so the page never navigates itself; each new URL goes to the listener,
 * and a timer later clears lastUrl so the same link can be reported again. onPageFinished stores
 * the finished URL in pendingUrl, and the sizeNotifier runnable, restarted by each size change,
 * passes that URL to onPopinLoad one second after resizing stops. Clicks that arrive while no
 * listener is set are neither reported nor filtered.
 */
package cc.popin.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class PopinRecommendView extends RelativeLayout
{
	private PopinRecommendListener listener;
	
	private PopinWebView webView;
	private TextView messageView;
	private ProgressBar progressBar;
	
	private boolean debuggable = false;
	/**
	 * Created on the thread that builds the view, so sizeNotifier runs on that thread's looper;
	 * for a view built on the UI thread, that is the main thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Last URL from onPageFinished; it is null until a page has finished, and sizeNotifier passes
	 * it on as it is.
	 */
	private String pendingUrl;
	private int lastWidth = 0;
	private int lastHeight = 0;
	/**
	 * Volatile because ResetUrlTask clears it from a Timer background thread, not the thread that
	 * handles clicks.
	 */
	private volatile String lastUrl = "";
	
	/**
	 * Milliseconds during which a repeat click on the reported URL is ignored. It can be set
	 * directly or through setClickFilterDelay, and it is read each time a Timer is scheduled, so a
	 * change affects only later clicks.
	 */
	public int clickFilterDelay = 1500;
	
	public PopinRecommendView(Context context) 
	{
		super(context);
		initViews();
	}
	
	public PopinRecommendView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initViews();
	}

	public PopinRecommendView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Skips sizes equal to lastWidth and lastHeight; otherwise it reports the new size at once and
	 * restarts the one-second sizeNotifier delay. Example: sizes arriving at 0, 300 and 700 ms
	 * cancel the earlier posts, so onPopinLoad fires once, at 1700 ms.
	 */
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (lastWidth == w && lastHeight == h)
        	return ;
        
        handler.removeCallbacks(sizeNotifier);
        handler.postDelayed(sizeNotifier, 1000);
        
        if (listener != null)
        	listener.onViewSizeChanged(w, h);
    }
	
	/**
	 * Runs on handler's thread once resizing has settled, and does nothing without a listener.
	 */
	private Runnable sizeNotifier = new Runnable()
	{
		@Override
		public void run() {
			if (listener == null || PopinRecommendView.this == null)
				return ;
			
			listener.onPopinLoad(pendingUrl);
		}
	};
	
	/**
	 * Skipped in the layout editor, which leaves the child views null. In a RelativeLayout,
	 * children added later are drawn above earlier ones, so messageView and progressBar sit over
	 * the top of the WebView.
	 */
	private void initViews()
	{
		if (isInEditMode())
			return ;
		
		Context context = getContext();
		
		if (context == null)
			return ;
		
		webView = new PopinWebView(getContext());
		// Drops cached content, disk files included, so each view loads its pages afresh.
		webView.clearCache(true);
		
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				super.onReceivedError(view, request, error);
				
				// Errors are only logged; messageView is not shown for them.
				Log.e("PopinRecommendView", "request: " + request.toString() + " - error: " + error.toString());
			}
			
			@Override
		    public void onPageFinished(WebView view, String url) 
			{
		      super.onPageFinished(view, url);
		      
		      if (debuggable)
		    	  Log.d("PopinRecommendView", "=== Debug === onPageFinished - url: " + url);
		      
		      // sizeNotifier reports this page once the view has taken its size
		      pendingUrl = url;
			  progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				if (debuggable)
			    	  Log.d("PopinRecommendView", "=== Debug === onPageStarted - url: " + url);
			}

			// Always returns true, so the WebView never follows a link itself, and the host
			// handles the URL through onUrlChanged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (debuggable)
			    	  Log.d("PopinRecommendView", "=== Debug === shouldOverrideUrlLoading - url: " + url);
				
				// repeated clicks on the same url are ignored until the filter delay has passed
				if (!lastUrl.equals(url))
				{
					if (listener != null)
					{
						lastUrl = url;
						listener.onUrlChanged(url);
						
						// Each accepted click starts its own Timer, whose task clears lastUrl
						// after clickFilterDelay ms. Example with 1500: the same URL clicked at 0,
						// 1000 and 1600 ms is reported at 0 and at 1600 only.
						new Timer().schedule(new ResetUrlTask(), clickFilterDelay);
					}
				}
				
				return true;
			}
		});
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		
		messageView = new TextView(getContext());
		messageView.setBackgroundColor(Color.WHITE);
		messageView.setTextColor(Color.BLACK);
		messageView.setGravity(Gravity.CENTER);
		messageView.setVisibility(View.GONE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The height of 128 is in pixels, not density-independent units; progressBar uses the same
		// height.
		addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, 128));
		
		progressBar = new ProgressBar(getContext());
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 128));
	}
	
	public void setListener(PopinRecommendListener listener) {
		this.listener = listener;
	}
	
	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}
	
	public void setClickFilterDelay(int ms) {
		this.clickFilterDelay = ms;
	}
	
	/**
	 * Runs on the Timer's background thread. Clearing lastUrl lets the next click on any URL, the
	 * last one included, be reported.
	 */
	private class ResetUrlTask extends TimerTask
	{
		@Override
		public void run() {
			if (PopinRecommendView.this == null)
				return ;
			
			lastUrl = "";
		}
	}
}
