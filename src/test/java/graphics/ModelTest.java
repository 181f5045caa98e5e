/*
 * Checks that Model.get parses an OBJ whose header comment names an armature file. Faces become a
 * flat, zero-based list of triangle vertex indices, cut into runs by usemtl, and vg lines become
 * per-vertex group and weight arrays. Ends by checking that a soft copy shares the vertex data
 * without moving the original buffer.
 */
package graphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelTest {
	@TempDir
	Path dir;

	/** Writes text to dir/file and gives its name as seen from res/models/. */
	String put(String file, String text) throws IOException {
		Files.writeString(dir.resolve(file), text);
		return Path.of(Assets.MODELS).toAbsolutePath().relativize(dir.resolve(file)).toString();
	}

	@Test
	void quadRunsAndWeights() throws IOException {
		// Two-line armature file whose names a and b are the groups that the vg lines below refer
		// to.
		String arm = put("a.arm", "a - 0 0 0\nb a 10 0 0\n");
		String obj = put("m.obj", "# F " + arm + ", armature\nusemtl A\n"
				+ "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 0 0 1\nv 1 0 1\nv 1 1 1\n"
				+ "f 1 2 3 4\nusemtl B\nf 5/1/1 6/1/1 7/1/1\nf 1 2 3\n"
				+ "vg a 1 1\nvg a 3 0.25\nvg b 3 0.75\n");
		// Strips the four-character ".obj" suffix, since Model.get takes the name without it.
		Model m = Model.get(obj.substring(0, obj.length() - 4), null);
		// The quad 1 2 3 4 is split into triangles 0,1,2 and 2,3,0; the two triangles that follow
		// add 4,5,6 and 0,1,2.
		assertArrayEquals(new int[] { 0, 1, 2, 2, 3, 0, 4, 5, 6, 0, 1, 2 }, m.faceTuples);
		// Runs start at 0 for material A and 6 for B, and 12 marks the end of the twelve tuples.
		assertArrayEquals(new int[] { 0, 6, 12 }, m.faceMaterialIndices);
		assertEquals(2, m.faceMaterials.length);
		assertArrayEquals(new int[] { m.groupMap.get("a") }, m.vertexGroups[0]);
		// Vertex 2 has no vg line, so its entry stays null rather than an empty array.
		assertNull(m.vertexGroups[1]);
		assertArrayEquals(new int[] { m.groupMap.get("a"), m.groupMap.get("b") }, m.vertexGroups[2]);
		assertArrayEquals(new float[] { .25f, .75f }, m.vertexGroupInfluence[2]);
		assertEquals(arm, m.armature.name);
		assertEquals(m.armature.bone, m.bone);
		Model copy = m.softCopy(null);
		// Seven vertices of three floats each give 21 values.
		assertEquals(21, copy.vertexData.remaining());
		assertEquals(m.vertexData, copy.vertexData);
		assertEquals(21, m.vertexData.remaining());
	}
}
