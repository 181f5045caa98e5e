package mechanics;

import calc.V3D;

import com.jogamp.math.Matrix4f;
import com.jogamp.opengl.GL;

import graphics.BlendMode;
import graphics.GFX;
import graphics.Tex;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A class which can be used on the Scene.class. Keeps track of a few custom data elements such as depth and listPosition.
 * 
 * @category mechanics
 *
 */
public abstract class Entity {

	private static long currentID;
	private long id;
	private int depth;
	private int listPosition;


	/**
	 * Counts every set alarm slot down by one and calls alarm(i) when a slot reaches zero.
	 */
	public void step() {
		for (int i = 0; i < alarm.length; i++)
			if (alarm[i] > 0 && --alarm[i] <= 0)
				alarm(i);
	}
	public void endStep() { }
	public void alarm(int id) { }
	public void animationEnd() { }
	public final long getID() { return id; }
	/**
	 * Draws tex, when set, with its orientation anchor (GFX.CENTER or a compass anchor) at pos, in
	 * color, turned by angle radians and scaled by xScale, yScale; NORMAL blends it by its alpha.
	 */
	public void render() {
		if (tex != null) {
			if (bm == BlendMode.NORMAL)
				GFX.gl.glEnable(GL.GL_BLEND);
			GFX.gl.glColor4fv(color, 0);
			GFX.drawTexture(tex, 0, pos.x, pos.y, angle, orientation, xScale, yScale, 0);
		}
	}
	public void programEnd() { }

	public void destroy() {
		queryKill();
	}

	/**
	 * Leaves the scene and tells the destruction listeners; subclasses that keep destroy() empty
	 * still go through this.
	 */
	public void queryKill() {
		// Flagged before removal so a step queue already holding this entity skips it.
		destroyed = true;
		Scene.removeInstance(this);
		for (DestructionListener listener : new ArrayList<DestructionListener>(destructionListeners))
			listener.instanceDestroyed(this);
	}

	private boolean destroyed;
	
	private ArrayList<DestructionListener> destructionListeners;
	public float xScale, yScale;
	public float angle;
	public V3D pos, speed;
	public V3D lastPos;
	public Tex tex;
	public float[] alarm;
	public float[] color;
	public float image;
	public float imageSpeed;
	public int orientation;
	public BlendMode bm;
	public boolean visible;
	private Matrix4f transformation = new Matrix4f();
	
	public Entity(V3D position) {
		// IDs come from a static counter without synchronization, so creating entities on several
		// threads can repeat IDs.
		id = currentID++;
		pos = position;
		// Holds a copy of the start position, so later moves of pos do not change it.
		lastPos = pos.clone();
		speed = new V3D();
		color = new float[] {1,1,1,1};
		// Eleven alarm slots, indexes 0 to 10.
		alarm = new float[11];
		imageSpeed = 1;
		visible = true;
		bm = BlendMode.NORMAL;
		xScale = yScale = 1;
		destructionListeners = new ArrayList<DestructionListener>();
		Scene.addInstance(this);
	}

	public V3D getPosition() {
		return pos;
	}

	public double getX() {
		return getPosition().x;
	}

	public double getY() {
		return getPosition().y;
	}

	public Matrix4f getTransformation() {
		return transformation;
	}

	public FloatBuffer getTransformationAsFloatBuffer() {
		return transformation.get(FloatBuffer.allocate(16)).rewind();
	}

	/** Linear interpolation from a toward b by t. */
	public double lerp(double a, double b, double t) {
		return a + (b - a) * t;
	}

	/** Rotates the current GL matrix by angle radians around z. */
	public void rotate(double angle) {
		GFX.gl.glRotated(Math.toDegrees(angle), 0, 0, 1);
	}

	/**
	 * Openness of a blink driven by timer: 1 when open, falling to 0 at timer 8 and back to 1
	 * from 16 on.
	 */
	public double calcNStage(int timer) {
		return Math.min(1, Math.abs(timer - 8) / 8.0);
	}
	
	/**
	 * Changing depth moves the entity in the scene list so step and render order follow the new
	 * depth.
	 */
	public final void setDepth(int depth) {
		this.depth = depth;
		Scene.depthChanged(this);
	}
	
	public final int getDepth() {
		return depth;
	}

	public final void setListPosition(int position) {
		this.listPosition = position;
	}

	public final int getListPosition() {
		return listPosition;
	}

	public final void shiftListPosition(int steps) {
		this.listPosition += steps;
	}
	
	public final boolean isDestroyed() {
		return destroyed;
	}
	
	public void addDestructionListener(DestructionListener listener) {
		// The duplicate check runs only with assertions on; otherwise the listener is added twice.
		assert destructionListeners.indexOf(listener) == -1 : "Listener is already added!";
		destructionListeners.add(listener);
	}
	
	public void removeDestructionListener(DestructionListener listener) {
		destructionListeners.remove(listener);
	}
}
