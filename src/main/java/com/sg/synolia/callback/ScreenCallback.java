/*
 * Lets a listener react when the screen has been unlocked.
 */
package com.sg.synolia.callback;

public interface ScreenCallback {
    void onScreenUnlocked();
}
