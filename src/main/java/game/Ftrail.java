package game;

/**
 * A trail Gilda leaves when she surges forward: a ghost of her tail drifting back.
 */
public class Ftrail extends GhostTail {
	public Ftrail(Gilda gilda) {
		super(gilda, "tail/2.png", 1, 1, false);
	}

	@Override
	public void step() {
		super.step();
		// Drifts one unit left each step, after the GhostTail fade.
		pos.x -= 1;
	}
}
