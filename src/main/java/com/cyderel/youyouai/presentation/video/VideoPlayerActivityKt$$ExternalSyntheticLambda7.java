/*
 * Handles the end of playback. It sets the shared playing flag to false first, then calls the
 * caller's completion callback.
 */
package com.cyderel.youyouai.presentation.video;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class VideoPlayerActivityKt$$ExternalSyntheticLambda7 implements MediaPlayer.OnCompletionListener {
    public final Function0 onComplete;
    public final MutableState isPlaying;

    public VideoPlayerActivityKt$$ExternalSyntheticLambda7(Function0 onComplete, MutableState isPlaying) {
        this.onComplete = onComplete;
        this.isPlaying = isPlaying;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The flag is cleared before the callback runs, so anything the callback triggers already
        // sees playback as stopped.
        this.isPlaying.setValue(false);
        this.onComplete.invoke();
    }
}
