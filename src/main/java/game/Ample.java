package game;

import audio.StupidClip;

import java.io.File;

/**
 * Menu music.
 */
public class Ample {
	/** The music now looping, or null. */
	public static StupidClip music;

	/** Stops the music playing and loops the file of that name in res/music. */
	public static void setMusic(String file) {
		if (music != null) music.stop();
		// An unreadable file throws here, after the old music has already stopped.
		music = new StupidClip(new File("res/music/" + file));
		music.play(-1);
	}
}
