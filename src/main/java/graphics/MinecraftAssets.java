package graphics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Opens the game's files.
 */
public class MinecraftAssets {
	/** The file at path, relative to the working directory. */
	public static InputStream get(String path) {
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			// Unchecked, so callers declare nothing; a missing file throws here and never yields
			// null.
			throw new UncheckedIOException(e);
		}
	}
}
