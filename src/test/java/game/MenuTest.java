/*
 * Tests Menu by sending it key events directly and then stepping the Scene. Up from entry 0 wraps
 * to the last entry, and the scroll settles at exact values. With progress 0, the locked entry 1
 * does not start, while entry 0 replaces the Menu with a PataController on level 0.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import calc.V3D;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import main.Main;

import mechanics.Scene;
import mechanics.SceneTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest {
	Menu menu;

	@BeforeAll
	static void devices() {
		// Reuses the GL context, the canvas and the Main globals set up by PataControllerTest.
		PataControllerTest.devices();
	}

	@BeforeEach
	void menu() {
		new Scene(320, 240);
		new GameManager(new V3D());
		Menu.setProgress(0);
		menu = new Menu(new V3D());
	}

	void press(int key) {
		// The event's source is Main.canvas, so devices() must have set it before this is called.
		menu.keyPressed(new KeyEvent(Main.canvas, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	static long count(Class<?> type) {
		return Arrays.stream(Scene.getInstances()).filter(type::isInstance).count();
	}

	@Test
	void upFromFirstWrapsToLastEntryAndDownBackAndScrollSettlesExactly() throws Exception {
		press(KeyEvent.VK_UP);
		assertEquals(Menu.BUTTONS - 1, menu.selected);
		for (int i = 0; i < 200; i++) SceneTest.step();
		// After 200 steps the scroll must equal 5 exactly, not just come close to it.
		assertEquals(5f, menu.scroll);
		press(KeyEvent.VK_DOWN);
		assertEquals(0, menu.selected);
		press(KeyEvent.VK_DOWN);
		press(KeyEvent.VK_DOWN);
		for (int i = 0; i < 200; i++) SceneTest.step();
		assertEquals(2f, menu.scroll);
	}

	@Test
	void lockedEntryDoesNotStartAndEntryZeroStartsLevelZero() throws Exception {
		press(KeyEvent.VK_DOWN);
		// With progress 0 set in menu(), entry 1 is locked, so Enter leaves the Menu in place and
		// starts no controller.
		press(KeyEvent.VK_ENTER);
		SceneTest.step();
		assertEquals(1, count(Menu.class));
		assertEquals(0, count(PataController.class));
		press(KeyEvent.VK_UP);
		press(KeyEvent.VK_ENTER);
		SceneTest.step();
		assertEquals(0, count(Menu.class));
		assertEquals(1, count(PataController.class));
		assertEquals(0, PataController.levelIndex);
		// Ends the level that was just started, using END_QUIT.
		PataController.me.endLevel(PataController.END_QUIT);
	}
}
