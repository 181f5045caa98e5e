/*
 * Tests StupidClip timing and the Audio directory cache against real playback. Each clip is a
 * silent 44100 Hz mono WAV written into a fresh temporary directory, so 44100 frames last one
 * second and frame counts turn into expected milliseconds. A Recorder listens to a clip, logs each
 * callback with its time, and opens a latch on stop. The test thread blocks on that latch and then
 * checks the order, values and timing of the logged events.
 */
package audio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs under stubs/sound-card.sh, which plays at real-time speed. */
class AudioTest {
	/**
	 * JUnit gives each test its own new directory here, so the WAV files written by one test are
	 * not seen by another.
	 */
	@TempDir
	Path dir;

	/** Records events as "action frame ms" and "stop ms" with the time since start. */
	class Recorder implements JavaSoundListener {
		/**
		 * These are copy-on-write lists because the test thread reads them after waiting on a
		 * latch that the clip's callbacks release.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();
		final List<Long> times = new CopyOnWriteArrayList<Long>();
		/**
		 * Counted down once, by soundStop, so await returns as soon as the clip reports its stop.
		 */
		final CountDownLatch stopped = new CountDownLatch(1);
		/**
		 * Fixed when the Recorder is built, just before play, so the logged times are measured
		 * from roughly the start of playback.
		 */
		final long start = System.nanoTime();
		/**
		 * The gap in frames to the next action; when it is 0, actions are not re-armed.
		 */
		int beat;

		public void soundAction(StupidClip clip, int position) {
			log("action " + position);
			// The next action is re-armed only if it falls more than 1000 frames before the end.
			// With beat 11025 on 44100 frames, 22050 and 33075 pass, but 44100 is not below 43100,
			// so the actions end at three.
			if (beat > 0 && position + beat < clip.getFrameLength() - 1000) clip.setPositionListener(this, position + beat);
		}

		public void soundStop(StupidClip clip, int milliseconds) {
			log("stop " + milliseconds);
			stopped.countDown();
		}

		void log(String s) {
			events.add(s);
			// Converts nanoseconds to whole milliseconds since the Recorder was made.
			times.add((System.nanoTime() - start) / 1000000);
		}
	}

	/** A silent 16-bit mono WAV of the given length in dir. */
	StupidClip silence(String name, int frames) throws Exception {
		File f = dir.resolve(name + ".wav").toFile();
		// Signed, little-endian 16-bit mono uses two bytes per frame, which is why the zero buffer
		// is frames * 2 bytes long.
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), format, frames),
				AudioFileFormat.Type.WAVE, f);
		return new StupidClip(f);
	}

	@Test
	void actionAndStopComeOnTime() throws Exception {
		// The first clip waits for the mixer to open its line; times are taken after that.
		StupidClip first = silence("first", 441);
		Recorder w = new Recorder();
		first.setPositionListener(w, 0);
		// This 441-frame clip lasts 10 ms and serves as a warm-up that opens the line, so the
		// timed clip below is not delayed by it.
		first.play();
		assertTrue(w.stopped.await(5, TimeUnit.SECONDS));
		StupidClip c = silence("second", 44100);
		Recorder r = new Recorder();
		// 22050 frames is half of the one-second clip, so the action is expected near 500 ms and
		// the stop reports 1000 ms. Both times allow 200 ms either way.
		c.setPositionListener(r, 22050);
		c.play();
		assertTrue(r.stopped.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("action 22050", "stop 1000"), r.events);
		assertEquals(500, r.times.get(0), 200);
		assertEquals(1000, r.times.get(1), 200);
	}

	@Test
	void actionRearmedFromTheListenerFiresEachBeat() throws Exception {
		StupidClip c = silence("beats", 44100);
		Recorder r = new Recorder();
		r.beat = 11025;
		c.setPositionListener(r, 11025);
		c.play();
		assertTrue(r.stopped.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("action 11025", "action 22050", "action 33075", "stop 1000"), r.events);
	}

	@Test
	void stopCallsSoundStop() throws Exception {
		// At 441000 frames the clip lasts ten seconds, and its action at frame 400000 lies far
		// beyond the 300 ms the test waits.
		StupidClip c = silence("long", 441000);
		Recorder r = new Recorder();
		c.setPositionListener(r, 400000);
		c.play();
		Thread.sleep(300);
		c.stop();
		// The check comes straight after stop(), so the stop event must already be logged when
		// stop returns.
		assertEquals(1, r.events.size());
		assertTrue(r.events.get(0).startsWith("stop "));
		Thread.sleep(200);
		// 200 ms later there is still only the one event, so nothing else fires after the stop.
		assertEquals(1, r.events.size());
	}

	@Test
	void loadDirFindsClipsAndUnloadDirForgetsThem() throws Exception {
		silence("Tick", 4410);
		Audio.loadDir(dir.toString());
		// The clip was written as Tick.wav but is looked up as Tick, and its frame length of 4410
		// is 0.1 s.
		assertEquals(4410, Audio.get("Tick").getFrameLength());
		Audio.unloadDir(dir.toString());
		assertNull(Audio.get("Tick"));
	}
}
