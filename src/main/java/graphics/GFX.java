package graphics;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.HashMap;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

public class GFX {
    /**
     * These are shared static state, so every caller sees the same instance, GL handle and GLU
     * handle rather than one per object.
     */
    public static GFX gfx;
    public static GL2 gl;
    public static GLU glu;
    // Cached textures by name.
    private static HashMap<String, Tex> textures;
    // Used for swapping cull faces.
    private static int currentCullFace;
    // Whether the reflection pass is being rendered.
    private static boolean reflectionRender;
    // Projection matrix.
    private static float[] projMatrix;
    // Basic shapes stored in a vertex buffer object.
    public static VBO unitSquare;
    /**
     * The suffixed variants of the same shape are kept as separate fields, so each one is its own
     * buffer object.
     */
    public static VBO unitSphere1;
    public static VBO unitSphere2;
    public static VBO unitCube;
    public static VBO unitCylinder1;
    public static VBO unitCylinder2;
    /**
     * The suffix on each tessellated square matches the tesselation argument of
     * genSquareTesselated.
     */
    public static VBO unitSquareTesselated2;
    public static VBO unitSquareTesselated4;
    public static VBO unitSquareTesselated8;
    // Material lighting.
    public static float[] ambientColor;
    public static float[] specularColor;
    public static float[] emitColor;
    public static int specularWeight;
    /**
     * Used as the type argument of setLight; in OpenGL's homogeneous light position, a w of 0
     * makes the light directional and a w of 1 makes it positional.
     */
    public static final float LIGHT_DIRECTIONAL = 0f;
    public static final float LIGHT_POSITIONAL = 1f;
    private static boolean[] lightEnabled;
    private static float[] lightVector;
    private static int zFar;
    private static int zNear;
    // Anchor directions.
    public static final int CENTER = -1;
    /**
     * The compass anchors run counterclockwise from EAST = 0 to SOUTHEAST = 7, so neighbouring
     * values are neighbouring directions. Keep the values contiguous if any are added or
     * reordered.
     */
    public static final int EAST = 0;
    public static final int NORTHEAST = 1;
    public static final int NORTH = 2;
    public static final int NORTHWEST = 3;
    public static final int WEST = 4;
    public static final int SOUTHWEST = 5;
    public static final int SOUTH = 6;
    public static final int SOUTHEAST = 7;
    public static float[] BLACK;
    public static float[] WHITE;
    public static float[] DKGRAY;
    public static float[] GRAY;
    public static float[] LTGRAY;
    public static float[] RED;
    public static float[] GREEN;
    public static float[] BLUE;
    public static float[] YELLOW;
    public static float[] CYAN;
    public static float[] MAGENTA;
    public static float[] ORANGE;

    public GFX(GL gl2) {
        throw new Error("Unresolved compilation problems: \n\tThe import javax.media.opengl cannot be resolved\n\tThe import javax.media.opengl cannot be resolved\n\tThe import javax.media.opengl cannot be resolved\n\tThe import com.jogamp cannot be resolved\n\tGL2 cannot be resolved to a type\n\tGLU cannot be resolved to a type\n\tGL cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public static boolean isReflectionPass() {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static void setReflectionPass(boolean b) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static float[] mix(float[] diffuse, float[] emit, float f) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static float[] alpha(float[] diffuse, float f) {
        throw new Error("Unresolved compilation problem: \n");
    }
    private void splitStrips(String string, String string2, boolean b) {
        throw new Error("Unresolved compilation problem: \n");
    }
    private void loadDir(String string) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public void splitStrip(String string, String string2, boolean b) {
        throw new Error("Unresolved compilation problem: \n");
    }
    private void makeTransparent(BufferedImage image, int color) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static BufferedImage makeARGBCopy(Image image) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static BufferedImage makeByteBGRCopy(Image image) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public void loadTexture(String string) {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static Tex tex(String string) {
        throw new Error("Unresolved compilation problem: \n");
    }
    private void generateShapes() {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static VBO genSquare(int flags) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n");
    }
    public static VBO genSquareTesselated(int flags, int tesselation) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n");
    }
    public static VBO genCube(int flags) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n");
    }
    public static VBO genCylinder(int flags) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n");
    }
    public static VBO genSphere(int flags, int slices) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n");
    }
    public static void drawRectangle(float x, float y, float w, float h, String texName, int filt) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static void drawRectangle(float x, float y, float w, float h, Tex tex, int filt) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public static void drawRectangle(float x, float y, float w, float h) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public static void drawRectangle(float x, float y, float w, float h, float u1, float v1, float u2, float v2,
            Tex tex, int filt) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public static void drawRectangle(float x, float y, float w, float h, float u1, float v1, float u2,
            float v2) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public static void drawTexture(Tex tex, int color, float x, float y, float angle, int anchor,
            float scaleX, float scaleY, float camDepth) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public static void defaultShading() {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL2 cannot be resolved to a type\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n\tGL cannot be resolved to a variable\n\tGL2 cannot be resolved to a variable\n");
    }
    public static void swapCullFace() {
        throw new Error("Unresolved compilation problem: \n\tGL cannot be resolved to a variable\n");
    }
    public static void defaultSetup() {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void loadOffsetMatrix(float camX, float camY) {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void resetOffsetMatrix() {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void enableLight(int index) {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void disableLight(int index) {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void setLight(int index, float x, float y, float z, float type) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static void setLightColor(int index, float[] color) {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void setLightAttenuation(int index, float constant, float linear, float quadratic) {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void setLights() {
        throw new Error("Unresolved compilation problem: \n\tGL2 cannot be resolved to a type\n");
    }
    public static void imageToByteBufferRGB(String path, ByteBuffer buffer) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public static void imageToByteBufferRGBA(String path, ByteBuffer buffer) {
        throw new Error("Unresolved compilation problem: \n");
    }
}
