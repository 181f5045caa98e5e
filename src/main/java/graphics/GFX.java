package graphics;

import calc.V3D;

import game.PonyAnimator;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.imageio.ImageIO;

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
    /** Position of the camera; View keeps it. */
    public static V3D view;
    /** Program choosers: GFX.shader for the scene, helmetShade for the pony's helmet. */
    public static Shader shader, helmetShade;
    /** GL programs of the portal's passes, made by defaultSetup. */
    public static int portal, portalColor, portalFrame;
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

    /**
     * Sets the colours, the light and material defaults, the named-texture cache and the shapes.
     * There is no GL yet: textures, buffers and programs are made on first use with gl.
     */
    public GFX() {
        gfx = this;
        textures = new HashMap<String, Tex>();
        BLACK = new float[] {0, 0, 0, 1};
        WHITE = new float[] {1, 1, 1, 1};
        DKGRAY = new float[] {.25f, .25f, .25f, 1};
        GRAY = new float[] {.5f, .5f, .5f, 1};
        LTGRAY = new float[] {.75f, .75f, .75f, 1};
        RED = new float[] {1, 0, 0, 1};
        GREEN = new float[] {0, 1, 0, 1};
        BLUE = new float[] {0, 0, 1, 1};
        YELLOW = new float[] {1, 1, 0, 1};
        CYAN = new float[] {0, 1, 1, 1};
        MAGENTA = new float[] {1, 0, 1, 1};
        ORANGE = new float[] {1, .5f, 0, 1};
        ambientColor = new float[] {.2f, .2f, .2f, 1};
        specularColor = new float[] {0, 0, 0, 1};
        emitColor = new float[] {0, 0, 0, 1};
        lightEnabled = new boolean[8];
        lightVector = new float[32];
        currentCullFace = GL.GL_BACK;
        view = new V3D();
        shader = new Shader("glass");
        helmetShade = new Shader("helmet");
        generateShapes();
    }
    public static boolean isReflectionPass() {
        return reflectionRender;
    }
    /** A reflection is drawn mirrored, so entering or leaving the pass swaps the culled face. */
    public static void setReflectionPass(boolean b) {
        if (b != reflectionRender)
            swapCullFace();
        reflectionRender = b;
    }
    /** diffuse moved toward emit by f (0 gives diffuse, 1 emit). */
    public static float[] mix(float[] diffuse, float[] emit, float f) {
        float[] c = new float[Math.min(diffuse.length, emit.length)];
        for (int i = 0; i < c.length; i++)
            c[i] = diffuse[i] * (1 - f) + emit[i] * f;
        return c;
    }
    /** A copy of the colour with alpha f. */
    public static float[] alpha(float[] diffuse, float f) {
        float[] c = java.util.Arrays.copyOf(diffuse, 4);
        c[3] = f;
        return c;
    }
    /** Splits every strip in res/textures/dir, naming the frames prefix + strip name + index. */
    private void splitStrips(String dir, String prefix, boolean vertical) {
        for (File f : pngs(dir))
            splitStrip(dir + "/" + f.getName().replace(".png", ""),
                    prefix + dir + "/" + f.getName().replace(".png", ""), vertical);
    }
    /** Loads every texture in res/textures/dir, named dir/file without ".png". */
    private void loadDir(String dir) {
        for (File f : pngs(dir))
            loadTexture(dir + "/" + f.getName().replace(".png", ""));
    }
    private static File[] pngs(String dir) {
        return new File("res/textures/" + dir).listFiles((d, n) -> n.endsWith(".png"));
    }
    /**
     * Cuts the texture named name, a strip of square frames (across, or down when vertical), into
     * textures named prefix + frame index.
     */
    public void splitStrip(String name, String prefix, boolean vertical) {
        Tex strip = tex(name);
        int side = vertical ? strip.width : strip.height;
        for (int i = 0; i < (vertical ? strip.height : strip.width) / side; i++)
            textures.put(prefix + i, new Tex.SpriteRect(strip, vertical ? 0 : i * side, vertical ? i * side : 0, side, side));
    }
    /** Makes the pixels of the given RGB colour fully transparent. */
    private void makeTransparent(BufferedImage image, int color) {
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xffffff) == (color & 0xffffff))
                    image.setRGB(x, y, 0);
    }
    public static BufferedImage makeARGBCopy(Image image) {
        return copy(image, BufferedImage.TYPE_INT_ARGB);
    }
    public static BufferedImage makeByteBGRCopy(Image image) {
        return copy(image, BufferedImage.TYPE_3BYTE_BGR);
    }
    private static BufferedImage copy(Image image, int type) {
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }
    /** Loads res/textures/name.png as the texture named name. */
    public void loadTexture(String name) {
        textures.put(name, new Tex(name + ".png"));
    }
    /** The texture named name, loaded on first use. */
    public static Tex tex(String name) {
        if (!textures.containsKey(name))
            gfx.loadTexture(name);
        return textures.get(name);
    }
    /** The two variants of a shape are equal, each in a buffer of its own. */
    private void generateShapes() {
        int all = VBO.NORMALS | VBO.TEXCOORDS;
        unitSquare = genSquare(all);
        unitSquareTesselated2 = genSquareTesselated(all, 2);
        unitSquareTesselated4 = genSquareTesselated(all, 4);
        unitSquareTesselated8 = genSquareTesselated(all, 8);
        unitCube = genCube(all);
        unitSphere1 = genSphere(all, 16);
        unitSphere2 = genSphere(all, 16);
        unitCylinder1 = genCylinder(all);
        unitCylinder2 = genCylinder(all);
    }
    /** The square 0..1 in x and y facing +z. */
    public static VBO genSquare(int flags) {
        return genSquareTesselated(flags, 1);
    }
    public static VBO genSquareTesselated(int flags, int tesselation) {
        return new VBO(flags).add(tesselation, tesselation, (u, v) -> new float[] {u, v, 0, 0, 0, 1});
    }
    /** The cube -0.5..0.5 on each axis. */
    public static VBO genCube(int flags) {
        VBO cube = new VBO(flags);
        for (int face = 0; face < 6; face++) {
            int a = face % 3;
            float s = face < 3 ? .5f : -.5f;
            cube.add(1, 1, (u, v) -> {
                float[] p = new float[6];
                p[a] = s;
                p[(a + 1) % 3] = (s > 0 ? u : v) - .5f;
                p[(a + 2) % 3] = (s > 0 ? v : u) - .5f;
                p[3 + a] = 2 * s;
                return p;
            });
        }
        return cube;
    }
    /** The open cylinder of radius 0.5 around z from -0.5 to 0.5. */
    public static VBO genCylinder(int flags) {
        return new VBO(flags).add(16, 1, (u, v) -> {
            float c = (float) Math.cos(2 * Math.PI * u), s = (float) Math.sin(2 * Math.PI * u);
            return new float[] {c / 2, s / 2, v - .5f, c, s, 0};
        });
    }
    /** The sphere of radius 0.5, slices around z and slices / 2 from pole to pole. */
    public static VBO genSphere(int flags, int slices) {
        return new VBO(flags).add(slices, slices / 2, (u, v) -> {
            double t = 2 * Math.PI * u, r = Math.sin(Math.PI * v);
            float x = (float) (r * Math.cos(t)), y = (float) (r * Math.sin(t)), z = (float) -Math.cos(Math.PI * v);
            return new float[] {x / 2, y / 2, z / 2, x, y, z};
        });
    }
    public static void drawRectangle(float x, float y, float w, float h, String texName, int filt) {
        drawRectangle(x, y, w, h, tex(texName), filt);
    }
    /** Draws the whole texture over the rectangle, in the current colour; filt is a GL filter. */
    public static void drawRectangle(float x, float y, float w, float h, Tex tex, int filt) {
        Tex s = tex.source;
        drawRectangle(x, y, w, h, (float) tex.sx / s.width, (float) tex.sy / s.height,
                (float) (tex.sx + tex.width) / s.width, (float) (tex.sy + tex.height) / s.height, tex, filt);
    }
    /** The rectangle from the unit square, with texture coordinates 0..1. */
    public static void drawRectangle(float x, float y, float w, float h) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(w, h, 1);
        unitSquare.draw();
        gl.glPopMatrix();
    }
    /** Draws the texture's u1,v1..u2,v2 over the rectangle, in the current colour. */
    public static void drawRectangle(float x, float y, float w, float h, float u1, float v1, float u2, float v2,
            Tex tex, int filt) {
        tex.enable(0);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, filt);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, filt);
        if (gl.isExtensionAvailable("GL_EXT_texture_filter_anisotropic")) {
            float[] max = new float[1];
            gl.glGetFloatv(GL.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT, max, 0);
            gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAX_ANISOTROPY_EXT, Tex.anisotropic ? max[0] : 1);
        }
        drawRectangle(x, y, w, h, u1, v1, u2, v2);
        tex.disable();
    }
    /** The rectangle with the given texture coordinates at its corners (u1, v1 at x, y). */
    public static void drawRectangle(float x, float y, float w, float h, float u1, float v1, float u2,
            float v2) {
        gl.glBegin(GL2.GL_QUADS);
        gl.glTexCoord2f(u1, v1);
        gl.glVertex2f(x, y);
        gl.glTexCoord2f(u2, v1);
        gl.glVertex2f(x + w, y);
        gl.glTexCoord2f(u2, v2);
        gl.glVertex2f(x + w, y + h);
        gl.glTexCoord2f(u1, v2);
        gl.glVertex2f(x, y + h);
        gl.glEnd();
    }
    /**
     * Draws tex with its anchor point (CENTER, or a compass point of its rectangle, NORTH being
     * the top) at x, y, turned by angle radians around it and scaled, at depth camDepth plus the
     * render priority's. color is ARGB; 0 keeps the colour the caller set.
     */
    public static void drawTexture(Tex tex, int color, float x, float y, float angle, int anchor,
            float scaleX, float scaleY, float camDepth) {
        if (color != 0)
            gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >>> 24));
        float w = tex.width * tex.xMult, h = tex.height * tex.yMult;
        double a = anchor * Math.PI / 4;
        float ax = anchor == CENTER ? .5f : .5f + .5f * Math.round(Math.cos(a));
        float ay = anchor == CENTER ? .5f : .5f - .5f * Math.round(Math.sin(a));
        gl.glPushMatrix();
        gl.glTranslatef(x, y, camDepth + (Tex.renderPriority == null ? 0 : Tex.renderPriority.z));
        gl.glRotated(Math.toDegrees(angle), 0, 0, 1);
        gl.glScalef(scaleX, scaleY, 1);
        drawRectangle(-w * ax, -h * ay, w, h, tex, Tex.anisotropic ? GL.GL_LINEAR : GL.GL_NEAREST);
        gl.glPopMatrix();
    }
    /** Material colours from the defaults above, the diffuse colour following glColor. */
    public static void defaultShading() {
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, ambientColor, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, specularColor, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, emitColor, 0);
        gl.glMateriali(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS, specularWeight);
        gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE);
        gl.glEnable(GL2.GL_COLOR_MATERIAL);
        gl.glShadeModel(GL2.GL_SMOOTH);
    }
    public static void swapCullFace() {
        currentCullFace = currentCullFace == GL.GL_BACK ? GL.GL_FRONT : GL.GL_BACK;
        gl.glCullFace(currentCullFace);
    }
    /**
     * The state the game draws with, set once gl is current: depth passes greater or equal
     * against a clear depth of 0, alpha blending, modulated textures, default shading; and the
     * portal programs.
     */
    public static void defaultSetup() {
        gl.glClearDepth(0);
        gl.glDepthFunc(GL.GL_GEQUAL);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvi(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_MODULATE);
        gl.glCullFace(currentCullFace);
        defaultShading();
        portal = Shader.program("portal");
        portalColor = Shader.program("portalColor");
        portalFrame = Shader.program("portalFrame");
    }
    /** The modelview becomes the view from camX, camY. */
    public static void loadOffsetMatrix(float camX, float camY) {
        resetOffsetMatrix();
        gl.glTranslatef(-camX, -camY, 0);
    }
    public static void resetOffsetMatrix() {
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
    }
    public static void enableLight(int index) {
        lightEnabled[index] = true;
        gl.glEnable(GL2.GL_LIGHT0 + index);
    }
    public static void disableLight(int index) {
        lightEnabled[index] = false;
        gl.glDisable(GL2.GL_LIGHT0 + index);
    }
    /** Keeps the light's position (type LIGHT_DIRECTIONAL or LIGHT_POSITIONAL) for setLights. */
    public static void setLight(int index, float x, float y, float z, float type) {
        System.arraycopy(new float[] {x, y, z, type}, 0, lightVector, index * 4, 4);
    }
    public static void setLightColor(int index, float[] color) {
        gl.glLightfv(GL2.GL_LIGHT0 + index, GL2.GL_DIFFUSE, color, 0);
        gl.glLightfv(GL2.GL_LIGHT0 + index, GL2.GL_SPECULAR, color, 0);
    }
    public static void setLightAttenuation(int index, float constant, float linear, float quadratic) {
        gl.glLightf(GL2.GL_LIGHT0 + index, GL2.GL_CONSTANT_ATTENUATION, constant);
        gl.glLightf(GL2.GL_LIGHT0 + index, GL2.GL_LINEAR_ATTENUATION, linear);
        gl.glLightf(GL2.GL_LIGHT0 + index, GL2.GL_QUADRATIC_ATTENUATION, quadratic);
    }
    /** Places the enabled lights in the current modelview. */
    public static void setLights() {
        for (int i = 0; i < lightEnabled.length; i++)
            if (lightEnabled[i])
                gl.glLightfv(GL2.GL_LIGHT0 + i, GL2.GL_POSITION, lightVector, i * 4);
    }
    /** The image res/textures/path into buffer, top row first, as R, G, B bytes. */
    public static void imageToByteBufferRGB(String path, ByteBuffer buffer) {
        imageToByteBuffer(path, buffer, false);
    }
    public static void imageToByteBufferRGBA(String path, ByteBuffer buffer) {
        imageToByteBuffer(path, buffer, true);
    }
    private static void imageToByteBuffer(String path, ByteBuffer buffer, boolean alpha) {
        try {
            BufferedImage image = ImageIO.read(new File("res/textures/" + path));
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++) {
                    int p = image.getRGB(x, y);
                    buffer.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p);
                    if (alpha)
                        buffer.put((byte) (p >>> 24));
                }
        } catch (IOException e) {
            throw new UncheckedIOException(path, e);
        }
    }
    /**
     * Draws the segment a to b on the stage, width pixels wide, in the current colour; a non-zero
     * stipple is a 16-bit dash pattern.
     */
    public static void dash(V3D a, V3D b, int width, int stipple) {
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glLineWidth(width);
        if (stipple != 0) {
            gl.glEnable(GL2.GL_LINE_STIPPLE);
            gl.glLineStipple(1, (short) stipple);
        }
        gl.glBegin(GL.GL_LINES);
        gl.glVertex2f(a.x, a.y);
        gl.glVertex2f(b.x, b.y);
        gl.glEnd();
        gl.glDisable(GL2.GL_LINE_STIPPLE);
        gl.glLineWidth(1);
    }
    /** The model name (Model.get) for the animator's pony. */
    public static Model loadObj(String name, PonyAnimator animator) {
        return Model.get(name, null);
    }
}
