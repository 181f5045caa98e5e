package game;

import calc.V3D;

/**
 * Level 2, "Parasprite", with parasprites circling the camera's edges.
 */
public class LevelController2 extends LevelController0 {
	public LevelController2(V3D pos) {
		super(pos, "Parasprite", 1, 150, 1200);
		// Six parasprites, 50 units apart in x; even ones get -1, odd ones 1.
		for (int i = 0; i < 6; i++)
			new Parasprite(new V3D(40 + i * 50, 30 + i * 10, 0), (i % 2 == 0) ? -1 : 1, 1);
	}
}
