/*
 * Tests how Gilda's life, strikes and death depend on where the flag holder stands and on Gilda's
 * own mode. Each test builds a new 320x240 Scene with an Overlay, a Pinkie flag holder near the
 * left edge at x 30 and Gilda at x 400. Gilda's private life count is read by reflection. The
 * offscreen GL context is made once for the whole class, and the other test classes reuse it.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import audio.Audio;

import calc.V3D;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import graphics.GFX;

import java.lang.reflect.Field;
import java.util.Arrays;

import mechanics.DoNotContinueException;
import mechanics.Entity;
import mechanics.Scene;

import mechanics.SceneTest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GildaTest {
	Pinkie holder;
	Gilda gilda;

	/** Makes an offscreen GL context current on this thread, for the fonts and textures. */
	@BeforeAll
	static void glContext() {
		// A 64x64 offscreen drawable is enough here; nothing is drawn to it in these tests.
		GLProfile p = GLProfile.get(GLProfile.GL2);
		GLAutoDrawable d = GLDrawableFactory.getFactory(p).createOffscreenAutoDrawable(null, new GLCapabilities(p), null, 64, 64);
		d.display();
		// GFX.gl is assigned only after this makeCurrent, so GFX and Audio are built while this
		// context is current on the test thread.
		d.getContext().makeCurrent();
		GFX.gl = d.getGL().getGL2();
		new GFX();
		new Audio();
	}

	@BeforeEach
	void setUp() {
		new Scene(320, 240);
		new Overlay(new V3D());
		holder = new Pinkie(new V3D(30, 179, 0), true);
		gilda = new Gilda(new V3D(400, 100, 0));
		DimmyDotStuff.d = 1;
	}

	@AfterEach
	void tearDown() {
		DimmyDotStuff.d = DimmyDotStuff.NULL;
	}

	/**
	 * life is private, so the test reads it through reflection.
	 */
	int life() throws Exception {
		Field f = Gilda.class.getDeclaredField("life");
		f.setAccessible(true);
		return f.getInt(gilda);
	}

	@Test
	void doubleHitNearTheEdgeCounts() throws Exception {
		gilda.hit(2);
		gilda.step();
		// The holder stands at x 30, near the edge, and there the hit of 2 counts, taking life
		// from 6 to 4.
		assertEquals(4, life());
	}

	@Test
	void doubleHitAwayFromTheEdgeRestoresLife() throws Exception {
		// Both the current and last x are set to 160, so the holder is away from the edge for the
		// whole step, and life stays at 6.
		holder.pos.x = holder.lastPos.x = 160;
		gilda.hit(2);
		gilda.step();
		assertEquals(6, life());
	}

	@Test
	void strikesTheFlagHolderWhenHerTimeoutRunsOut() throws Exception {
		GameManager.clock = 1;
		// With GameManager.clock at 1, 40 steps are enough for the strike to land and put the
		// holder in FLINCH.
		for (int i = 0; i < 40; i++) gilda.step();
		assertEquals(Pinkie.FLINCH, holder.mode);
	}

	@Test
	void dyingInFlightKeepsLifeAndStays() throws Exception {
		gilda.die();
		// In the default mode, which the test name calls flight, Gilda's step ends by throwing
		// DoNotContinueException after die(), and she is not destroyed.
		assertThrows(DoNotContinueException.class, gilda::step);
		assertEquals(6, life());
		assertFalse(gilda.isDestroyed());
	}

	@Test
	void dyingOutOfFlightLeavesOnTheNextStepWhileTheLoopGoesOn() throws Exception {
		gilda.mode = Gilda.IDLE;
		gilda.die();
		// Outside flight, die() sets life to -1 at once, before any step runs.
		assertEquals(-1, life());
		int[] steps = {0};
		// This entity counts its steps. Stepping once more after Gilda leaves shows that the Scene
		// loop goes on to the other entities.
		new Entity(new V3D()) {
			@Override
			public void step() {
				steps[0]++;
			}
		};
		SceneTest.step();
		assertTrue(gilda.isDestroyed());
		assertFalse(Arrays.asList(Scene.getInstances()).contains(gilda));
		assertEquals(1, steps[0]);
	}
}
