package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calc.V3D;

import mechanics.Scene;

import org.junit.jupiter.api.Test;

class SphereEntityTest {
	@Test
	void fallsToTheGroundAndStays() {
		new Scene(320, 240);
		SphereEntity s = new SphereEntity(new V3D(5, 7, 100));
		s.gravity = new V3D(0, 0, -9.8);
		for (int i = 0; i < 100; i++) {
			s.step();
			s.endStep();
		}
		assertEquals(0, s.pos.z);
		assertEquals(5, s.pos.x);
		assertEquals(7, s.pos.y);
	}
}
