/*
 * Shared, stateless MediaPlayer callback that starts playback as soon as the player finishes
 * preparing.
 */
package com.welrira.media.picker.activity

import android.media.MediaPlayer

/**
 * @Description: 播放器准备完成后开始播放
 */
internal object PlayerPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }
}
