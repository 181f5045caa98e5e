package game;

import graphics.GFX;
import graphics.Tex;

import mechanics.Entity;

/**
 * An entity's picture from the strip of square frames GFX.tex(name), drawn at the entity's
 * place, turn and scale, through a GL program when renderShader is one.
 */
public class Sprite {
	public float[] color = { 1, 1, 1, 1 };
	/** GL program to draw with; 0 or less draws without one. */
	public int renderShader = -1;
	/** Frame to draw; below 0 the owner's image picks it. */
	public int subImageIndex = -1;
	private final Entity owner;
	private final Tex[] frames;
	private final int anchor;

	/** centred puts the frame's centre at the owner's position, else its top left corner. */
	public Sprite(Entity owner, String name, boolean centred) {
		this.owner = owner;
		Tex strip = GFX.tex(name);
		// Frames are squares as tall as the strip, taken left to right.
		frames = strip.getSpriteSheet(0, 0, strip.height, strip.height, 0);
		anchor = centred ? GFX.CENTER : GFX.NORTHWEST;
	}

	public void render() {
		// floorMod keeps negative image values in range: image -1 with 4 frames picks frame 3.
		Tex frame = frames[subImageIndex >= 0 ? subImageIndex : Math.floorMod((int) owner.image, frames.length)];
		// The program is bound only for this draw and unbound after it, so later drawing does not
		// use it.
		if (renderShader > 0)
			GFX.gl.glUseProgram(renderShader);
		// The colour is set before drawing, so it tints the frame.
		GFX.gl.glColor4fv(color, 0);
		GFX.drawTexture(frame, 0, owner.pos.x, owner.pos.y, owner.angle, anchor, owner.xScale, owner.yScale, 0);
		if (renderShader > 0)
			GFX.gl.glUseProgram(0);
	}
}
