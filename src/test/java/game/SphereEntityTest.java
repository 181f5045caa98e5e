/*
 * Checks SphereEntity motion and collisions with exact numbers. A sphere falling under gravity
 * lands at z 0 and stays there. Two overlapping spheres are pushed apart, and a sphere against a
 * triangle is held only inside the triangle's edges. Contact with a ball scales the surface
 * motion.
 */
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
		// Gravity acts only along z, so across 100 step and endStep rounds, x and y are expected
		// to stay at 5 and 7.
		s.gravity = new V3D(0, 0, -9.8);
		for (int i = 0; i < 100; i++) {
			s.step();
			s.endStep();
		}
		assertEquals(0, s.pos.z);
		assertEquals(5, s.pos.x);
		assertEquals(7, s.pos.y);
	}

	@Test
	void overlappingSpheresPartByTheOverlapKeepingTheirPastPositions() {
		new Scene(320, 240);
		SphereEntity a = new SphereEntity(new V3D()), b = new SphereEntity(new V3D(1.5, 0, 0));
		a.radius = b.radius = 1;
		// The centres are 1.5 apart with radius 1 each, an overlap of 0.5. The test expects each
		// sphere to move half of it, 0.25, to x -0.25 and 1.75.
		a.collisionSphereEntity(b);
		assertEquals(-.25f, a.pos.x);
		assertEquals(1.75f, b.pos.x);
		assertEquals(.375f, a.c0.x);
		SphereEntity c = new SphereEntity(new V3D()), d = new SphereEntity(new V3D(1.5, 0, 0));
		c.radius = d.radius = 1;
		// Here the test expects c alone to move by the whole 0.5 overlap, to x -0.5.
		c.sphereEntityCollide(d);
		assertEquals(-.5f, c.pos.x);
	}

	@Test
	void triangleHoldsOnlyInsideItsEdgesAndStopsTheInwardVelocity() {
		new Scene(320, 240);
		V3D n = new V3D(0, 0, 1), a = new V3D(), b = new V3D(10, 0, 0), c = new V3D(0, 10, 0);
		SphereEntity s = new SphereEntity(new V3D(2, 2, .5));
		s.radius = 1;
		V3D v = new V3D(1, 0, -2), force = new V3D();
		// The centre is 0.5 above the plane z 0 with radius 1, a 0.5 overlap. The expected force z
		// is 0.5, and the inward velocity z of -2 is zeroed while x keeps 1.
		s.collisionTriangle(a, n, a, b, c, v, force, 1);
		assertEquals(.5f, force.z);
		assertEquals(0f, v.z);
		assertEquals(1f, v.x);
		// (20, 20) is outside the triangle, since x + y = 40 > 10, so the force stays at 0.5.
		s.pos.pureSet(20, 20, .5);
		s.collisionTriangle(a, n, a, b, c, v, force, 1);
		assertEquals(.5f, force.z);
	}

	@Test
	void ballContactWithoutNormalVelocityLosesFrictionAlongTheSurface() {
		new Scene(320, 240);
		SphereEntity s = new SphereEntity(new V3D(0, 0, 1));
		s.radius = 1;
		s.c0.pureSet(3, 0, 0);
		s.collisionBall(new V3D(), 2, new V3D(0, 0, 1), .5, true);
		// The expected value 1.6875 is the 3 set above scaled by 0.75 twice.
		assertEquals(3 * .75f * .75f, s.c0.x, 1e-6);
		assertEquals(0f, s.c0.z);
	}
}
