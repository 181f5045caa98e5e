package graphics;

import java.awt.Point;

import com.jogamp.opengl.GL2;

/**
 * Holds a copy of ARGB-style pixel data with its size and origin, and switches fixed-function
 * texturing on the current GL context.
 */
public class Tex {
	public static final int NO_REPEAT = 0;
	public static final int REPEAT_H = 1;
	public static final int REPEAT_V = 2;
	public static final int REPEAT_BOTH = 3;
		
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
	}
	
	public Tex(String name, int[] pixels, Point origin, int width, int height){
		this.name = name;
		this.origin = origin;
		length = width * height;
		tex = new int[length];
		this.width = width;
		this.height = height;
		System.arraycopy(pixels, 0, this.tex, 0, this.length);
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
	
	public float xMult;
	public float yMult;
	
	public void enable(int unit) {
		IGL.gl2.glActiveTexture(GL2.GL_TEXTURE0 + unit);
		IGL.gl2.glEnable(GL2.GL_TEXTURE_2D);
	}
	
	public void disable() {
		IGL.gl2.glActiveTexture(GL2.GL_TEXTURE0);
		IGL.gl2.glDisable(GL2.GL_TEXTURE_2D);
	}
	
	/**
	 * Wrap modes apply to the texture bound on unit 1, which is left active; repeat is a bit mask,
	 * so REPEAT_BOTH sets both axes.
	 */
	public void setRepeating(int repeat) {
		IGL.gl2.glActiveTexture(GL2.GL_TEXTURE1);
		
		IGL.gl2.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S,
				(repeat & REPEAT_H) != 0 ? GL2.GL_REPEAT : GL2.GL_CLAMP_TO_EDGE);
		IGL.gl2.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T,
				(repeat & REPEAT_V) != 0 ? GL2.GL_REPEAT : GL2.GL_CLAMP_TO_EDGE);
	}
}
