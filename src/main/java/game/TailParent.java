package game;

import calc.V3D;

/**
 * What a Tail hangs from.
 */
public interface TailParent {
	double getXScale();

	boolean isTwitching();

	V3D getPosition();
}
