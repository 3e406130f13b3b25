/*
 * Starts playback once the media player reports it is prepared. It clears the loading flag, marks
 * the screen as playing and starts the VideoView. It turns looping off so the clip plays once and
 * a completion event can follow.
 */
package com.cyderel.youyouai.presentation.video;

import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.compose.runtime.MutableState;

public final class VideoPlayerActivityKt$$ExternalSyntheticLambda6 implements MediaPlayer.OnPreparedListener {
    public final MutableState isLoading;
    public final MutableState isPlaying;
    public final VideoView videoView;

    public VideoPlayerActivityKt$$ExternalSyntheticLambda6(VideoView videoView, MutableState isLoading, MutableState isPlaying) {
        this.videoView = videoView;
        this.isLoading = isLoading;
        this.isPlaying = isPlaying;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.isLoading.setValue(Boolean.FALSE);
        this.isPlaying.setValue(Boolean.TRUE);
        this.videoView.start();
        // Looping is set after start(); with looping off, the completion listener runs when the
        // clip reaches its end.
        mediaPlayer.setLooping(false);
    }
}
