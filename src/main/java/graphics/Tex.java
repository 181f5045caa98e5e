package graphics;

import game.RenderPriority;
import game.Texture;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.imageio.ImageIO;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

/**
 * Holds a copy of ARGB-style pixel data with its size and origin, and switches fixed-function
 * texturing on the current GL context.
 */
public class Tex implements Texture {
	public static final int NO_REPEAT = 0;
	public static final int REPEAT_H = 1;
	public static final int REPEAT_V = 2;
	public static final int REPEAT_BOTH = 3;
	/** Images read so far by path; new Tex(path) copies their pixels and shares their GL texture. */
	private static final HashMap<String, Tex> loaded = new HashMap<String, Tex>();
	/** Draws made while this is set sit at its depth; endCurrentRenderPriority clears it. */
	public static RenderPriority renderPriority;
	static boolean anisotropic;
	private static Tex grabbed;
		
	/**
	 * pixels must hold at least width times height values; they are copied, not kept.
	 */
	public Tex(String name, int[] pixels, int width, int height){
		this.name = name;
		origin = new Point(0, 0);
		length = width * height;
		tex = new int[length];
		this.width = width;
		this.height = height;
		System.arraycopy(pixels, 0, this.tex, 0, this.length);
		xMult = yMult = 1;
	}
	
	public Tex(String name, int[] pixels, Point origin, int width, int height){
		this.name = name;
		this.origin = origin;
		length = width * height;
		tex = new int[length];
		this.width = width;
		this.height = height;
		System.arraycopy(pixels, 0, this.tex, 0, this.length);
		xMult = yMult = 1;
	}

	/** Loads the image res/textures/path. */
	public Tex(String path) {
		this(path, load(path));
	}

	private Tex(String name, Tex image) {
		this(name, image.tex, image.width, image.height);
		source = image;
	}

	private static synchronized Tex load(String path) {
		Tex image = loaded.get(path);
		if (image == null) {
			try {
				BufferedImage im = ImageIO.read(new File("res/textures/" + path));
				int w = im.getWidth(), h = im.getHeight();
				loaded.put(path, image = new Tex(path, im.getRGB(0, 0, w, h, null, 0, w), w, h));
			} catch (IOException e) {
				throw new UncheckedIOException(path, e);
			}
		}
		return image;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	/**
	 * orientation is ignored; the same origin is always returned.
	 */
	public Point getOrigin(int orientation){
		return origin;
	}
	
	@Override
	public String toString(){
		return name;
	}

	public int[] tex;
	public Point origin;
	public int length;
	public String name;
	public int width;
	public int height;
	
	/** Size of a pixel when drawn, in units of the current matrix. */
	public float xMult;
	public float yMult;
	/** The Tex whose GL texture holds these pixels, at sx, sy; this one once its pixels change. */
	Tex source = this;
	int sx, sy;
	private int glId;
	private GL2 glOf;
	private boolean stale = true;
	/** The texture unit that enable last switched on, which disable switches off. */
	private int unit;
	
	public void enable(int unit) {
		this.unit = unit;
		GFX.gl.glActiveTexture(GL2.GL_TEXTURE0 + unit);
		GFX.gl.glEnable(GL2.GL_TEXTURE_2D);
		bind();
	}
	
	public void disable() {
		GFX.gl.glActiveTexture(GL2.GL_TEXTURE0 + unit);
		GFX.gl.glDisable(GL2.GL_TEXTURE_2D);
	}
	
	/**
	 * Wrap modes apply to the texture bound on unit 1, which is left active; repeat is a bit mask,
	 * so REPEAT_BOTH sets both axes.
	 */
	public void setRepeating(int repeat) {
		GFX.gl.glActiveTexture(GL2.GL_TEXTURE1);
		
		GFX.gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S,
				(repeat & REPEAT_H) != 0 ? GL2.GL_REPEAT : GL2.GL_CLAMP_TO_EDGE);
		GFX.gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T,
				(repeat & REPEAT_V) != 0 ? GL2.GL_REPEAT : GL2.GL_CLAMP_TO_EDGE);
	}

	/**
	 * Binds the GL texture holding these pixels on the active unit, uploading it first when
	 * GFX.gl has not got it or the pixels changed.
	 */
	void bind() {
		Tex s = source;
		if (s.glOf != GFX.gl) {
			int[] id = new int[1];
			GFX.gl.glGenTextures(1, id, 0);
			s.glId = id[0];
			s.glOf = GFX.gl;
			s.stale = true;
		}
		GFX.gl.glBindTexture(GL2.GL_TEXTURE_2D, s.glId);
		if (s.stale) {
			GFX.gl.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGBA, s.width, s.height, 0, GL2.GL_BGRA,
					GL2.GL_UNSIGNED_INT_8_8_8_8_REV, IntBuffer.wrap(s.tex));
			s.stale = false;
		}
	}

	/** After the pixels change this Tex draws from a GL texture of its own. */
	void changed() {
		source = this;
		sx = sy = 0;
		stale = true;
	}

	/** Draws the texture with its origin at the current position, in the current colour. */
	public void draw() {
		draw(false);
	}

	/** As draw(), mirrored left to right around the origin when flipped. */
	public void draw(boolean flipped) {
		GFX.gl.glPushMatrix();
		GFX.gl.glScalef(flipped ? -1 : 1, 1, 1);
		GFX.drawTexture(this, 0, -origin.x * xMult, -origin.y * yMult, 0, GFX.NORTHWEST, 1, 1, 0);
		GFX.gl.glPopMatrix();
	}

	/** Draws with the anchor point (GFX.CENTER or a compass anchor) at x, y, scaled, at depth z. */
	public void draw(int x, int y, double scaleX, double scaleY, int anchor, int z) {
		GFX.drawTexture(this, 0, x, y, 0, anchor, (float) scaleX, (float) scaleY, z);
	}

	/** Draws with the anchor point (GFX.CENTER or a compass anchor) at the current position. */
	public void drawAtLocation(double anchor, boolean flipped) {
		GFX.drawTexture(this, 0, 0, 0, 0, (int) anchor, flipped ? -1 : 1, 1, 0);
	}

	/**
	 * Draws in colour r, g, b, a with the anchor point at x, y, turned by angle radians, scaled
	 * by scaleY upright and mirrored when flipped, at depth z.
	 */
	public void drawAtLocation(int anchor, boolean flipped, float scaleY, float x, float y, float r, float g,
			float b, float a, float angle, int z) {
		GFX.gl.glColor4f(r, g, b, a);
		GFX.drawTexture(this, 0, x, y, angle, anchor, flipped ? -1 : 1, scaleY, z);
	}

	/**
	 * Cuts w x h rectangles from this sheet in a row from x, y, each gap pixels after the last,
	 * as many as the sheet's width holds.
	 */
	public SpriteRect[] getSpriteSheet(int x, int y, int w, int h, int gap) {
		SpriteRect[] rects = new SpriteRect[(width - x + gap) / (w + gap)];
		for (int i = 0; i < rects.length; i++)
			rects[i] = new SpriteRect(this, x + i * (w + gap), y, w, h);
		return rects;
	}

	/**
	 * Paints the layers (Tex), in order, over target's pixels: target pixel (px, py) takes the
	 * layer's pixel ((px - x) / scaleX, (py - y) / scaleY) where there is one, blended by its alpha
	 * when blend is set, copied otherwise.
	 */
	public static void compositeDraw(SpriteRect target, Texture[] layers, boolean blend, int x, int y,
			double scaleY, int scaleX) {
		for (Texture t : layers) {
			Tex layer = (Tex) t;
			int[] src = layer.tex.clone();
			for (int py = 0; py < target.height; py++)
				for (int px = 0; px < target.width; px++) {
					int lx = (int) Math.floor((px - x) / (double) scaleX), ly = (int) Math.floor((py - y) / scaleY);
					if (lx < 0 || ly < 0 || lx >= layer.width || ly >= layer.height)
						continue;
					int c = src[ly * layer.width + lx], d = target.tex[py * target.width + px];
					target.tex[py * target.width + px] = blend ? over(c, d) : c;
				}
		}
		target.changed();
	}

	/** ARGB colour c laid over d. */
	private static int over(int c, int d) {
		int ca = c >>> 24, da = d >>> 24, a = ca + da * (255 - ca) / 255, out = a << 24;
		for (int s = 0; s < 24 && a > 0; s += 8)
			out |= ((c >> s & 255) * ca + (d >> s & 255) * da * (255 - ca) / 255) / a << s;
		return out;
	}

	/**
	 * Reads the stage area of srcW x srcH at x, y (the units of the current projection) from
	 * the framebuffer into a w x h Tex, drawn drawW x drawH. smooth averages the pixels each texel
	 * covers, else takes one; without alpha the Tex is opaque. The Tex is reused by the next grab.
	 */
	public static Tex grab(int x, int y, int w, int h, int srcW, int srcH, int drawW, int drawH, boolean smooth,
			boolean alpha) {
		float[] m = new float[16];
		int[] vp = new int[4];
		GFX.gl.glGetFloatv(GL2.GL_PROJECTION_MATRIX, m, 0);
		GFX.gl.glGetIntegerv(GL.GL_VIEWPORT, vp, 0);
		int x0 = Math.round(vp[0] + (m[0] * x + m[12] + 1) / 2 * vp[2]);
		int x1 = Math.round(vp[0] + (m[0] * (x + srcW) + m[12] + 1) / 2 * vp[2]);
		int y0 = Math.round(vp[1] + (m[5] * y + m[13] + 1) / 2 * vp[3]);
		int y1 = Math.round(vp[1] + (m[5] * (y + srcH) + m[13] + 1) / 2 * vp[3]);
		int pw = Math.abs(x1 - x0), ph = Math.abs(y1 - y0);
		IntBuffer read = IntBuffer.allocate(pw * ph);
		GFX.gl.glReadPixels(Math.min(x0, x1), Math.min(y0, y1), pw, ph, GL2.GL_BGRA, GL2.GL_UNSIGNED_INT_8_8_8_8_REV,
				read);
		if (grabbed == null || grabbed.width != w || grabbed.height != h)
			grabbed = new Tex("grab", new int[w * h], w, h);
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				// Rows come bottom first; the Tex's first row is the top of the area.
				int ax = i * pw / w, bx = smooth ? Math.max(ax + 1, (i + 1) * pw / w) : ax + 1;
				int ay = (h - 1 - j) * ph / h, by = smooth ? Math.max(ay + 1, (h - j) * ph / h) : ay + 1;
				long[] sum = new long[4];
				for (int v = ay; v < by; v++)
					for (int u = ax; u < bx; u++)
						for (int c = 0; c < 4; c++)
							sum[c] += read.get(v * pw + u) >>> (8 * c) & 255;
				int n = (bx - ax) * (by - ay), p = alpha ? 0 : 0xff000000;
				for (int c = 0; c < 4; c++)
					p |= (int) (sum[c] / n) << (8 * c);
				grabbed.tex[j * w + i] = p;
			}
		grabbed.xMult = drawW / (float) w;
		grabbed.yMult = drawH / (float) h;
		grabbed.changed();
		return grabbed;
	}

	/** Clears the colour and depth buffers, e.g. once grab has copied the scene. */
	public static void killFramebuffer() {
		GFX.gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
	}

	/** Turns the pixels grey (keeping alpha) and draws the texture at the current position, unshaded. */
	public void doGrayscale() {
		for (int i = 0; i < length; i++) {
			int p = tex[i], l = ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
			tex[i] = p & 0xff000000 | l << 16 | l << 8 | l;
		}
		changed();
		GFX.drawTexture(this, -1, 0, 0, 0, GFX.NORTHWEST, 1, 1, 0);
	}

	/**
	 * Leaves no program in use and unit 1 off, with unit 0 active; unit 0's texture stays as it is,
	 * so text drawing between beginRendering and endRendering keeps its glyphs.
	 */
	public static void reset() {
		GFX.gl.glUseProgram(0);
		GFX.gl.glActiveTexture(GL2.GL_TEXTURE1);
		GFX.gl.glDisable(GL2.GL_TEXTURE_2D);
		GFX.gl.glActiveTexture(GL2.GL_TEXTURE0);
	}

	/** Later draws filter textures smoothly, with the most anisotropy GL offers. */
	public static void enableAnisotropy() {
		anisotropic = true;
	}

	public static void disableAnisotropy() {
		anisotropic = false;
	}

	/** Later draws go back to depth 0. */
	public static void endCurrentRenderPriority() {
		renderPriority = null;
	}

	/** A Tex made of the w x h rectangle at x, y of its sheet's pixels. */
	public static class SpriteRect extends Tex {
		public SpriteRect(Tex sheet, int x, int y, int w, int h) {
			super(sheet.name + "@" + x + "," + y, new int[0], 0, 0);
			width = w;
			height = h;
			tex = new int[length = w * h];
			for (int r = 0; r < h; r++)
				System.arraycopy(sheet.tex, (y + r) * sheet.width + x, tex, r * w, w);
			source = sheet.source;
			sx = sheet.sx + x;
			sy = sheet.sy + y;
		}
	}
}
