/*
 * Moves a small flying creature each step by a blend of its fixed random heading dir and the angle
 * cdir between it and its target, then draws it as two flapping wings and two eyes. In Main.MODE 1
 * the target is set 1049 to one side, opposite the sprite's side of Pinkie.flagHolder. Otherwise
 * the target sits just off the camera's left or right edge, chosen by the sign of targetX, with y
 * easing along a wave. blinkTimer, advanced in step, drives the blink in render.
 */
package game;

import calc.V3D;

import graphics.GFX;
import graphics.Tex;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

import main.Main;

import mechanics.Entity;

public class Parasprite extends Entity {
	static Tex eyeTex, wingTex;
	float[] wingColor, eyeColor;
	int fourstage, blinkTimer;
	double dir;
	double sp;
	public double targetX, targetY;
	public Parasprite(V3D position,double x, double y) {
		super(position);
		dir=Math.random()*Math.PI*2.0;
		targetX=x; targetY=y;
		sp=0.33;
		// Each channel is 0 to 0.4 and is added to 0.6 in render, giving wing colors of 0.6 to
		// 1.0.
		wingColor=new float[]{(float)Math.random()*0.4f,(float)Math.random()*0.4f,(float)Math.random()*0.4f};
		eyeColor=new float[]{0,0,0};
		if(eyeTex==null){
			eyeTex=new Tex("parasprite/eye.png");
			wingTex=new Tex("parasprite/wing.png");
		}
	}
	@Override
	public void step() {
		if(Main.MODE==1){
			if(getX()>Pinkie.flagHolder.getX()) targetX=-1049; else targetX=1049;
		} else {
			// Deviation swings between 25.5 and -25.5 over the clock, moving the targets in and out.
			double deviation=25.5 - (Math.cos(GameManager.clock/600.0)+1.0)*25.5;
			if(targetX<0){
				targetX=Camera.getAdditive()-20-deviation;
			} else targetX=Camera.getAdditive()+Overlay.width+20+deviation;
				// A negative targetY pins it at -240; otherwise it eases 4 percent a step toward
				// 20+5cos(x/40).
				if(targetY<0) targetY=-240; else{
					targetY=lerp(targetY, 20+5*Math.cos(Pinkie.flagHolder.getX()/40.0), 0.04);
				}
				
				if(getX()-Camera.getAdditive()<-60) targetX+=4600;
				if(getX()-Camera.getAdditive()>660) targetX-=4600;
				// Inside this band it climbs: targetY is -120 this step, then -240 from the next.
				if(getY()<16&&getX()>1120&&getX()<3520-460) {
					targetY=-120;
					targetX=getX();
				}
		}
		double cdir=Math.atan2(-(getY()-targetY),getX()-targetX)+(Main.MODE==1?0.07:0.001)*Math.sin(GameManager.clock/15.0);
		while(cdir>Math.PI){
			cdir-=Math.PI*2.0;
		}
		while(dir>Math.PI){
			dir-=Math.PI*2.0;
		}
		
		double xn=0.1*Math.cos(dir);
		double yn=0.15*Math.sin(dir);
		// 0.33/0.3 is 1.1, so the x step is at most 1.1*(0.1+0.2) = 0.33.
		pos.add((xn+0.2*Math.cos(cdir))*(0.33/0.3), (yn+0.09*-Math.sin(cdir))*(0.33/0.3),0);
		// The eyes blink once every 200 steps.
		blinkTimer=(blinkTimer+1)%200;
		
	}
	@Override
	public void render() {
		GL2 gl=GLContext.getCurrentGL().getGL2();
		// Everything below is drawn around the sprite's position.
		gl.glPushMatrix();
		gl.glTranslated(getX(),getY(),0);
		
		gl.glPushMatrix();
			gl.glColor3f(0.6f+wingColor[0],0.6f+wingColor[1],0.6f+wingColor[2]);
			rotate(Math.PI+Math.sin(GameManager.clock/0.75)*(0.25*Math.PI)-0.44);
			
			// Wings are mirrored vertically whenever dir points into the left half.
			if(dir>Math.PI/2.0 || dir<-Math.PI/2.0)gl.glScaled(1,-1,1);
			wingTex.draw(0,0,Math.cos(GameManager.clock/0.75)*1.14-2.0,0.95, GFX.NORTHEAST, 0);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
			gl.glColor3f(0.6f+wingColor[0],0.6f+wingColor[1],0.6f+wingColor[2]);
			rotate(Math.PI+Math.sin(GameManager.clock/0.75)*(0.25*Math.PI)-0.14);
			if(dir>Math.PI/2.0 || dir<-Math.PI/2.0)gl.glScaled(1,-1,1);
			wingTex.draw(0,0,Math.cos(GameManager.clock/0.75)*1.14-2.0,1.00, GFX.NORTHEAST, 0);
		gl.glPopMatrix();
		
		gl.glColor3f(eyeColor[0],eyeColor[1],eyeColor[2]);
		double xax=Math.cos(GameManager.clock/(0.4*23.5))*1.25;
		double yax=Math.sin(GameManager.clock/(0.2*24.6))*0.3 * xax;
		
		double xeox=-5.0+xax;
		double yeoy=0+yax;

		// Rotates the eye offset (-5+xax, yax) by dir.
		double nrX=Math.cos(dir)*xeox-Math.sin(dir)*yeoy;
		double nrY=Math.sin(dir)*xeox+Math.cos(dir)*yeoy;
		
		double st=calcNStage(blinkTimer);
		eyeTex.drawAtLocation(1,Math.min(1,st*5)<1,(float) (Math.min(1,st*100)),(float)nrX,(float)(st*nrY),0,0,0,1, (float)((dir-Math.PI/2.0)%(-Math.PI/2.0)), 1);
			
			
		
		gl.glTranslated(-4.0,0,0);
		eyeTex.drawAtLocation(0,Math.min(1,st*5)<1,(float) (Math.min(1,st*100)),(float)nrX,(float)(st*nrY),0,0,0,1, (float)((dir-Math.PI/2.0)%(-Math.PI/2.0)), 1);
		gl.glPopMatrix();
	}
}
