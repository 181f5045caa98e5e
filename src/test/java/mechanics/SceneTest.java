/*
 * Drives Scene's private step by reflection and checks that entities run from highest depth down,
 * with ties in creation order. Also checks that setDepth reorders, removed or destroyed entities
 * are skipped, alarms count down, and destroy tells its listeners.
 */
package mechanics;

import static org.junit.jupiter.api.Assertions.*;

import calc.V3D;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SceneTest {
	/**
	 * Each Probe appends its name here when stepped, recording the order the scene used.
	 */
	List<String> log = new ArrayList<String>();

	class Probe extends Entity {
		String name;
		List<Integer> alarms = new ArrayList<Integer>();
		Probe(String name, int depth) {
			super(new V3D());
			this.name = name;
			setDepth(depth);
		}
		/**
		 * super.step runs first, so the entity's own step logic (alarm countdown included) comes
		 * before the log entry.
		 */
		@Override public void step() { super.step(); log.add(name); }
		@Override public void alarm(int id) { alarms.add(id); }
	}

	@BeforeEach
	void scene() {
		// Builds a fresh Scene before each test so that entities from earlier tests do not carry
		// over.
		new Scene(320, 240);
	}

	/** Runs the scene's private step, as Scene.display does each frame. */
	public static void step() throws Exception {
		Field me = Scene.class.getDeclaredField("me");
		Method step = Scene.class.getDeclaredMethod("step");
		me.setAccessible(true);
		step.setAccessible(true);
		step.invoke(me.get(null));
	}

	@Test
	void stepsByDepthNewerTiesLastAndReinsertsOnSetDepth() throws Exception {
		new Probe("low", -5);
		Probe mid = new Probe("mid", 0);
		new Probe("high", 10);
		new Probe("mid2", 0);
		step();
		// Depth 10 runs before 0 and -5, and the two depth-0 probes keep their creation order.
		assertEquals(List.of("high", "mid", "mid2", "low"), log);
		// Raising the depth moves mid to the front on the next step.
		mid.setDepth(20);
		log.clear();
		step();
		assertEquals(List.of("mid", "high", "mid2", "low"), log);
		// Each entity's stored list position must match its index after the reorder.
		for (Entity e : Scene.getInstances())
			assertEquals(e, Scene.getInstances()[e.getListPosition()]);
	}

	@Test
	void removedAndDestroyedEntitiesAreNotStepped() throws Exception {
		Probe removed = new Probe("removed", 0);
		Probe destroyed = new Probe("destroyed", 0);
		new Probe("kept", 0);
		Scene.removeInstance(removed);
		destroyed.destroy();
		step();
		assertEquals(List.of("kept"), log);
		// Both removal paths also take the entity out of the instance list.
		assertEquals(1, Scene.getInstances().length);
	}

	@Test
	void entityDestroyedDuringStepIsSkippedAndLoopGoesOnAfterDoNotContinue() throws Exception {
		Probe victim = new Probe("victim", 0);
		new Entity(new V3D()) {
			{ setDepth(5); }
			// At depth 5 this runs before victim, so victim is destroyed before its turn, and the
			// exception ends only this entity's step, not the loop.
			@Override public void step() { victim.destroy(); throw new DoNotContinueException(); }
		};
		new Probe("after", -1);
		step();
		assertEquals(List.of("after"), log);
	}

	@Test
	void alarmSetToThreeFiresOnThirdStep() throws Exception {
		Probe p = new Probe("p", 0);
		// The alarm counts down once per step, reaching zero and firing on the third step, and
		// does not fire again on the fourth.
		p.alarm[0] = 3;
		step();
		step();
		assertTrue(p.alarms.isEmpty());
		step();
		assertEquals(List.of(0), p.alarms);
		step();
		assertEquals(List.of(0), p.alarms);
	}

	@Test
	void destroyedEntityTellsItsListeners() {
		Probe p = new Probe("p", 0);
		List<Entity> told = new ArrayList<Entity>();
		p.addDestructionListener(told::add);
		p.destroy();
		assertEquals(List.of(p), told);
		assertTrue(p.isDestroyed());
	}
}
