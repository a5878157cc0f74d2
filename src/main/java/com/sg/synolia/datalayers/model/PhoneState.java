/*
 * Holds process-wide flags for whether the phone is idle and whether the screen is on, both
 * starting true. All callers share one lazily created instance.
 */
package com.sg.synolia.datalayers.model;

public class PhoneState {

    private static volatile PhoneState instance = null;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even when
     * the first calls happen at the same time.
     */
    public static PhoneState getInstance() {
        if (instance == null) {
            synchronized (PhoneState.class) {
                if (instance == null)
                    instance = new PhoneState();
            }
        }
        return instance;
    }

    private boolean isIdle = true;

    private boolean isScreenOn = true;


    public boolean isIdle() {
        return isIdle;
    }

    public void setIdle(boolean idle) {
        isIdle = idle;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public void setScreenOn(boolean screenOn) {
        isScreenOn = screenOn;
    }
}
