package game;

import calc.V3D;

/**
 * Level 1, "McFest", with the statue.
 */
public class LevelController1 extends LevelController0 {
	public LevelController1(V3D pos) {
		// Same tempo as level 0, with lenience 150 and validation mode 1.
		super(pos, "McFest", 1, 150, 1200);
		new Root(new V3D(280, 150, 0));
	}
}
