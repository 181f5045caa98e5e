package calc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class V3DTest {
	/** collide's proj(n, 0, 1, c0) keeps the part across n; project(n) keeps the part along it. */
	@Test
	void projSplitsAlongAndAcrossNormal() {
		V3D v = new V3D(3, 4, 5), n = new V3D(0, 0, 2);
		// n has length 2, yet all of z goes, so the result does not grow with the length of n.
		v.proj(n, 0, 1, v);
		assertArrayEquals(new float[] { 3, 4, 0 }, new float[] { v.x, v.y, v.z });
		V3D p = new V3D(3, 4, 5).project(n);
		assertArrayEquals(new float[] { 0, 0, 5 }, new float[] { p.x, p.y, p.z });
	}

	/** x0() copies the point but shares the basis, so a writer of its vec[0] changes the owner's. */
	@Test
	void x0CopiesPointSharesBasis() {
		V3D c = new V3D(1, 2, 3), x = c.x0();
		// c.x stays 1, but the write through sub's result lands in the basis c shares.
		x.sub(c).vec[0][1] = 7;
		assertEquals(1, c.x);
		assertEquals(7, c.vec[0][1]);
		// The copy constructor's basis is its own, untouched by that write.
		assertEquals(1, new V3D(c).vec[1][1]);
	}
}
