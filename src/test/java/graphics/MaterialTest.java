/*
 * Checks that Material.get reads a two-material file into name, colour and texture fields, filling
 * defaults where the file gives no line for a value.
 */
package graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaterialTest {
	@Test
	void mtlFileGivesItsMaterialsColoursAndTexture(@TempDir Path dir) throws IOException {
		Path mtl = Files.writeString(dir.resolve("a.mtl"), "# two\nnewmtl red\nKa 0.1 0.2 0.3\nKd 1 0 0\n"
				+ "d 0.5\nmap_Kd tail/1.png\n\nnewmtl plain\nKs 0 0 1\n");
		// The temp file's path is made relative to res/models, so Material.get, resolving under
		// that folder, lands back on the written file.
		Material[] m = Material.get(Path.of("res/models").toAbsolutePath().relativize(mtl).toString(), "a");
		assertEquals(2, m.length);
		assertEquals("red", m[0].name);
		assertArrayEquals(new float[] { .1f, .2f, .3f, 1 }, m[0].ambientColor);
		// The d 0.5 line sets only the diffuse alpha; ambient keeps alpha 1.
		assertArrayEquals(new float[] { 1, 0, 0, .5f }, m[0].diffuseColor);
		assertEquals(24, m[0].diffuseTex.width);
		assertEquals("plain", m[1].name);
		assertArrayEquals(new float[] { 0, 0, 1, 1 }, m[1].specularColor);
		// A material with no Kd line gets a grey diffuse of 0.8 with alpha 1, and no map_Kd leaves
		// its texture null.
		assertArrayEquals(new float[] { .8f, .8f, .8f, 1 }, m[1].diffuseColor);
		assertNull(m[1].diffuseTex);
	}
}
