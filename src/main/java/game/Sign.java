package game;

/**
 * The text of the signboard the Overlay shows while one is present.
 */
public class Sign {
	/**
	 * Empty while no signboard text is set.
	 */
	static String signboard = "";
}
