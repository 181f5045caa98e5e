/*
 * Loads the frame table from pony/menu.stupid.anim, which holds 23 animations, and plays TROT.
 * Each step advances half a frame, so the test expects the listener to be called with TROT only on
 * step 2 * FRAMES[TROT], with the animation then back on IDLE.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calc.V3D;

import java.util.ArrayList;
import java.util.List;

import mechanics.Scene;

import org.junit.jupiter.api.Test;

class PonyAnimatorTest {
	@Test
	void tellsItsListenerWhenTheAnimationCompletes() {
		new Scene(320, 240);
		PonyAnimator.loadFrames("pony/menu.stupid.anim");
		assertEquals(23, PonyAnimator.FRAMES.length);
		PonyAnimator pony = new PonyAnimator(new V3D(), false);
		List<Integer> done = new ArrayList<Integer>();
		pony.setAnimationListener(done::add);
		pony.play();
		// Half a frame a step.
		for (int i = 1; i < 2 * PonyAnimator.FRAMES[PonyAnimator.TROT]; i++)
			pony.step();
		// The loop ran 2 * FRAMES[TROT] - 1 steps, one short of the end, so the listener has not
		// been called yet.
		assertEquals(List.of(), done);
		pony.step();
		// The step that completes the animation passes TROT to the listener.
		assertEquals(List.of(PonyAnimator.TROT), done);
		assertEquals(PonyAnimator.IDLE, pony.animationIndex);
	}
}
