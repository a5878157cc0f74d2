/*
 * Lets a listener react once a service reports it has started.
 */
package com.sg.synolia.callback;

public interface ServiceCallback {
    void onServiceStarted();
}
