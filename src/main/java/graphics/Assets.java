package graphics;

/**
 * Folders of the game's files under res/, relative to the working directory.
 */
public class Assets {
	/** Models, armatures and animation data. */
	public static final String MODELS = "res/models/";
}
