/*
 * Draws onto a 320x240 offscreen drawable and reads single pixels back to check what was drawn.
 * Before each test, stage() makes the context current, rebuilds GFX and the Scene, sets a y-down
 * orthographic projection and clears to black. The tests cover stamps, textured rectangles,
 * greyscale, grabbing, blending after HUD text, texture units, buffer disposal, fog and shader
 * programs.
 */
package graphics;

import static org.junit.jupiter.api.Assertions.*;

import calc.V3D;

import game.Overlay;
import game.Root;
import game.Stamp;
import game.View;

import java.awt.Font;
import java.lang.reflect.Field;

import mechanics.Scene;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.awt.TextRenderer;

/** Draws on the 320x240 y-down stage of an offscreen GL drawable (run under Xvfb). */
class DrawTest {
	static GLOffscreenAutoDrawable drawable;
	GL2 gl;

	@BeforeAll
	static void offscreen() {
		GLProfile p = GLProfile.getDefault();
		drawable = GLDrawableFactory.getFactory(p).createOffscreenAutoDrawable(null, new GLCapabilities(p), null, 320, 240);
		// A single display() creates the drawable's context before any test makes it current.
		drawable.display();
	}

	@BeforeEach
	void stage() {
		drawable.getContext().makeCurrent();
		gl = GFX.gl = drawable.getGL().getGL2();
		new GFX();
		GFX.defaultSetup();
		new Scene(320, 240);
		gl.glViewport(0, 0, 320, 240);
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		// With top 0 and bottom 240, y grows downward, matching the stage.
		gl.glOrtho(0, 320, 240, 0, 1, -1);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		gl.glColor4f(1, 1, 1, 1);
	}

	/** RGB of the stage pixel x, y. */
	int pixel(int x, int y) {
		int[] p = new int[1];
		// GL counts rows from the bottom, so stage y maps to 239 - y. BGRA with 8_8_8_8_REV packs
		// each pixel as an ARGB int, and the mask drops the alpha.
		gl.glReadPixels(x, 239 - y, 1, 1, GL2.GL_BGRA, GL2.GL_UNSIGNED_INT_8_8_8_8_REV, java.nio.IntBuffer.wrap(p));
		return p[0] & 0xffffff;
	}

	@Test
	void stampShowsCentredAtItsPlaceOnly() {
		new Stamp(new V3D(100, 50, 0), "pata").render();
		// The white checks span x 84 to 115 and y 42 to 57, with black just outside. That is a 32
		// by 16 footprint centred on (100, 50).
		assertEquals(0xffffff, pixel(100, 50));
		assertEquals(0xffffff, pixel(84, 42));
		assertEquals(0xffffff, pixel(115, 57));
		assertEquals(0, pixel(83, 50));
		assertEquals(0, pixel(100, 58));
	}

	@Test
	void texturedRectangleDrawsItsPixelsThereOnly() {
		// The four pixels are red, green, blue and white (-1). The first pair is the top row, so
		// red shows at the top left and blue at the bottom left of the 40x40 square drawn from
		// (10, 20).
		Tex t = new Tex("t", new int[] { 0xffff0000, 0xff00ff00, 0xff0000ff, -1 }, 2, 2);
		GFX.drawRectangle(10, 20, 40, 40, t, GL.GL_NEAREST);
		assertEquals(0xff0000, pixel(15, 25));
		assertEquals(0x00ff00, pixel(45, 25));
		assertEquals(0x0000ff, pixel(15, 55));
		assertEquals(0, pixel(55, 25));
		assertEquals(0, pixel(15, 65));
	}

	@Test
	void grayscaleTurnsAColouredPixelGreyAndDrawsIt() {
		Tex t = new Tex("t", new int[] { 0xffff0000 }, 1, 1);
		t.xMult = t.yMult = 8;
		// No other call draws, so doGrayscale is expected to draw the 1x1 texture at 8x scale from
		// the origin. That puts (4, 4) inside the square and (9, 4) outside it.
		t.doGrayscale();
		// 0x4c is 76, about 0.299 of 255.
		assertEquals(0xff4c4c4c, t.tex[0]);
		assertEquals(0x4c4c4c, pixel(4, 4));
		assertEquals(0, pixel(9, 4));
	}

	@Test
	void grabCopiesTheStageTopRowFirst() {
		gl.glColor3f(1, 0, 0);
		// Fills the top half of the stage, rows 0 to 119, with red.
		GFX.drawRectangle(0, 0, 320, 120, 0, 0, 1, 1);
		Tex t = Tex.grab(0, 0, 1, 2, 320, 240, 320, 240, true, false);
		// The red pixel comes first, so the grab returns the stage's top row first.
		assertArrayEquals(new int[] { 0xffff0000, 0xff000000 }, t.tex);
		assertEquals(320, t.width * t.xMult);
	}

	@Test
	void halfClearStampBlendsOverTheBackgroundAfterHudText() {
		TextRenderer r = new TextRenderer(new Font("Dialog", Font.PLAIN, 11));
		// Begins and ends text with nothing drawn in between, so the stamp is drawn after the GL
		// state that text handling leaves.
		Overlay.textBegin(r);
		Overlay.textEnd(r);
		gl.glClearColor(0, 0, 1, 1);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT);
		Stamp s = new Stamp(new V3D(100, 50, 0), "pata");
		s.color[3] = 0.5f;
		s.render();
		// White at half alpha over blue gives red near 0x80, give or take 2, while blue stays at
		// 0xff.
		assertEquals(0x80, pixel(100, 50) >> 16, 2);
		assertEquals(0xff, pixel(100, 50) & 0xff);
	}

	@Test
	void disableSwitchesOffTheUnitEnabledAndDisposeDeletesTheBuffers() {
		Tex t = new Tex("t", new int[] { -1 }, 1, 1);
		t.enable(1);
		t.disable();
		// Switches to unit 1 to query that unit's state, then back to unit 0 for the rest of the
		// test.
		gl.glActiveTexture(GL.GL_TEXTURE1);
		assertFalse(gl.glIsEnabled(GL.GL_TEXTURE_2D));
		gl.glActiveTexture(GL.GL_TEXTURE0);
		Model m = Model.get("pony/pupil", null);
		m.render();
		m.dispose(gl);
		// render fills the model's buffers, and after dispose the id is no longer a buffer.
		assertFalse(gl.glIsBuffer(m.vertexVbo));
	}

	@Test
	void levelFogIsTheStageBlue() {
		new View(new V3D()).render();
		float[] c = new float[4];
		gl.glGetFloatv(GL2.GL_FOG_COLOR, c, 0);
		// Fog is read first and then turned off.
		gl.glDisable(GL2.GL_FOG);
		assertArrayEquals(new float[] { 0x08 / 255f, 0x70 / 255f, 0xa0 / 255f, 1 }, c, 1e-6f);
	}

	@Test
	void statueShowsThroughItsShaderFromTheFirstFrameAndARebuildDeletesTheOldProgram() throws Exception {
		Root r = new Root(new V3D(160, 120, 0));
		Field program = Root.class.getDeclaredField("shaderprogram");
		program.setAccessible(true);
		r.render();
		int first = program.getInt(r);
		assertTrue(gl.glIsProgram(first));
		assertEquals(0xfcfcfc, pixel(160, 120));
		for (int i = 0; i < 121; i++) r.render();
		// 121 more renders are enough to rebuild the program, and by then the first program id is
		// no longer a program.
		assertFalse(gl.glIsProgram(first));
	}
}
