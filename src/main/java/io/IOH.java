package io;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Hashtable;

import main.Main;
import com.jogamp.opengl.awt.GLCanvas;

/**
 * Input output helper. This class is used to relay any input output information. Most importantly it is
 * used to capture input from keyboard and mouse. Use IOH.checkKey(int keyEventCode) to check if a key is pushed.
 * It automatically ignores key repeats caused by holding the key.
 *  
 * @category io
 *
 */
public class IOH implements KeyListener, MouseListener, MouseWheelListener, MouseMotionListener {
	
	public Main parent;
	/**
	 * Held state per key code; stays true from press until release, across steps.
	 */
	private static boolean[] keyPresses;
	/**
	 * Edge flags for one step only; set by the listener and cleared by endStep.
	 */
	private static boolean[] stepKeyPresses;
	private static boolean[] stepKeyReleases;
	private static final int maxKey = 128;
	private static Hashtable<Integer, Boolean> mousePresses;
	public static int mouseX, mouseY;
	private static boolean useRelativeMouse;
	public static double mouseH, mouseV,
			mouseSensitivity; //The sensitivity of the mouse
	public static int mouseYMultiplier; // 1 is default, -1 is inverted
	public static Robot robot;

	public IOH(Main parent) {
		this.parent = parent;
		// These arrays are static but created per instance, so a second IOH resets all key state
		// and checks before any IOH exists find null arrays.
		keyPresses = new boolean[maxKey];
		stepKeyPresses = new boolean[maxKey];
		stepKeyReleases = new boolean[maxKey];
		mousePresses = new Hashtable<Integer, Boolean>();
		// Registration goes through Main.canvas, so the canvas must exist before IOH is built.
		addKeyListener(this);
		addMouseListener(this);
		addMouseWheelListener(this);
		addMouseMotionListener(this);
	}
	
	public static void addKeyListener(KeyListener listener) {
		
		Main.canvas.addKeyListener(listener);
	}
	
	public static void addMouseMotionListener(MouseMotionListener listener) {
		
		Main.canvas.addMouseMotionListener(listener);
	}
	
	
	public static void addMouseListener(MouseListener listener) {
		
		Main.canvas.addMouseListener(listener);
	}
	
	
	public static void addMouseWheelListener(MouseWheelListener listener) {
		
		Main.canvas.addMouseWheelListener(listener);
	}
	
	/**
	 * Gets if a key is pressed.
	 * @param key KeyEvent keycode.
	 * @return If the key is pressed.
	 */
	public static boolean checkKey(int key) {
		// Negative codes are not checked here and index the array directly, so only 0 to 127 are
		// valid; 200 is rejected.
		if (key >= maxKey)
			throw new IllegalArgumentException("Unsupported key: " + key);
		return keyPresses[key];
	}
	
	/**
	 * Returns true only if this is the first step the key has been down.
	 * @param key KeyEvent keycode.
	 * @return true only if this is the first step the key has been down.
	 */
	public static boolean checkKeyPressed(int key) {
		if (key >= maxKey)
			throw new IllegalArgumentException("Unsupported key: " + key);
		return stepKeyPresses[key];
	}
	
	/**
	 * Returns true only if this is the first step the key has been released.
	 * @param key KeyEvent keycode.
	 * @return true only if this is the first step the key has been released.
	 */
	public static boolean checkKeyReleased(int key) {
		if (key >= maxKey)
			throw new IllegalArgumentException("Unsupported key: " + key);
		return stepKeyReleases[key];
	}
	
	/**
	 * Checks if a mouse button is pressed
	 * @param button The mouse button
	 * @return if the mouse button is pressed
	 */
	public static boolean checkMouse(int button) {
		// Buttons never pressed have no entry, so a missing value reads as not pressed.
		Boolean result = mousePresses.get(button);
		return result == null ? false : result;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {
		mousePresses.put(e.getButton(), true);
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		mousePresses.put(e.getButton(), false);
	}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {}
	@Override
	public void mouseDragged(MouseEvent e) {
		mouseMotion(e);
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		mouseMotion(e);
	}
	
	private void mouseMotion(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() < maxKey) { 
			// Auto-repeat sends keyPressed again while held; only the first one, while the key is
			// still up, marks a step press.
			if (!keyPresses[e.getKeyCode()])
				stepKeyPresses[e.getKeyCode()] = true;
			keyPresses[e.getKeyCode()] = true;
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() < maxKey) {
			// A release is flagged even if the press came before this listener was added.
			stepKeyReleases[e.getKeyCode()] = true;
			keyPresses[e.getKeyCode()] = false;
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {}
	
	static {
		try {
			// Without a Robot, robot stays null and step skips recentring.
			robot = new Robot();
		} catch (AWTException e) {
			System.err.println("WtfError");
			e.printStackTrace();
		}
	}
	
	public static void step() {
		GLCanvas canvas = Main.canvas;
		int centerX = canvas.getWidth() / 2;
		int centerY = canvas.getHeight() / 2;
		// In relative mode the mouse is moved back to the canvas center every step
		if (useRelativeMouse && (mouseX != centerX || mouseY != centerY)) {
			// While a load frame exists the cursor is left alone and mouseH and mouseV keep their
			// last values.
			if (Main.loadFrame != null)
				return;
			if (robot != null)
				robot.mouseMove(canvas.getLocationOnScreen().x + centerX, canvas.getLocationOnScreen().y + centerY);
			// With the cursor 20 pixels right of center and sensitivity 4, mouseH becomes 5.0.
			mouseH = ((double)mouseX - centerX) / mouseSensitivity;
			// A multiplier of 0 yields no vertical motion, so it must be set to 1 or -1.
			mouseV = ((double)mouseY - centerY) / mouseSensitivity * mouseYMultiplier;
		} else {
			mouseH = 0;
			mouseV = 0;
		}
	}
	
	/**
	 * Must run after all entities have stepped, or the one-step press and release flags are lost
	 * before being read.
	 */
	public static void endStep() {
		for (int i = 0; i < maxKey; i++) {
			stepKeyPresses[i] = false;
			stepKeyReleases[i] = false;
		}
	}

	public static void setRelativeMouse(boolean relative) {
		// Clearing the deltas keeps old motion from carrying into the newly chosen mode.
		mouseH = 0;
		mouseV = 0;
		useRelativeMouse = relative;
	}
}
