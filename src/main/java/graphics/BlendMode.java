package graphics;

/**
 * How an entity's colour meets what is drawn under it; NORMAL is alpha blending.
 */
public enum BlendMode {
	NORMAL
}
