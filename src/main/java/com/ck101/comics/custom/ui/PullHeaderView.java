/*
 * Header view that listens to CustomSwipeRefreshLayout refresh states: it inflates a header
 * layout, pins it to its bottom edge, and starts the animated arrow as soon as it is built. On
 * each state change it stops or restarts the arrow and sets the status text, both chosen from the
 * state being left rather than the new one.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ck101.comics.R;

public class PullHeaderView extends LinearLayout implements CustomSwipeRefreshLayout.RefreshListener {
    private final int pullThreshold = 180;
    private String pullText;
    private String refreshingText;
    private LinearLayout headLayout;
    private LoadingGifView arrowView;
    private TextView statusText;
    private TextView timeText;
    private ProgressBar progressBar;

    public PullHeaderView(Context context, String pullText, String refreshingText) {
        super(context);
        this.pullText = pullText;
        this.refreshingText = refreshingText;
        // ViewGroups skip their own drawing by default; clearing the flag lets this layout draw
        // itself.
        this.setWillNotDraw(false);
        this.initHead();
    }

    public void initHead() {
        // BOTTOM gravity keeps the content at the bottom edge as the header is pulled taller.
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        headLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.component_swiperefresh_head_layout, null);
        this.addView(headLayout, headParams);
        this.setGravity(Gravity.BOTTOM);

        arrowView = (LoadingGifView) findViewById(R.id.default_header_arrow);
        statusText = (TextView) findViewById(R.id.default_header_textview);
        timeText = (TextView) findViewById(R.id.default_header_time);
        progressBar = (ProgressBar) findViewById(R.id.default_header_progressbar);
        startArrowAnim();
    }

    public void startArrowAnim() {
        arrowView.setPeriod(40);
        arrowView.start();
    }

    @Override
    public void onRefreshStateChanged(CustomSwipeRefreshLayout.RefreshState last, CustomSwipeRefreshLayout.RefreshState now) {
        int lastValue = last.getValue();
        int nowValue = now.getValue();
        if (lastValue == nowValue) {
            return;
        }

        // Leaving state 3 stops the arrow and leaving any other state starts it, so going from 3
        // to 0 freezes it while 0 to 1 keeps it running.
        if (lastValue == 3) {
            arrowView.clearAnimation();
            arrowView.stop();
        } else if (lastValue == 2) {
            arrowView.start();
        } else {
            arrowView.start();
        }

        // Leaving 0 or 1 shows pullText, leaving 2 shows refreshingText and leaving 3 keeps the
        // current text; equal states returned above, so case 1 always sets pullText.
        switch (lastValue) {
            case 0:
                statusText.setText(pullText);
                break;
            case 1:
                if (nowValue != 1) {
                    statusText.setText(pullText);
                }
                break;
            case 2:
                statusText.setText(refreshingText);
                break;
        }

    }

}
