/*
 * A bound service that plays one bundled sound at a time. Clients bind, get the LocalBinder, call
 * getService and then call playTrack and stopPlayback directly on the instance. playTrack stops
 * and releases any earlier player first, so at most one MediaPlayer is held. onDestroy releases it
 * too. The playing flag records the last call made, not the player's own state.
 */
package com.lordavia.focusontime;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.lordavia.focusinflow.cn.R;

public class MusicService extends Service {
    /**
     * Null when nothing is playing.
     */
    MediaPlayer player;

    private boolean playing = false;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind, but every binder returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void playTrack(int trackTag) {
        // Releases the earlier player before a new one is created.
        stopPlayback();
        setPlaying(true);
        // Tags 0 to 4 are ambient sounds set to loop; tag 5 is a notification sound played once.
        switch (trackTag) {
            case 0:
                player = MediaPlayer.create(this, R.raw.ocean);
                player.setLooping(true);
                break;
            case 1:
                player = MediaPlayer.create(this, R.raw.rain);
                player.setLooping(true);
                break;
            case 2:
                player = MediaPlayer.create(this, R.raw.forest);
                player.setLooping(true);
                break;
            case 3:
                player = MediaPlayer.create(this, R.raw.meditation);
                player.setLooping(true);
                break;
            case 4:
                player = MediaPlayer.create(this, R.raw.coffee);
                player.setLooping(true);
                break;
            case 5:
                player = MediaPlayer.create(this, R.raw.completenotification);
                break;
        }
        player.start();
    }

    /**
     * Stops, resets and releases in that order, then drops the reference; with no player it only
     * clears the flag.
     */
    public void stopPlayback() {
        setPlaying(false);
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public boolean isPlaying() {
        return playing;
    }

}
