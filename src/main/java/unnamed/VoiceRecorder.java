/*
 * A looper thread that records microphone audio as AMR-NB to outputPath and checks the recorder
 * every 100 ms to report elapsed time, a loudness level and whole seconds to the callback on this
 * thread. The thread must be started before startRecording, which waits until run has created the
 * handler. release stops recording and quits the looper, which ends the thread.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class VoiceRecorder extends Thread {

	public interface Callback {
		void onTimeChanged(double timeSeconds);

		void onLevelChanged(int level);

		void onLengthChanged(int length);
	}

	private static final int LEVELS = 14;
	private static final long POLL_MS = 100;

	private Handler handler;
	private MediaRecorder recorder;
	private String outputPath;
	private Callback callback;
	private long startTime;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			// The recorder and callback are read once into locals, so a stopRecording during the
			// poll cannot turn them null halfway.
			MediaRecorder r = recorder;
			if (r == null) {
				return;
			}
			Callback cb = callback;
			if (cb != null) {
				double seconds = (System.currentTimeMillis() - startTime) / 1000.0;
				int amplitude = 0;
				try {
					// A recorder that is no longer recording throws IllegalStateException, which
					// is reported as amplitude zero.
					amplitude = r.getMaxAmplitude();
				} catch (IllegalStateException e) {
					amplitude = 0;
				}
				cb.onTimeChanged(seconds);
				// Scales amplitude 0..32767 into levels 0..13: 16384 gives 16384*14/32768 = 7,
				// 32767 gives 13 after integer division, and min caps anything larger.
				cb.onLevelChanged(Math.min(LEVELS - 1, amplitude * LEVELS / 32768));
				// The length is elapsed seconds cut to a whole number, so 2.9 s reports 2.
				cb.onLengthChanged((int) seconds);
			}
			// The poll schedules itself again; stopRecording removes it, and a null recorder ends
			// the loop at the next tick.
			handler.postDelayed(this, POLL_MS);
		}
	};

	public VoiceRecorder() {
		super("voice_recorder");
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler is created under the lock and waiting threads are woken, so handler()
		// returns only once it exists.
		synchronized (this) {
			handler = new Handler();
			notifyAll();
		}
		Looper.loop();
	}

	/**
	 * Blocks until run has created the handler; if interrupted, it restores the interrupt flag and
	 * returns null, and startRecording then records without polling.
	 */
	private synchronized Handler handler() {
		while (handler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return handler;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public synchronized void startRecording() throws IOException {
		// Any previous recording is stopped and released first, so calling this twice leaves one
		// MediaRecorder.
		stopRecording();
		MediaRecorder r = new MediaRecorder();
		r.setAudioSource(MediaRecorder.AudioSource.MIC);
		r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		r.setOutputFile(outputPath);
		// MediaRecorder needs this order: source, format, encoder, file, then prepare and start;
		// if prepare or start throws, the exception reaches the caller and recorder stays null.
		r.prepare();
		r.start();
		recorder = r;
		startTime = System.currentTimeMillis();
		Handler h = handler();
		if (h != null) {
			h.post(poll);
		}
	}

	public synchronized void stopRecording() {
		if (handler != null) {
			handler.removeCallbacks(poll);
		}
		if (recorder != null) {
			try {
				// stop throws when no audio was captured, e.g. when stopping right after start;
				// the error is logged and the recorder is still released.
				recorder.stop();
			} catch (RuntimeException e) {
				ImConfig.log("recorder stop failed: " + e);
			}
			recorder.release();
			recorder = null;
		}
	}

	public void release() {
		stopRecording();
		Handler h = handler;
		if (h != null) {
			h.getLooper().quit();
		}
	}
}
