/*
 * Callback that AudioPlayer invokes each time a loaded clip finishes.
 */
package com.galdelin.apps.learn.data;

public interface PlaybackCompletionListener {
    void onComplete();
}
