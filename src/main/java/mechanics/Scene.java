package mechanics;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import graphics.GFX;

import main.Main;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureData;

/**
 * Main program loop. Handles all entities. Entities with a higher depth are stepped and rendered first.
 *
 * @category mechanics
 * 
 */
public class Scene implements GLEventListener {
	
	public static int width, height;
	/**
	 * Very low depth puts particles after nearly every other entity, since higher depths go first.
	 */
	public static final int PARTICLE_DEPTH = -0x10000;
	public static Texture renderTexture;
	public static Texture workTexture;

	private static long lastDisplayCompleteTime, lastDisplayEndTime;
	public static double blink, fourstage;
	private ArrayList<Entity> instances;

	private Queue<Entity> stepQueue;
	private static int x, y;
	private static boolean resized;
	private static Scene me;

	public Scene(int width, int height) {
		super();
		Scene.width = width;
		Scene.height = height;
		instances = new ArrayList<Entity>();
		stepQueue = new LinkedList<Entity>();
		me = this;
	}

	/**
	 * Initializes GL
	 * @param glad The GLAutoDrawable to initialize
	 */
	public void init(GLAutoDrawable glad) {
		GL2 gl = glad.getGL().getGL2();
		GFX.gl = gl;
		GFX.defaultSetup();
		gl.glEnable(GL2.GL_TEXTURE_2D);
		gl.glEnable(GL2.GL_DEPTH_TEST);
		gl.glDepthMask(true);
		gl.glEnable(GL2.GL_BLEND);
		gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
		// Clearing depth to 0 implies a depth function that passes larger values, set elsewhere.
		gl.glClearDepth(0);
		gl.glShadeModel(GL2.GL_SMOOTH);
		makeWorkTextures(glad);
	}

	void makeWorkTextures(GLAutoDrawable glad) {
		GL2 gl = glad.getGL().getGL2();

		// The work texture may share the render texture, so it is only destroyed on its own
		if (workTexture != null && workTexture != renderTexture)
			workTexture.destroy(gl);
		workTexture = null;
		if (renderTexture != null) {
			renderTexture.destroy(gl);
			renderTexture = null;
		}

		renderTexture = new Texture(gl, new TextureData(glad.getGLProfile(), GL2.GL_RGBA, width, height, 0,
			GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, false, false, false, null, null));

		if (Main.bloom != Main.BLOOM_OFF) {
			workTexture = new Texture(gl, new TextureData(glad.getGLProfile(), GL2.GL_RGBA, width, height, 0,
				GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, false, false, false, null, null));
		}
		else
			workTexture = renderTexture;
	}

	public synchronized void display(GLAutoDrawable glad) {
		lastDisplayEndTime = lastDisplayCompleteTime;
		lastDisplayCompleteTime = System.nanoTime();
		if (lastDisplayEndTime != 0)
			blink += (((double)lastDisplayCompleteTime - (double)lastDisplayEndTime)/(1000000000))*2;
		if (blink > 1.57079632679)
			blink = -1.57079632679;
		// Fourstage moves 4 units a second and wraps after 2 pi, about 1.57 seconds a cycle; its
		// first frame adds the whole clock value because no previous time is checked.
		fourstage += (((double)lastDisplayCompleteTime - (double)lastDisplayEndTime)/(1000000000))*4;
		if (fourstage > 6.28318530717)
			fourstage = -0;
		if(Main.mtl != null)
			Main.mtl.step();
		Main.io.step();
		GL2 gl = glad.getGL().getGL2();

		// Textures are remade here, not in reshape, because this runs with the GL context current.
		if (resized) {
			makeWorkTextures(glad);
			resized = false;
		}

		if (Main.io.checkKeyPressed(KeyEvent.VK_NUMPAD1)) { //Prints the instance count
			System.out.format("%d\n", getInstances().length);
		}

		// Step, render and endStep keep this order so one-step key flags are seen by both step and
		// render before they are cleared.
		step();
		gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
		render();
		endStep();

		gl.glFinish();
	}

	/**
	 * Adds an Entity to the scene
	 * @param entity Entity to add
	 */
	private synchronized void add(Entity entity) {
		// Placing after all entities of equal or higher depth keeps list order descending by
		// depth, with newer ties last.
		int position = findPositionFor(entity.getDepth());
		instances.add(position, entity);
		entity.setListPosition(position);
		// Every entity after the insertion point moves one slot, so each stored list position
		// stays equal to its index.
		for (int i = position + 1; i < instances.size(); i++)
			instances.get(i).shiftListPosition(1);
	}

	/**
	 * Adds an instance
	 * @param entity Entity to add
	 */
	public static void addInstance(Entity entity) {
		me.add(entity);
	}

	/**
	 * Removes an Entity from the scene.
	 * @param entity Entity to remove
	 */
	private synchronized void remove(Entity entity) {
		int position = instances.indexOf(entity);
		if (position == -1)
			return;
		instances.remove(position);
		for (int i = position; i < instances.size(); i++)
			instances.get(i).shiftListPosition(-1);
	}

	/**
	 * Removes an instance
	 * @param entity Entity to remove
	 */
	public static void removeInstance(Entity entity) {
		me.remove(entity);
	}

	private synchronized void reinsert(Entity entity) {
		if (!instances.contains(entity))
			return;
		// Removing then adding places the entity by its new depth; entities not in the scene are
		// not added.
		remove(entity);
		add(entity);
	}

	/**
	 * Reinserts the object, based on its depth
	 * @param entity Entity 
	 */
	public static synchronized void depthChanged(Entity entity) {
		// Entities created before any Scene can set depth without failing.
		if (me != null)
			me.reinsert(entity);
	}

	/** 
	 * Finds position for a certain depth
	 * @param depth Depth to check
	 * @return The list position an entity with this depth goes to
	 */
	private int findPositionFor(int depth) {
		int position = 0;
		while (position < instances.size() && instances.get(position).getDepth() >= depth)
			position++;
		return position;
	}

	/**
	 * Renders the Scene
	 */
	private synchronized void render() {
		for (Entity entity : getAll())
			if (entity.visible)
				entity.render();
	}

	/**
	 * Called to step the scene.
	 */
	private synchronized void step() {
		// Snapshot of this step; entities added during the loop wait until next step, and
		// destroyed ones are skipped.
		stepQueue.addAll(instances);
		while (!stepQueue.isEmpty()) {
			Entity entity = stepQueue.poll();
			try {
				if (!entity.isDestroyed())
					entity.step();
			} catch (DoNotContinueException e) {
				// The entity ended its own step; the others go on.
			}
		}
	}

	/**
	 * Called to end step the scene
	 */
	private synchronized void endStep() {
		for (Entity entity : getAll())
			entity.endStep();
		Main.io.endStep();
	}

	/**
	 * Called on resize by GLAutoDrawable
	 * @param glad The GLAutoDrawable sending the event
	 * @param x x
	 * @param y y
	 * @param width width
	 * @param height height
	 */
	public void reshape(GLAutoDrawable glad, int x, int y, int width, int height) {
		// Only records the size; textures are rebuilt on the next display.
		Scene.x = x;
		Scene.y = y;
		Scene.width = width;
		Scene.height = height;
		resized = true;
	}

	/**
	 * Ends the program.
	 */
	private synchronized void programEnd() {
		for (Entity entity : getAll())
			entity.programEnd();
	}

	/**
	 * Ends the program.
	 * @param glad The GLAutoDrawable sending the event
	 */
	public void dispose(GLAutoDrawable glad) {
		programEnd();
	}
	
	/**
	 * Gets a copy of the instances
	 * @return A copy of the list of instances
	 */
	private synchronized Entity[] getAll() {
		// Iterating a copy lets render, endStep and destroyAll add or remove entities without
		// breaking the loop.
		return instances.toArray(new Entity[instances.size()]);
	}
	
	/**
	 * Gets instances
	 * @return A copy of the list of instances
	 */
	public static Entity[] getInstances() {
		return me.getAll();
	}
	
	/**
	 * Destroys all instances
	 */
	private synchronized void destroyAll() {
		for (Entity entity : getAll())
			entity.destroy();
	}
	
	/**
	 * Destroys all instances
	 */
	public static void destroyInstances() {
		me.destroyAll();
	}
}
