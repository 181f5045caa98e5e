package game;

/**
 * Kerning of the countdown text.
 */
public class EasterKern {
	/** Rows of 50 pixels the countdown is lifted by. */
	static int ausBound;
}
