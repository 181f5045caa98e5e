package game;

import graphics.Tex;

import mechanics.Entity;

/**
 * A copy of a texture left where an entity stands, fading out and then leaving the scene.
 */
public class GhostTail extends Entity {
	public GhostTail(Entity source, String texName, int xScale, int yScale, boolean flipped) {
		super(source.getPosition().clone());
		tex = new Tex(texName);
		// A negative xScale mirrors the copy.
		this.xScale = flipped ? -xScale : xScale;
		this.yScale = yScale;
	}

	@Override
	public void step() {
		// Starting from alpha 1, the copy is gone after 50 steps.
		color[3] -= 0.02f;
		if (color[3] <= 0) destroy();
	}
}
