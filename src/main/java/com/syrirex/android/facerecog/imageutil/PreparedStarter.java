/*
 * Listener that starts the MediaPlayer it is called for once that player finishes preparing.
 */
package com.syrirex.android.facerecog.imageutil;

import android.media.MediaPlayer;

final class PreparedStarter implements MediaPlayer.OnPreparedListener {
	final SoundPlayer owner;

	PreparedStarter(SoundPlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		player.start();
	}
}
