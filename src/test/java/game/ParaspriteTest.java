/*
 * The near Parasprite stands 300 past camera x 1000 and the far one 661 past it. Only the far one
 * is beyond 660, so after one step each, its targetX is expected to be exactly 4600 less than the
 * near one's.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import calc.V3D;

import mechanics.Scene;

import org.junit.jupiter.api.Test;

class ParaspriteTest {
	@Test
	void beyond660RightOfTheCameraWraps4600Left() {
		new Scene(320, 240);
		new Pinkie(new V3D(1160, 179, 0), true);
		View.x = 1000;
		Parasprite near = new Parasprite(new V3D(1300, 50, 0), 1, 50);
		Parasprite far = new Parasprite(new V3D(1661, 50, 0), 1, 50);
		near.step();
		far.step();
		assertEquals(near.targetX - 4600, far.targetX, 1e-9);
	}
}
