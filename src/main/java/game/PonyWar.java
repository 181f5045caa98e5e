package game;

/**
 * Constants of the war of the ponies.
 */
public class PonyWar {
	/** Horizontal stretch of the battlefield; 1 leaves it as drawn. */
	static final double DISTORT = 1;
}
