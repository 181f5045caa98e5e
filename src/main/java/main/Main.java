package main;

import audio.Audio;

import calc.V3D;

import game.GameManager;
import game.Menu;

import graphics.GFX;
import graphics.MTL;

import io.IOH;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import mechanics.Scene;

import com.jogamp.nativewindow.AbstractGraphicsDevice;
import com.jogamp.opengl.util.AnimatorBase;
import com.jogamp.opengl.util.FPSAnimator;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

/**
 * Main entry which runs the program and sets up a frame. Before running creates an instance for several global classes used to perform basic tasks.
 * 
 * @category main
 *
 *           <code>
 *           <b>Settings</b>
 *           static int preferredWidth - Main window width.
 *           static int preferredHeight - Main window height.
 *           static int FPS - Program loop rate.
 *           static boolean isFullscreen - If the main window is fullscreen.
 *           static double airResistance - default air resistance constant.
 *           static boolean bilinearMag, bilinearMin - Whether to use bilinear interpolation for texture magnification and minification respectively.
 *           
 *           <b>Globals</b>
 *           GFX gfx - Graphics helper.
 *           Audio audio - Plays sound
 *           IOH io - Relays Input/Output information.
 *           
 *           <b>Misc</b>
 *           Main frame - Main 'on-screen' window.
 *           </code>
 */
public class Main {
	
	public static final int BLOOM_OFF = 0, BLOOM_FFP = 1, BLOOM_GLSL = 2;
	
	static int preferredWidth;
	static int preferredHeight;
	private static int originalWidth;
	private static int originalHeight;
	public static boolean ignoreResize = false;
	public static int FPS;
	public static boolean isFullscreen;
	private static final String TITLE = "Pika pika";
	private static Integer x = null, y = null;
	public static double airResistance;
	public static final double GROUND_FRICTION_STANDARD = 0.6;
	public static Cursor noCursor;
	public static Frame frame;
	public static JFrame loadFrame;
	public static BufferedImage loadImage;
	public static BufferedImage screenImage;
	protected static double loadProgress = 0.0;
	protected static double targetLoadProgress = 0.0;

	public static IOH io;
	public static Scene scene;
	public static AnimatorBase animator;
	public static AbstractGraphicsDevice device;
	public static GLProfile profile;
	public static GLCapabilities caps;
	public static GLCanvas canvas;
	public static Audio audio;
	public static GFX gfx;
	public static MTL mtl;
	public static int audioBuffer;
	public static int sampleRate;
	public static boolean forcePOTS; //Force textures to use only powers of two
	public static int bloom;
	public static boolean bilinearMag;
	public static boolean bilinearMin;
	public static boolean keepProcess;
	public static int MODE = 0;
	public static boolean multiplayer = false;


	/**
	 * Main. Sets up the settings and starts the program.
	 * 
	 * @param args
	 *            Command line arguments.
	 */
	public static void main(String[] args) {
			//Fit the window size to the screen:
			 double screenWidth, screenHeight;
			 
			 screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			 screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			 double ratio = 1.0*screenWidth/screenHeight;
			 // Exact double equality only matches screens whose width and height give exactly 1.6,
			 // such as 1920 by 1200.
			 if (ratio == (16.0/10.0)) {
				 preferredWidth = (int)screenWidth;
				 preferredHeight = (int)screenHeight;
			 }
			 else {
				 preferredWidth = (int)screenWidth;
				 // Other shapes take the full width with a 16:9 height; 1280 wide gives 720, which
				 // can be taller than the screen.
				 preferredHeight = (int)(preferredWidth*(9.0/16.0));
				 
			 }
		airResistance = 2; 
		isFullscreen = false;	
		bilinearMag = true; 
		bilinearMin = true;
		keepProcess = true;
		FPS = 60;
		start(); 	
	
	}

	/**
	 * Starts the program.
	 */
	public static void start() {
		noCursor = Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(0, 0), "noCursor");
		gfx = new GFX();
		audio = new Audio();
		// Saved so setFullScreen(false) can restore the windowed size.
		Main.originalWidth = Main.preferredWidth;
		Main.originalHeight = Main.preferredHeight;
		new Main();
	}
	
	/**
	 * Assigns everything.
	 */
	private Main() {
		// Order matters: the canvas must exist before IOH, which registers its listeners on
		// Main.canvas, and Scene must exist before entities are added.
		profile = GLProfile.getDefault();
		caps = new GLCapabilities(profile);
		canvas = new GLCanvas(caps);
		scene = new Scene(preferredWidth, preferredHeight);
		canvas.addGLEventListener(scene);
		io = new IOH(this);
		frame = new Frame(TITLE);
		frame.add(canvas);
		// The window's close button ends the program.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setSize(preferredWidth, preferredHeight);
		frame.setVisible(true);
		// The animator starts last, so drawing only begins once every global is assigned.
		new GameManager(new V3D());
		new Menu(new V3D());
		animator = new FPSAnimator(canvas, FPS);
		animator.start();
	}

	private static synchronized void setTargetLoadProgress(double amount) {
		targetLoadProgress = amount;
	}
	
	/**
	 * Shows the loading frame.
	 */
	private void showLoaderFrame() {
	}

	/**
	 * Displays an error to the user.
	 * @param title Title of the error to display.
	 * @param message Descriptive error message.
	 */
	public static void error(String title, String message) {
		JOptionPane.showMessageDialog(Main.frame, message, title, JOptionPane.ERROR_MESSAGE);
	}
	
	public static void setFullScreen(boolean isFullscreen) {
		// Assignment inside the condition: the flag is stored and its new value picks the branch.
		if (Main.isFullscreen = isFullscreen) {
			// Only the preferred size changes here; the frame is not resized by this method.
			preferredWidth = (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			preferredHeight = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		}
			else {
			preferredWidth = originalWidth;
			preferredHeight = originalHeight;
		}
	}
		
	private static int getXPos() {
		return frame != null ? frame.getX() : 0;
	}
	
	private static int getYPos() {
		return frame != null ? frame.getY() : 0;
	}

	/**
	 * Waits the given amount of time.
	 * @param ms Milliseconds to sleep
	 */
	public static void sleep(int ms) {
		try {
			// An interrupt cuts the sleep short; it is printed and the interrupt flag is left
			// cleared.
			Thread.sleep(ms);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
