/*
 * Checks that Armature skinning moves vertices by their bones' weights and that createChain links
 * TailLink objects in order. The skinning test turns hip, renders the bone tree, and then skins
 * three vertices: one on hip, one on master and one shared half and half. The chain test builds
 * twelve links from the tail armature files.
 */
package graphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import calc.V3D;

import game.TailLink;

import mechanics.Scene;

import org.junit.jupiter.api.Test;

class ArmatureTest {
	@Test
	void skinningMovesOnlyTheMovedBonesVertices() {
		Armature arm = new Armature("pony/armature.txt", null, null);
		float[] v = { 11, 0, 20, 0, 0, 0, 11, 0, 20 }, n = { 1, 0, 0, 1, 0, 0, 1, 0, 0 };
		float[] tv = new float[9], tn = new float[9];
		String[] names = { "hip", "master" };
		// Each vertex lists indexes into names. Vertex 0 uses hip, vertex 1 uses master, and
		// vertex 2 uses both, at 0.5 weight each.
		int[][] groups = { { 0 }, { 1 }, { 0, 1 } };
		float[][] weights = { { 1 }, { 1 }, { .5f, .5f } };
		// hip (head -8 0 20) moves up 4 and turns a quarter about z.
		arm.getBone("hip").setBone(new V3D(0, 0, 1), new V3D(0, 0, 4), (float) (Math.PI / 2), null);
		// render(0) comes after setBone and before skinAll.
		arm.bone.render(0);
		arm.skinAll(v, tv, n, tn, names, groups, weights);
		// Vertex 0 at (11,0,20) is (19,0,0) from hip's head. A quarter turn gives (0,19,0), and
		// adding back the head and the lift of 4 gives (-8,19,24). Vertex 2 is the average of that
		// point and its unmoved start: (1.5, 9.5, 22).
		assertArrayEquals(new float[] { -8, 19, 24, 0, 0, 0, 1.5f, 9.5f, 22 }, tv, 1e-4f);
		// The blended normal (0.5, 0.5, 0) is expected without renormalising.
		assertArrayEquals(new float[] { 0, 1, 0, 1, 0, 0, .5f, .5f, 0 }, tn, 1e-4f);
	}

	@Test
	void createChainLinksTailLinks() {
		new Scene(320, 240);
		Armature arm = new Armature("pony/tailRest.txt", "pony/tailAnim.txt", "pony/tailShove.txt");
		TailLink[] chain = arm.createChain("tail", 12);
		assertEquals(12, chain.length);
		assertNull(chain[0].prev);
		assertNull(chain[11].next);
		for (int i = 0; i < 11; i++) {
			assertSame(chain[i + 1], chain[i].next);
			assertSame(chain[i], chain[i + 1].prev);
			assertSame(arm.getBone("tail" + (i + 1)), chain[i].tailBone);
		}
		// Link i uses bone tail(i+1), but the last link also uses tail11, so the final two links
		// share that bone.
		assertSame(arm.getBone("tail11"), chain[11].tailBone);
	}
}
