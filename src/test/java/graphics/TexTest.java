/*
 * Checks that Tex loads PNG size and row-major ARGB pixels, cuts sprite rectangles from a pixel
 * sheet, and alpha-blends a layer onto only part of a target.
 */
package graphics;

import static org.junit.jupiter.api.Assertions.*;

import game.Texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TexTest {
	@Test
	void loadsAnImageWithItsSizeAndPixels(@TempDir Path dir) throws IOException {
		BufferedImage im = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		im.setRGB(2, 1, 0xff123456);
		ImageIO.write(im, "png", dir.resolve("a.png").toFile());
		Tex t = new Tex(Path.of("res/textures").toAbsolutePath().relativize(dir.resolve("a.png")).toString());
		assertEquals(3, t.width);
		assertEquals(2, t.height);
		// Pixel (2,1) in a 3-wide image sits at 1*3+2 = 5.
		assertEquals(0xff123456, t.tex[5]);
		assertEquals(0, t.tex[0]);
	}

	@Test
	void spriteSheetCutsTheRectanglesAsked() {
		int[] p = new int[60];
		for (int i = 0; i < 60; i++) p[i] = i;
		// With x 1, y 2, width 3, height 2 and a gap of 1, the first rectangle starts at 2*10+1 =
		// 21 and the next at column 1+3+1 = 5, so index 25.
		Tex.SpriteRect[] r = new Tex("sheet", p, 10, 6).getSpriteSheet(1, 2, 3, 2, 1);
		assertEquals(2, r.length);
		assertArrayEquals(new int[] { 21, 22, 23, 31, 32, 33 }, r[0].tex);
		assertArrayEquals(new int[] { 25, 26, 27, 35, 36, 37 }, r[1].tex);
	}

	@Test
	void compositeDrawBlendsLayersOverTheTargetOnlyWhereTheyLand() {
		Tex.SpriteRect target = new Tex("white", new int[] { -1, -1, -1, -1 }, 2, 2).getSpriteSheet(0, 0, 2, 2, 0)[0];
		// The half-transparent red layer lands only on column 1, which is indices 1 and 3 of the
		// 2x2 white target.
		Tex.compositeDraw(target, new Texture[] { new Tex("red", new int[] { 0x80ff0000 }, 1, 1) }, true, 1, 0, 2, 1);
		// Alpha 0x80 keeps 255-128 = 127 of white in green and blue, giving 0x7f, while red stays
		// 0xff.
		assertArrayEquals(new int[] { -1, 0xffff7f7f, -1, 0xffff7f7f }, target.tex);
	}
}
