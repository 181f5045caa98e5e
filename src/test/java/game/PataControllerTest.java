/*
 * Instead of playing the song, the tests call soundAction themselves to deliver beats. bar()
 * delivers one beat per key, sleeps one beatTime and then steps the Scene once to judge the bar.
 * The tests check timing, patterns, fever, winning and losing.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import calc.V3D;

import com.jogamp.opengl.awt.GLCanvas;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import main.Main;

import mechanics.Entity;
import mechanics.Scene;
import mechanics.SceneTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays levels through PataController as LevelController joins it, with the controller's own beat
 * times made short.
 */
class PataControllerTest {
	PataController c;

	/** A GL context current on this thread, a canvas for the keys, and the globals Main makes. */
	@BeforeAll
	static void devices() {
		GildaTest.glContext();
		Main.canvas = new GLCanvas();
		Main.gfx = new graphics.GFX();
		// IOH is built with a null argument.
		Main.io = new io.IOH(null);
	}

	@BeforeEach
	void level() {
		new Scene(320, 240);
		PataController.levelIndex = 1;
		c = new PataController(new V3D());
		// The clip started by the constructor is stopped while ignoreStopEvent is true. The flag
		// is then cleared, so later soundStop calls, such as the one in the goal test, are handled
		// again.
		c.ignoreStopEvent = true;
		c.currentClip.stop();
		c.ignoreStopEvent = false;
		// A 60 ms beat with 10 ms of lenience keeps each bar's sleep short.
		c.beatTime = 60;
		c.lenience = 10;
	}

	void beat() throws Exception {
		c.soundAction(c.currentClip, 0);
	}

	void press(int key) {
		c.keyPressed(new KeyEvent(Main.canvas, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	/** Plays one bar of four beats, pressing the keys given (0 for none), then judges it. */
	void bar(int... keys) throws Exception {
		for (int key : keys) {
			beat();
			if (key != 0) press(key);
		}
		// Sleeps one beatTime after the last beat before stepping the Scene.
		Thread.sleep(c.beatTime);
		SceneTest.step();
	}

	void march() throws Exception {
		bar(KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.VK_A);
	}

	static boolean inScene(Class<?> type) {
		return Arrays.stream(Scene.getInstances()).anyMatch(type::isInstance);
	}

	@Test
	void marchOnTheBeatCommandsMarchAndTheFlagHolderMovesRight() throws Exception {
		// Every test that plays bars starts with three empty beats before the first real bar.
		bar(0, 0, 0);
		march();
		assertEquals(1, c.numValidMeasures);
		assertEquals(Pinkie.MARCH, Pinkie.flagHolder.mode);
		float x = Pinkie.flagHolder.pos.x;
		for (int i = 0; i < 10; i++) SceneTest.step();
		assertTrue(Pinkie.flagHolder.pos.x > x);
	}

	@Test
	void pressOutsideLenienceFailsTheBar() throws Exception {
		bar(0, 0, 0);
		beat();
		// Both beat times move back by half a beat, 30 ms, so the press falls about 30 ms from a
		// beat, outside the 10 ms lenience.
		c.previousBeatTime -= c.beatTime / 2;
		c.nextBeatTime -= c.beatTime / 2;
		press(KeyEvent.VK_S);
		assertFalse(c.userInputValid);
		// The three remaining keys complete the bar, but the earlier bad press means no measure
		// counts as valid.
		bar(KeyEvent.VK_S, KeyEvent.VK_S, KeyEvent.VK_A);
		assertEquals(0, c.numValidMeasures);
	}

	@Test
	void wrongPatternFailsAndTenValidBarsBringFever() throws Exception {
		bar(0, 0, 0);
		// A D S A is not the march pattern S S S A, so this bar does not count.
		bar(KeyEvent.VK_A, KeyEvent.VK_D, KeyEvent.VK_S, KeyEvent.VK_A);
		assertEquals(0, c.numValidMeasures);
		bar(0, 0, 0, 0);
		// The test expects fever after five march bars, each followed by an empty bar.
		for (int i = 0; i < 5; i++) {
			march();
			bar(0, 0, 0, 0);
		}
		assertTrue(c.isFever());
	}

	@Test
	void flagHolderPastGoalWinsAndReturnsToTheMenu() throws Exception {
		Pinkie.flagHolder.pos.x = PataController.goalX + 1;
		SceneTest.step();
		assertTrue(PataController.win);
		// After the win, a soundStop on the current clip followed by one step is expected to
		// replace the level with the Menu.
		c.soundStop(c.currentClip, 0);
		SceneTest.step();
		assertTrue(inScene(Menu.class));
		assertFalse(inScene(PataController.class));
		assertFalse(inScene(Pinkie.class));
	}

	@Test
	void allPinkiesDeadEndsTheLevelAfterItsAlarm() throws Exception {
		// A hit of 6 on every Pinkie except the flag holder.
		for (Pinkie p : Pinkie.pinkies)
			if (p != Pinkie.flagHolder) p.hit(6);
		SceneTest.step();
		// After 1 + 119 steps the level is still running, and the next step, the 121st, ends it.
		for (int i = 0; i < 119; i++) SceneTest.step();
		assertTrue(inScene(PataController.class));
		SceneTest.step();
		assertTrue(inScene(Menu.class));
		assertFalse(inScene(PataController.class));
	}
}
