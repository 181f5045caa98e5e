package graphics;

import calc.V3D;

import java.util.ArrayList;

/**
 * A bone of an Armature. After render(), c0 is its head and c1-c3 its x, y and z axes in model
 * space. ani is the pose the animation gives it (c0 an offset from the rest head, c1-c3 the
 * turned axes); aim, aimDir and setBone pose the bone from it.
 */
public class Bone {
	/**
	 * Shared by all bones and never changed here.
	 */
	private static final V3D UP = new V3D(0, 0, 1);
	public String name;
	public V3D c0 = new V3D(), c1 = new V3D(1, 0, 0), c2 = new V3D(0, 1, 0), c3 = new V3D(0, 0, 1);
	public Bone ani;
	/** The first child, the next bone along a chain. */
	public Bone nextBone;
	Bone parent;
	/** The head in the rest pose, whose axes are the model's. */
	V3D rest;
	private ArrayList<Bone> children = new ArrayList<Bone>();
	/** The pose, relative to the parent: c0 an offset from the rest head, c1-c3 the axes. */
	private Bone pose;

	/**
	 * Only for ani and pose, which hold values only; their own ani and pose stay null, so building
	 * them does not recurse.
	 */
	private Bone() {
	}

	Bone(String name, Bone parent, V3D rest) {
		this.name = name;
		this.parent = parent;
		this.rest = rest;
		ani = new Bone();
		pose = new Bone();
		if (parent != null) {
			parent.children.add(this);
			// The first child becomes nextBone, so chains follow first children.
			if (parent.nextBone == null)
				parent.nextBone = this;
		}
	}

	/** Sets ani, and the pose, to the offset (x, y, z) and a turn by angle about (ax, ay, az). */
	public void setAni(double x, double y, double z, double angle, double ax, double ay, double az) {
		ani.c0.pureSet(x, y, z);
		// Resets the axes so the new turn replaces the old one instead of adding to it.
		ani.c1.pureSet(1, 0, 0);
		ani.c2.pureSet(0, 1, 0);
		ani.c3.pureSet(0, 0, 1);
		ani.turn(ax, ay, az, angle);
		// With every argument null, the pose becomes a plain copy of ani.
		setBone(null, null, null, null);
	}

	/** Poses the bone as ani, turned by angle about the z axis. */
	public void aim(double angle) {
		setBone(UP, null, (float) angle, null);
	}

	/** Poses the bone as ani, turned by angle about dir's y axis (its vec[1]) and lifted by lift along z. */
	public void aimDir(V3D dir, double angle, double lift) {
		float[] y = dir.vec[1];
		setBone(new V3D(y[0], y[1], y[2]), null, (float) angle, (float) lift);
	}

	/** As aimDir(dir, angle, lift), then turned by angle2 about dir2's x axis (its vec[0]). */
	public void aimDir(V3D dir, double angle, double lift, V3D dir2, double angle2) {
		aimDir(dir, angle, lift);
		rotate(dir2.vec[0][0], dir2.vec[0][1], dir2.vec[0][2], angle2);
	}

	/**
	 * Poses the bone as ani with, where given: offset in place of ani's, a turn by angle about
	 * axis, and a lift along z.
	 */
	public void setBone(V3D axis, V3D offset, Float angle, Float lift) {
		// Restarts from ani each call, so turns do not pile up; only rotate() adds to the result.
		pose.set(ani);
		if (offset != null)
			pose.c0.pureSet(offset);
		if (axis != null && angle != null)
			pose.turn(axis.x, axis.y, axis.z, angle);
		// The lift moves the offset along z in the parent's rest axes.
		if (lift != null)
			pose.c0.z += lift;
	}

	/** Turns the pose by angle about the axis (x, y, z). */
	public void rotate(double x, double y, double z, double angle) {
		pose.turn(x, y, z, angle);
	}

	public void getBasisX(V3D v) {
		put(v.vec[0], c1);
	}

	public void getBasisY(V3D v) {
		put(v.vec[1], c2);
	}

	public void getBasisZ(V3D v) {
		put(v.vec[2], c3);
	}

	/** The last bone of the chain that starts here. */
	public Bone leafNode() {
		Bone b = this;
		while (b.nextBone != null)
			b = b.nextBone;
		return b;
	}

	/** Places this bone by its parent's frame and its pose, then its children, one level deeper. */
	public void render(int level) {
		// The posed head, in rest coordinates.
		V3D d = new V3D(rest).add(pose.c0);
		// The root takes the pose axes as they are; its head is the rest head plus the offset.
		if (parent == null) {
			set(pose);
			c0.pureSet(d);
		} else {
			// The child's offset from the parent's rest head is turned into the parent's axes and
			// added to the parent's head. With an unturned parent, the head is simply rest plus
			// offset.
			c0.pureSet(parent.local(d.sub(parent.rest)).add(parent.c0));
			// The child's axes are its pose axes turned by the parent's axes.
			c1.pureSet(parent.local(pose.c1));
			c2.pureSet(parent.local(pose.c2));
			c3.pureSet(parent.local(pose.c3));
		}
		// Parents come before children, so each child reads its parent's final frame.
		for (Bone b : children)
			b.render(level + 1);
	}

	/** v, given in the rest axes, in this bone's current axes. */
	V3D local(V3D v) {
		// With identity axes, this returns v unchanged.
		return new V3D(c1).scale(v.x).addScaledVec(c2, v.y).addScaledVec(c3, v.z);
	}

	private void set(Bone b) {
		c0.pureSet(b.c0);
		c1.pureSet(b.c1);
		c2.pureSet(b.c2);
		c3.pureSet(b.c3);
	}

	/** Turns c1-c3 by angle about the axis (x, y, z) (Rodrigues' formula). */
	private void turn(double x, double y, double z, double angle) {
		// A zero angle returns early; a zero axis with any other angle gives NaN.
		if (angle == 0)
			return;
		V3D k = new V3D(x, y, z).normalize();
		// Each axis turns about k: v cos + (k × v) sin + k (k · v)(1 - cos).
		for (V3D v : new V3D[] { c1, c2, c3 }) {
			double along = k.dot(v) * (1 - Math.cos(angle));
			// A copy, because crossEq overwrites its receiver and k is needed for all three axes.
			V3D across = new V3D(k).crossEq(v);
			v.scale(Math.cos(angle)).addScaledVec(across, Math.sin(angle)).addScaledVec(k, along);
		}
	}

	/**
	 * Writes into the row in place; a vector from x0() shares that row with its origin.
	 */
	private static void put(float[] row, V3D v) {
		row[0] = v.x;
		row[1] = v.y;
		row[2] = v.z;
	}
}
