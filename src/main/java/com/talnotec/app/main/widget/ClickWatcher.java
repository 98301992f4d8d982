/*
 * Click listener that drops any click arriving within clickDelay milliseconds of the last accepted
 * one. onClick checks the gap on the elapsed-realtime clock, records the new time, and only then
 * passes the view to the subclass's onWatchedClick.
 */
package com.talnotec.app.main.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Событие клика по объекту не срабатывает быстрее заданного по времени.
 */
public abstract class ClickWatcher implements View.OnClickListener {
    private long clickDelay;

    private static final long DEFAULT_CLICK_DELAY = 1000;
    private long lastClickTime = 0L;

    public ClickWatcher(long clickDelay) {
        this.clickDelay = clickDelay;
    }

    public ClickWatcher() {
        this(DEFAULT_CLICK_DELAY);
    }

    @Override
    public void onClick(View view) {
        if (isClickLocked())
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        onWatchedClick(view);
    }

    public abstract void onWatchedClick(View button);

    public void setClickDelay(long clickDelay) {
        this.clickDelay = clickDelay;
    }

    private boolean isClickLocked() {
        // lastClickTime starts at 0, so the first click passes once uptime exceeds clickDelay; a
        // delay of 0 or less never locks.
        return SystemClock.elapsedRealtime() - lastClickTime < clickDelay;
    }
}
