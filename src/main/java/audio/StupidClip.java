package audio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A WAV file held in memory as 16-bit samples, played by the {@link Audio} mixer at its own
 * rate times the frequency factor, scaled by a linear gain.
 * <p>
 * Each clip has its own listener: it gets soundAction at the frame set, and soundStop when the
 * clip ends or is stopped.
 */
public class StupidClip {
	private volatile JavaSoundListener listener;
	/** Repeats still to play after the current pass; -1 loops until stopped. */
	public int loops;
	private final String name;
	private final short[] data;
	private final int channels, frameRate, frameLength;
	private double pos;
	private volatile double gain = 1, frequency = 1;
	/**
	 * The frame that fires soundAction; -1 when none is pending.
	 */
	private int action = -1;

	public StupidClip(File file) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
			channels = in.getFormat().getChannels();
			frameRate = (int) in.getFormat().getFrameRate();
			// Converts to signed 16-bit little-endian at the file's own rate and channel count;
			// the rate is truncated to int.
			byte[] b = AudioSystem.getAudioInputStream(new AudioFormat(frameRate, 16, channels, true, false), in).readAllBytes();
			// An odd trailing byte is dropped.
			data = new short[b.length / 2];
			ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data);
		} catch (IOException | UnsupportedAudioFileException e) {
			throw new IllegalArgumentException(file.getPath(), e);
		}
		// A trailing partial frame is not counted.
		frameLength = data.length / channels;
		name = file.getName().replaceFirst("\\.wav$", "");
	}

	public void play() {
		play(0);
	}

	public void play(boolean loop, double gain) {
		setGain(gain);
		play(loop ? -1 : 0);
	}

	/** Plays from the start, then loops more times (-1: until stopped). */
	public void play(int loops) {
		synchronized (Audio.playing) {
			this.loops = loops;
			pos = 0;
			// Replaying a clip that is already playing restarts it without adding a second entry.
			if (!Audio.playing.contains(this)) Audio.playing.add(this);
		}
	}

	/** Stops playback; if the clip was playing, the listener gets soundStop right away. */
	public void stop() {
		boolean wasPlaying;
		int ms;
		synchronized (Audio.playing) {
			action = -1;
			wasPlaying = Audio.playing.remove(this);
			// E.g. pos 22050 at 44100 Hz gives 500 ms.
			ms = (int) (pos * 1000 / frameRate);
		}
		// Called outside the lock, after the clip has left playing.
		if (wasPlaying) stopped(ms);
	}

	private void stopped(int ms) {
		JavaSoundListener l = listener;
		if (l != null) l.soundStop(this, ms);
	}

	/** Makes l the listener and calls its soundAction once when playback passes frame; null clears both. */
	public void setPositionListener(JavaSoundListener l, int frame) {
		synchronized (Audio.playing) {
			listener = l;
			action = l == null ? -1 : frame;
		}
	}

	/** Linear gain, 0 to 1. */
	public void setGain(double gain) {
		this.gain = gain;
	}

	/** Playback speed factor, 1 for normal speed. */
	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getFrameLength() {
		return frameLength;
	}

	public String getName() {
		return name;
	}

	/** Adds this clip's next frames to the stereo mix m; listener calls are queued in events. */
	void mix(int[] m, List<Runnable> events) {
		// Source frames per output frame: a 22050 Hz clip at frequency 1 steps 0.5, so each of its
		// frames is heard twice.
		double step = frequency * frameRate / Audio.RATE;
		for (int i = 0; i < m.length; i += 2, pos += step) {
			// On wrap, subtracting frameLength keeps the fractional position.
			if (pos >= frameLength) {
				if (loops == 0) {
					// The mixer iterates a copy, so removing here does not disturb its loop.
					Audio.playing.remove(this);
					action = -1;
					int ms = (int) (pos * 1000 / frameRate);
					events.add(() -> stopped(ms));
					return;
				}
				if (loops > 0) loops--;
				pos -= frameLength;
			}
			int f = (int) pos;
			// Uses >= so an action frame jumped over by a large step still fires, once.
			if (action >= 0 && f >= action) {
				int a = action;
				action = -1;
				events.add(() -> {
					JavaSoundListener l = listener;
					if (l != null) l.soundAction(this, a);
				});
			}
			// The first channel goes left and the last right; a mono clip feeds both sides from
			// its single channel.
			m[i] += data[f * channels] * gain;
			m[i + 1] += data[f * channels + channels - 1] * gain;
		}
	}
}
