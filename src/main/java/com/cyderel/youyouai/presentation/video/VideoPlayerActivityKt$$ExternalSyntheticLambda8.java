/*
 * Turns a media player error into a message the screen can show. It ends the loading state and
 * stores a text holding both error codes in the shared error state.
 */
package com.cyderel.youyouai.presentation.video;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

public final class VideoPlayerActivityKt$$ExternalSyntheticLambda8 implements MediaPlayer.OnErrorListener {
    public final MutableState isLoading;
    public final MutableState errorMessage;

    public VideoPlayerActivityKt$$ExternalSyntheticLambda8(MutableState isLoading, MutableState errorMessage) {
        this.isLoading = isLoading;
        this.errorMessage = errorMessage;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.isLoading.setValue(Boolean.FALSE);
        // Example: what = 1 and extra = -1004 give this prefix followed by "1, -1004)".
        StringBuilder sb = new StringBuilder("视频加载失败 (错误码: ");
        sb.append(what);
        sb.append(", ");
        sb.append(extra);
        sb.append(')');
        this.errorMessage.setValue(sb.toString());
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener.
        return true;
    }
}
