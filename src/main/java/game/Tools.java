package game;

import calc.V3D;

import mechanics.Entity;

/**
 * Small helpers for entities and vectors.
 */
public class Tools {
	public static void destroyEntity(Entity[] entities) {
		// A null element throws.
		for (Entity e : entities)
			e.destroy();
	}

	/** Scales v to a length between min and max; a zero v goes up, to (0, 0, min). */
	public static void clampLength(V3D v, int min, int max) {
		double m = v.magnitude();
		// E.g. length 10 with max 5 is scaled by 0.5.
		if (m == 0)
			v.pureSet(0, 0, min);
		else
			v.scale(Math.max(min, Math.min(max, m)) / m);
	}
}
