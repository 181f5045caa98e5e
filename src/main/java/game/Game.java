package game;

/**
 * Global game counters and math.
 */
public class Game {
	/** Steps the game has run; GameManager's step counts it. */
	public static int stepCount;

	/** The inverse hyperbolic tangent, tanh^-1(x). */
	public static float tanhMinus1(double x) {
		// Finite only for -1 < x < 1; ±1 gives an infinity, and beyond that the result is NaN.
		return (float) (.5 * Math.log((1 + x) / (1 - x)));
	}
}
