package audio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Keeps clips by file name without extension and mixes every playing clip into one line of the
 * default sound device, 441 frames (10 ms) at a time, on its own thread.
 */
public class Audio {
	/**
	 * 441 frames at 44100 Hz make each chunk 10 ms.
	 */
	static final int RATE = 44100, CHUNK = 441;
	/**
	 * The lock for every clip's playback state; clips change this list while the mixer runs.
	 */
	static final List<StupidClip> playing = new ArrayList<StupidClip>();
	private static final Map<String, StupidClip> clips = new ConcurrentHashMap<String, StupidClip>();

	static {
		// A daemon thread, so it does not keep the program alive once the game ends.
		Thread t = new Thread(Audio::mix, "Audio");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Loads the game's effects from res/sound.
	 */
	public Audio() {
		loadDir("res/sound");
	}

	public static StupidClip get(String name) {
		return clips.get(name);
	}

	/** Loads every WAV file of dir, replacing clips of the same name. */
	public static void loadDir(String dir) {
		// A dir that does not exist makes listFiles return null, and the loop throws.
		for (File f : new File(dir).listFiles((d, n) -> n.endsWith(".wav"))) {
			StupidClip c = new StupidClip(f);
			clips.put(c.getName(), c);
		}
	}

	/** Forgets the clips loaded from dir. */
	public static void unloadDir(String dir) {
		// Removes the name of every file in dir; only a ".wav" ending is cut, so other files are
		// removed under their full name.
		for (File f : new File(dir).listFiles()) clips.remove(f.getName().replaceFirst("\\.wav$", ""));
	}

	/**
	 * The mixer loop. Listener events of a chunk run after it is mixed and before it is written,
	 * so a clip started by one begins with the next chunk; the small line buffer keeps them
	 * within a few chunks of the moment they are heard.
	 */
	private static void mix() {
		AudioFormat format = new AudioFormat(RATE, 16, 2, true, false);
		// Ints, so the sum of several clips can exceed 16 bits before it is clamped.
		int[] m = new int[CHUNK * 2];
		byte[] b = new byte[CHUNK * 4];
		try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
			// Four chunks (7056 bytes, about 40 ms) of buffer.
			line.open(format, b.length * 4);
			line.start();
			Runtime.getRuntime().addShutdownHook(new Thread(line::close));
			// The loop ends when write takes less than a chunk, as when the shutdown hook closes
			// the line.
			do {
				List<Runnable> events = new ArrayList<Runnable>();
				synchronized (playing) {
					Arrays.fill(m, 0);
					// A copy, because a clip that ends removes itself from playing during its mix.
					for (StupidClip c : playing.toArray(new StupidClip[0])) c.mix(m, events);
				}
				events.forEach(Runnable::run);
				for (int i = 0; i < m.length; i++) {
					// Clamps loud mixes to the 16-bit range instead of letting them wrap.
					int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, m[i]));
					// Low byte first, as the format is little-endian.
					b[2 * i] = (byte) s;
					b[2 * i + 1] = (byte) (s >> 8);
				}
			} while (line.write(b, 0, b.length) == b.length);
		} catch (LineUnavailableException e) {
			throw new IllegalStateException(e);
		}
	}
}
