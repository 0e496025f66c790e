/*
 * Plays one raw sound without waiting for it; each call creates its own player.
 */
package com.mobile.testDemo;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound from the app's raw resources.
 */
public final class AudioPlayUtil {

	private AudioPlayUtil() {
	}

	public static void playAudioFile(Context context, int rawResId) {
		MediaPlayer player = MediaPlayer.create(context, rawResId);
		// create returns null when the sound can't be loaded, and then nothing plays.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player releases itself when the sound ends, since no reference to it is
				// kept.
				mp.release();
			}
		});
		player.start();
	}
}
