package game;

/**
 * Depth of a drawing relative to the player's (0), for graphics.Tex.renderPriority: larger lies
 * in front.
 */
public enum RenderPriority {
	/**
	 * Half a unit on either side of the player's depth 0.
	 */
	SECOND_BELOW_PLAYER(-.5f), SECOND_ABOVE_PLAYER(.5f);

	public final float z;

	RenderPriority(float z) {
		this.z = z;
	}
}
