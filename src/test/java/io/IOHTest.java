/*
 * Checks that IOH tracks key presses and releases for a single step: pressed and released flags
 * clear at endStep, held state lasts until release, and a repeated press while held is not counted
 * again.
 */
package io;

import static org.junit.jupiter.api.Assertions.*;

import com.jogamp.opengl.awt.GLCanvas;

import java.awt.event.KeyEvent;

import main.Main;

import org.junit.jupiter.api.Test;

class IOHTest {
	static KeyEvent key(int id, int code) {
		return new KeyEvent(Main.canvas, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	void pressAndReleaseLastOneStepAndAutoRepeatIsIgnored() {
		// KeyEvent rejects a null source, so the canvas must exist before key() builds events.
		Main.canvas = new GLCanvas();
		IOH io = new IOH(null);
		io.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A));
		assertTrue(IOH.checkKeyPressed(KeyEvent.VK_A));
		assertTrue(IOH.checkKey(KeyEvent.VK_A));
		IOH.endStep();
		// The key is still held, so this repeat press must not set the pressed flag again.
		io.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A));
		assertFalse(IOH.checkKeyPressed(KeyEvent.VK_A));
		assertTrue(IOH.checkKey(KeyEvent.VK_A));
		io.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A));
		assertTrue(IOH.checkKeyReleased(KeyEvent.VK_A));
		assertFalse(IOH.checkKey(KeyEvent.VK_A));
		IOH.endStep();
		assertFalse(IOH.checkKeyReleased(KeyEvent.VK_A));
		// Code 200 is outside the range IOH accepts.
		assertThrows(IllegalArgumentException.class, () -> IOH.checkKey(200));
	}
}
