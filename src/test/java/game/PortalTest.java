/*
 * Starts level 3 with progress 0 and raises the portal. It then checks that the portal moves up
 * the y-down stage, that the level reaches the Menu within 200 steps, and that the private static
 * progress has become 5.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import calc.V3D;

import com.jogamp.opengl.awt.GLCanvas;

import graphics.GFX;

import java.lang.reflect.Field;

import main.Main;

import mechanics.Scene;
import mechanics.SceneTest;

import org.junit.jupiter.api.Test;

class PortalTest {
	@Test
	void portalRisesAndReachingItEndsTheLevelWithEndFinal() throws Exception {
		// This is the same setup that PataControllerTest.devices() does, with new GFX() in place
		// of Main.gfx.
		GildaTest.glContext();
		new GFX();
		Main.canvas = new GLCanvas();
		Main.io = new io.IOH(null);
		new Scene(320, 240);
		new GameManager(new V3D());
		Menu.setProgress(0);
		PataController.levelIndex = 3;
		new PataController(new V3D());
		LevelController3.portal();
		Portal portal = Portal.me;
		float y = portal.pos.y;
		SceneTest.step();
		// y decreases downward on the stage, so a smaller y means the portal rose.
		assertTrue(portal.pos.y < y);
		// Steps at most 200 times, stopping as soon as a Menu appears.
		for (int i = 0; i < 200 && !PataControllerTest.inScene(Menu.class); i++) SceneTest.step();
		assertTrue(PataControllerTest.inScene(Menu.class));
		assertFalse(PataControllerTest.inScene(PataController.class));
		Field progress = Menu.class.getDeclaredField("progress");
		progress.setAccessible(true);
		assertEquals(5, progress.getInt(null));
	}
}
