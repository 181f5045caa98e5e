package game;

import calc.V3D;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import mechanics.Entity;

/**
 * Lives for the whole run: counts the clock, measures the frame time and holds the game's flags.
 */
public class GameManager extends Entity {
	static final String OPTIONS = "options.properties";
	public static int clock;
	/** Nanoseconds the last frame took. */
	public static long cycle;
	private long lastTime;
	static boolean bored, extraBuggerPalettes, facility, newDawn, optimizer, showFPS, sparePlayer, surprised;
	static double dr;
	static int getLostTimer;
	/** The menu entry chosen, taken up by the next step, which runs with the GL context current. */
	private static int quest = -1;

	public GameManager(V3D position) {
		super(position);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void step() {
		super.step();
		clock++;
		Game.stepCount++;
		long now = System.nanoTime();
		// The first step has no earlier time, so cycle keeps its old value.
		if (lastTime != 0)
			cycle = now - lastTime;
		lastTime = now;
		// Read and cleared together, so a choice is acted on only once.
		int selected = quest;
		quest = -1;
		// Entries 0-3 are levels.
		if (selected <= 3 && selected >= 0) {
			for (Entity e : mechanics.Scene.getInstances())
				if (e instanceof Menu)
					e.destroy();
			// Expects menu music started by Ample.setMusic; music is null otherwise.
			Ample.music.stop();
			PataController.levelIndex = selected;
			new PataController(new V3D());
		} else if (selected == TitleScreen.SURPRISE) {
			new Overlay(new V3D());
			new Credits().setDepth(-1000);
		}
	}

	/**
	 * Leaves the title menu for the entry chosen: levels 0-3 start the rhythm game, 4 swaps the
	 * palette, 5 shows the credits over the menu. Screens are made on the next step.
	 */
	public static void endQuest(double x, int selected) {
		// Entry 4 takes effect at once and is not queued.
		if (selected == 4)
			extraBuggerPalettes = true;
		else
			quest = selected;
	}

	/** Stores one option in the options file beside the program. */
	public static void saveOption(String key, String value) {
		Properties options = new Properties();
		try {
			// A missing or unreadable file starts from no options, so the first save creates the
			// file.
			try (FileInputStream in = new FileInputStream(OPTIONS)) {
				options.load(in);
			} catch (IOException e) {
				// no options saved yet
			}
			options.setProperty(key, value);
			// Rewrites the whole file: every option read plus this one.
			try (FileOutputStream out = new FileOutputStream(OPTIONS)) {
				options.store(out, null);
			}
		} catch (IOException e) {
			// A write failure is only printed, and the option is not kept.
			e.printStackTrace();
		}
	}

	/** value with the given number of digits after the point. */
	public static String toFixed(int digits, double value) {
		// Uses the default locale, so the separator may be a comma; toFixed(2, 3.14159) gives
		// "3.14" in a locale that uses a point.
		return String.format("%." + digits + "f", value);
	}
}
