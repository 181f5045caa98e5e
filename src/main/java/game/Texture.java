package game;

/**
 * Any image the game draws: graphics.Tex and its sprite-sheet rectangles.
 */
public interface Texture {
}
