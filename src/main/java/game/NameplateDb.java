package game;

/**
 * The players' nameplates in a multiplayer game.
 */
public class NameplateDb {
	/** Nameplates waiting to be shown, one after another. */
	static String nameplateQ = "";

	/** The nameplate line shown at the bottom of the screen. */
	static String Q() {
		// Trimming drops the spaces around the queue; an empty queue gives "".
		return nameplateQ.trim();
	}
}
