/*
 * Process-wide helper that builds a player for the bundled raw sound. Each getMediaPlayer call
 * creates a new player, stores it in mp and returns it. The player comes back stopped, so the
 * caller must prepare it again before start. It releases itself when playback completes.
 */
package com.calnovan.client.framework.ble;

import android.content.Context;
import android.media.MediaPlayer;

import com.calnovan.client.R;
import com.calnovan.client.framework.util.DebugLog;

/*
 * 1.该工具类继续处理MeidiaPlayer，用于音频的播放
 */
public class MediaPlayerUtils {
    private static final String TAG = "MediaPlayerUtils";

    private static MediaPlayerUtils instance;
    private Context context;
    private MediaPlayer mp;

    private MediaPlayerUtils(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lock keeps a single instance, and only the first caller's context is used to
     * load the sound.
     */
    public static MediaPlayerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils(context);
                }
            }
        }
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        mp = createLocalMp3();
        return mp;
    }

    private MediaPlayer createLocalMp3() {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.music);
        // MediaPlayer.create returns a prepared player. stop moves it to the stopped state, from
        // which prepare is needed before it can play.
        mp.stop();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A released player cannot be reused, so every playback needs a new getMediaPlayer
                // call.
                mp.release();
                DebugLog.i(TAG, "音频资源释放了");
            }
        });
        return mp;
    }
}
