/*
 * States RecogHandler moves through: PREVIEW while frames are requested, SUCCESS after a snapshot
 * result, and DONE at shutdown.
 */
package com.syrirex.android.facerecog.camera;

enum DecodeState {
	  PREVIEW,
	  SUCCESS,
	  DONE
	}
