package mechanics;

import calc.V3D;

import graphics.BlendMode;
import graphics.Tex;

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


	public void step() { }
	public void endStep() { }
	public void alarm(int id) { }
	public void animationEnd() { }
	public final long getID() { return id; }
	public void render() { }
	public void programEnd() { }

	public void destroy() {
		// Flagged before removal so a step queue already holding this entity skips it.
		destroyed = true;
		Scene.removeInstance(this);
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
		destructionListeners = new ArrayList<DestructionListener>();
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
