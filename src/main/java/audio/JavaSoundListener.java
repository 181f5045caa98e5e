package audio;

/**
 * Receives the position and stop events of clips (see {@link StupidClip#setPositionListener}).
 */
public interface JavaSoundListener {
	/** Called once when playback of clip passes position, the frame that was set. */
	void soundAction(StupidClip clip, int position);

	/** Called when clip ends or is stopped; milliseconds is its playback position then. */
	void soundStop(StupidClip clip, int milliseconds);
}
