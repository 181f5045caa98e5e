package game;

/**
 * Places the level's grid items.
 */
public class GridCreator {
	/** Grid index of the signboard on the level, -1 when there is none. */
	static int signboardPresent = -1;
}
