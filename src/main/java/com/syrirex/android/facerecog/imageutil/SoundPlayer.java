package com.syrirex.android.facerecog.imageutil;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Plays one raw sound at a time; a new sound stops the one still playing.
 */
public final class SoundPlayer {
	private static SoundPlayer instance = null;
	private final Context context;
	private MediaPlayer player = null;

	private SoundPlayer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	/**
	 * Prepares rawId asynchronously; PreparedStarter starts it. A sound that cannot be played is
	 * only logged.
	 */
	public final void play(int rawId) {
		if (player != null) {
			player.release();
			player = null;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(context, Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + rawId));
			player.setOnPreparedListener(new PreparedStarter(this));
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("SoundPlayer", "cannot play " + rawId, e);
		}
	}
}
