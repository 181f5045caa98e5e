package game;

/**
 * Told by a PonyAnimator when one of its animations completes.
 */
public interface AnimationListener {
	/**
	 * Called by the animator; animation tells which animation completed.
	 */
	void ponyAnimatorAnimationComplete(int animation);
}
