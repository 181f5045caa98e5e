package game;

/**
 * The level's camera, which the View moves.
 */
public class Camera {
	/** The camera's x, the left edge of the stage in level units. */
	public static double getAdditive() {
		// Read from View on each call, so it follows the view's moves.
		return View.x;
	}
}
