/*
 * Draws the fixed 320 by 240 text layer: the current signboard, the multiplayer nameplate, an FPS
 * readout, the talk line set through talk, and a 17-to-1 countdown. The constructor creates the
 * two TextRenderers and keeps them static, so other classes draw with them through the same
 * textBegin, textDraw, textEnd sequence. textBegin resets the renderer color to white, so a
 * caller's own color must be set after it.
 */
package game;

import calc.V3D;

import com.jogamp.opengl.util.awt.TextRenderer;

import graphics.Tex;

import java.awt.Font;

import main.Main;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

import mechanics.Entity;

public class Overlay extends Entity{
	public static String targetString;
	static String talkString;
	public static int stringPos, talkTimer;
	static final int width=320, height=240;
	static TextRenderer arialBlack11, arialBlack16;
	public Overlay(V3D position) {
		super(position);
		Overlay.arialBlack11 = new TextRenderer(new Font("Arial Black",Font.PLAIN,11));
		Overlay.arialBlack16 = new TextRenderer(new Font("Arial Black",Font.PLAIN,16));
		
		arialBlack11.setSmoothing(true);
	}
	/**
	 * Alpha passed to glColor4d each frame; Gilda adds 0.005 to it on every dead step.
	 */
	static double white;
	@Override
	public void render() {
		GL2 gl=GLContext.getCurrentGL().getGL2();
		{
			
			gl.glLoadIdentity();
			if(GridCreator.signboardPresent!=-1){
				String s=Sign.signboard;
				gl.glEnable(GL2.GL_TEXTURE_2D);
				textBegin(arialBlack11);
				textDraw(arialBlack11, (int)(width-arialBlack11.getBounds(s).getWidth())/2, 20, s);
				textEnd(arialBlack11);
				gl.glDisable(GL2.GL_TEXTURE_2D);
			}
			
			gl.glColor4d(1,1,1,white);
			if(Main.multiplayer){
				String s=NameplateDb.Q();
				textBegin(arialBlack11);
				textDraw(arialBlack11,(int) ((width-arialBlack11.getBounds(s).getWidth())/2),228,s);
				textEnd(arialBlack11);
			}
			if(GameManager.showFPS){
		 		// cycle is read as nanoseconds per frame: 16,666,667 gives 1/0.0167, about 60.
		 		String fps="FPS: "+GameManager.toFixed(5,1/(Float.valueOf(GameManager.cycle)/1000000000.0));
		 		if(Main.multiplayer) fps+=NameplateDb.nameplateQ;
				textBegin(arialBlack11);
				textDraw(arialBlack11,width-30,height-12,(GameManager.optimizer?"1":"0")+ fps);
				textEnd(arialBlack11);
			}
			if(talkString!=null&&!talkString.isEmpty()){
				textBegin(arialBlack11);
				textDraw(arialBlack11,(int)(width-arialBlack11.getBounds(talkString).getWidth())/2,110,talkString);
				textEnd(arialBlack11);
			}
			// talkTimer only counts down here; the talk line stays on screen while talkString is
			// non-empty.
			if(talkTimer>0){
				talkTimer--;
			}
			if(GameManager.getLostTimer<18&&GameManager.getLostTimer>0) {
				textBegin(arialBlack16);
				// Shows 18 minus the timer, so the count runs 17 down to 1 as getLostTimer goes
				// from 1 to 17.
				textDraw(arialBlack16,20,230-EasterKern.ausBound*50, ""+(18-GameManager.getLostTimer));
				textEnd(arialBlack16);
			}
		}
		
	}
	@Override
	public void step() {	
		
	}
	public static void talk(String s) {
		talkString=s;
	}
	public static void textDraw(TextRenderer renderer, int x, int y, String text) {
		Tex.reset();
		//only the text after a NUL character is drawn
		if(text.indexOf(0)!=-1) {
			// Only the part after the first NUL character is kept; text with no NUL is drawn
			// whole.
			text=text.substring(text.indexOf(0)+1, text.length());
		}
		// y is lowered by the text's bound height before drawing.
		renderer.draw(text,x, y-(int)renderer.getBounds(text).getHeight());
	}
	public static void textDraw(TextRenderer renderer, int x, int y, String text, float scale) {
		textBegin(renderer);
		renderer.draw3D(text, x, y, 0, scale);
		textEnd(renderer);
	}
	public static void textBegin(TextRenderer renderer) {
		GL2 gl=GLContext.getCurrentGL().getGL2();
		gl.glEnable(GL2.GL_BLEND);
		renderer.beginRendering(width, height);
		renderer.setColor(1,1,1,1);
	}
	public static void textEnd(TextRenderer renderer) {
		GL2 gl=GLContext.getCurrentGL().getGL2();
		renderer.endRendering();
		gl.glDisable(GL2.GL_TEXTURE_2D);
		gl.glDisable(GL2.GL_BLEND);
	}
	public static void defineOverlayMatrix() {
		GL2 gl=GLContext.getCurrentGL().getGL2();
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top-left origin with y growing down, matching the width and height that textBegin passes
		// to the renderer.
		gl.glOrtho(0, width, height, 0, 1, -1);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
