/*
 * Plays the default notification sound for about one second and then broadcasts the push message's
 * title and message with the MESSAGE_RECEIVED_ACTION intent. run blocks its thread for the second
 * of playback. The broadcast is sent in finally, so it goes out whether the sound played, was
 * skipped at zero volume, or failed with an exception.
 */
package com.melvavan.team.controller.global;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

class AlarmSoundRunnable implements Runnable {
    final JpushReceiver receiver;
    private final Context context;
    private final Bundle extras;

    AlarmSoundRunnable(final JpushReceiver receiver, final Bundle extras,
                       final Context context) {
        this.receiver = receiver;
        this.extras = extras;
        this.context = context;
    }

    @Override
    public void run() {
        // Declared outside the try so that finally can release a player that failed partway
        // through setup.
        MediaPlayer mp = null;
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mp = new MediaPlayer();
            mp.setDataSource(context, notification);
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // At zero notification volume no sound is played, but the broadcast below is still
            // sent.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // Looping keeps the sound going for the whole one-second sleep, even if the clip
                // is shorter.
                mp.setLooping(true);
                mp.prepare();
                mp.start();
                Thread.sleep(1000);
                mp.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mp != null) {
                mp.release();
            }
            // Title and message are copied from the push extras, and a missing key gives a null
            // extra rather than an error.
            final Intent i = new Intent("com.melvavan.team.MESSAGE_RECEIVED_ACTION");
            i.putExtra("title", extras.getString(JPushInterface.EXTRA_TITLE));
            i.putExtra("message", extras.getString(JPushInterface.EXTRA_MESSAGE));
            context.sendBroadcast(i);
        }
    }
}
