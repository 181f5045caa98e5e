/*
 * Shows the lines of a credits text file over a grayscale grab of the screen, fading them in. The
 * constructor reads the file once, and step raises fade by one per step up to 100. Each frame,
 * render passes the screen size to Tex.grab and grays the result. It then switches to a 320 by 240
 * top-left projection and draws every line centred in arialBlack16, with a brightness taken from
 * fade.
 */
package game;

import calc.V3D;

import graphics.Tex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

import mechanics.Entity;

public class Credits extends Entity{
	String[] credits;
	public static final int SEP=20;
	public static final float X=148;
	static int logoLine1, logoLine2;
	int fade;
	float alpha;
	
	public Credits(){
		super(new V3D());
		try {
			// If the read fails the array stays null and render draws nothing at all.
			credits=Files.readAllLines(Paths.get("res/text/credits.txt")).toArray(new String[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void step() {
		if(fade<100)fade++;
	}
	@Override
	public void alarm(int alarmId) {
		
	}
	@Override
	public void destroy() {
		
	}
	@Override
	public void render() {
		if(credits!=null){
			GL2 gl=GLContext.getCurrentGL().getGL2();
			int k=8;
			int sw=Overlay.width;
			int sh=Overlay.height;
			Tex m=Tex.grab(0,0,sw/k,sh/k,sw,sh, sw,sh, true, false);
			Tex.killFramebuffer();
			gl.glMatrixMode(GL2.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrtho(0,sw,sh,0,1,-1);
			gl.glMatrixMode(GL2.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glDisable(GL2.GL_DEPTH_TEST);
			Tex.reset();
			m.doGrayscale();
			Overlay.arialBlack16.beginRendering(sw,sh);
			gl.glEnable(GL2.GL_BLEND);
			// The block of lines is centred vertically; 10 lines of SEP 20 on a 240 high screen
			// gives top 20.
			int top=(int) ((sh-SEP*credits.length)/2.0);
			for(int i=0;i<credits.length;i++){
				String s=credits[i];
				int width=(int)Overlay.arialBlack16.getBounds(s).getWidth();
				// Once fade reaches 100 a line gets brightness 1 or 0.67; e.g. top 20 gives
				// 20/50-5 = -4.6, so every line from index 0 up takes fade/100.
				alpha=i>top/50.0-5?
						fade/100f : fade/150f;
				Overlay.arialBlack16.setColor(alpha,alpha,alpha,1);
				Overlay.arialBlack16.draw(s, (sw-width)/2, top+i*SEP);
			}
			Overlay.arialBlack16.setSmoothing(false);
			
			Overlay.arialBlack16.setColor(1,1,1,1);
			Overlay.arialBlack16.endRendering();
			gl.glEnable(GL2.GL_DEPTH_TEST);
		}
	}

}
