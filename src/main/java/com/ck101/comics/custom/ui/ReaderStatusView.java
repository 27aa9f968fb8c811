/*
 * Bottom status bar of the reader, showing volume and page text set by callers plus a clock,
 * network status, battery percentage and battery icon that it keeps current itself. Every
 * constructor inflates the layout and fills the clock and network status once. While attached to a
 * window two receivers run: battery broadcasts update the charging flag, the percentage text and
 * the BatteryView, and time broadcasts refresh the clock and reread the network status.
 */
package com.ck101.comics.custom.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ck101.comics.R;
import com.ck101.comics.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReaderStatusView extends ConstraintLayout {

    private boolean charging;
    private TextView volumeText;
    private TextView pageText;
    private TextView timeText;
    private TextView networkText;
    private TextView batteryText;
    private BatteryView batteryView;

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at once;
     * a full battery counts as charging.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            int value = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int maxValue = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level over scale, e.g. 85 / 100 gives 0.85; if both extras are absent their -1
            // defaults give 1.0.
            float batteryLevel = (float) value / (float) maxValue;
            setBatteryStatus(batteryLevel);

            batteryView.setCharging(charging);
            batteryView.setPower(batteryLevel);
        }
    };

    /**
     * Registered for time actions only, so network status is reread whenever the clock refreshes,
     * about once a minute through ACTION_TIME_TICK.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
            setNetworkStatus(NetworkUtils.getNetworkStatus(getContext()));
        }
    };

    public ReaderStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ReaderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReaderStatusView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // With this view as root the inflated children join it directly, so the findViewById calls
        // below find them.
        inflate(getContext(), R.layout.component_reader_bottom_status_bar, this);
        volumeText = (TextView) findViewById(R.id.reader_status_bar_vol);
        pageText = (TextView) findViewById(R.id.reader_status_bar_page);
        timeText = (TextView) findViewById(R.id.reader_status_bar_time);
        networkText = (TextView) findViewById(R.id.reader_status_bar_network);
        batteryText = (TextView) findViewById(R.id.reader_status_bar_battery_percentage);
        batteryView = (BatteryView) findViewById(R.id.battery_view);

        updateTime();
        setNetworkStatus(NetworkUtils.getNetworkStatus(getContext()));
    }

    private void updateTime() {
        Calendar nowDate = Calendar.getInstance();
        // 24-hour clock, e.g. 14:05.
        SimpleDateFormat hhmmFormat = new SimpleDateFormat("HH:mm");
        String time = hhmmFormat.format(nowDate.getTime());
        timeText.setText(time);
        timeText.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        // Each registration is undone in onDetachedFromWindow; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(networkReceiver, timeFilter);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(batteryReceiver);
        getContext().unregisterReceiver(networkReceiver);
        super.onDetachedFromWindow();
    }

    public void setVolStatus(String status) {
        volumeText.setText(status);
    }

    public void setPageStatus(String status) {
        pageText.setText(status);
    }

    public void setNetworkStatus(String status) {
        networkText.setText(status);
    }

    public void setBatteryStatus(Float batteryLevel) {
        batteryText.setText(formatPercent(batteryLevel));
    }

    /**
     * Formats a fraction (0..1) as a whole percentage, e.g. "85%".
     */
    public static String formatPercent(double percentage) {
        // Rounds to the nearest 0.001 first, then the int cast truncates: 0.8534 becomes 85.3 and
        // prints 85, while 0.9996 rounds to 1.0 and prints 100.
        int rounded = (int) (Math.round(percentage / (0.001)) * (0.001) * 100.0);
        return String.format("%d%%", rounded);
    }

}
