package game;

/**
 * Title menu entry indexes.
 */
public class TitleScreen {
	/**
	 * SURPRISE, 5, is the credits entry GameManager checks.
	 */
	static final int MASTER = 2, DUBSTEP = 3, SURPRISE = 5, QUIT = 6;
}
