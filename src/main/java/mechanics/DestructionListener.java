package mechanics;

/**
 * Told when an entity it listens to is destroyed.
 */
public interface DestructionListener {
	/**
	 * The argument is the entity that was destroyed.
	 */
	void instanceDestroyed(Entity entity);
}
