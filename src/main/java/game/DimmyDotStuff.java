package game;

/**
 * The dot dimmed on the beat grid: NULL while none is, which is when Gilda takes no double hits.
 */
public class DimmyDotStuff {
	static final int NULL = -1;
	/**
	 * Starts at NULL, so no dot is dimmed until one is set.
	 */
	static int d = NULL;
}
