package game;

import graphics.GFX;

import java.awt.Font;

import com.jogamp.opengl.util.awt.TextRenderer;

/**
 * Text drawn in the current modelview of the y-down stage.
 */
public class TextManager {
	/** Courier New at 32 points, drawn a quarter size: 42 units make one line. */
	public static final TextManager courierNew = new TextManager(new Font("Courier New", Font.PLAIN, 32), .25f);
	private final TextRenderer renderer;
	private final float scale;

	public TextManager(Font font, float scale) {
		// Text is antialiased and laid out with fractional metrics.
		renderer = new TextRenderer(font, true, true);
		this.scale = scale;
	}

	/** Draws s upright with the left end of its baseline at x, y, in units of scale stage pixels. */
	public void draw(String s, int x, int y) {
		// Push and pop leave the modelview as it was found.
		GFX.gl.glPushMatrix();
		// The negative y scale turns the text upright on the y-down stage, so y is negated when
		// drawing.
		GFX.gl.glScalef(scale, -scale, 1);
		renderer.begin3DRendering();
		renderer.draw3D(s, x, -y, 0, 1);
		renderer.end3DRendering();
		GFX.gl.glPopMatrix();
	}
}
