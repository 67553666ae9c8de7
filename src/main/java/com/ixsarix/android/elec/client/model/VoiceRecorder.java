package com.ixsarix.android.elec.client.model;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/** Records a voice note from the microphone into a file of external storage. */
public class VoiceRecorder {
	private MediaRecorder recorder;

	/** prepares recording into the file (a name under external storage) */
	public void start(String fileName) {
		stop();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + fileName);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/** starts the prepared recording */
	public void begin() {
		if (recorder != null) {
			recorder.start();
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped before it began: nothing was recorded
			}
			recorder.release();
			recorder = null;
		}
	}

	/** the loudness since the last call, from 0 (silence) to about 12 */
	public double getAmplitude() {
		try {
			return recorder == null ? 0 : recorder.getMaxAmplitude() / 2700.0;
		} catch (IllegalStateException e) {
			return 0; // prepared, not yet begun
		}
	}
}
