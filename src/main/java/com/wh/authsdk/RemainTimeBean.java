package com.wh.authsdk;

public class RemainTimeBean {

    private final boolean timeOver;
    private final long surplusTime;

    public RemainTimeBean(boolean timeOver, long surplusTime) {
        this.timeOver = timeOver;
        this.surplusTime = surplusTime;
    }

    public boolean isTimeOver() {
        return timeOver;
    }

    /**
     * Seconds of play left.
     */
    public long getSurplusTime() {
        return surplusTime;
    }
}
