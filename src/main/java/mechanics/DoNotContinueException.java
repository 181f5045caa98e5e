package mechanics;

/**
 * Thrown by an entity to end its own step; Scene.step catches it and goes on with the next entity.
 */
public class DoNotContinueException extends RuntimeException {
	/**
	 * Declared because RuntimeException is Serializable; the class adds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
