package game;

import graphics.GFX;
import graphics.Tex;

/**
 * An image of cols x rows equal frames, numbered across then down.
 */
public class SpriteSheetTex extends Tex {
	private final Tex[] frames;

	public SpriteSheetTex(String path, int cols, int rows) {
		super(path);
		frames = new Tex[cols * rows];
		// Integer division: a 100-pixel-wide image in 3 columns gives 33-pixel frames, and the
		// last pixel column is unused.
		int w = width / cols, h = height / rows;
		// Row r fills slots r * cols onward, so the frame number is row * cols + column.
		for (int r = 0; r < rows; r++)
			System.arraycopy(getSpriteSheet(0, r * h, w, h, 0), 0, frames, r * cols, cols);
	}

	/**
	 * Draws frame with its anchor point (GFX.CENTER or a compass anchor) at x, y, scaled,
	 * mirrored when flipped, at depth z, in the current colour.
	 */
	public void draw(int frame, int anchor, double scaleX, double scaleY, int x, int y, boolean flipped, int z) {
		// A negative x scale mirrors the frame.
		GFX.drawTexture(frames[frame], 0, x, y, 0, anchor, (float) (flipped ? -scaleX : scaleX), (float) scaleY, z);
	}
}
