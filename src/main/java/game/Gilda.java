/*
 * Runs a flying boss whose position eases 2 percent of the gap toward targetX and targetY each
 * step, with getReturnX as a floor for targetX. Damage arrives through hit, but step decides it: a
 * gap between life and lifeCheckpoint becomes a hit of 1 or 2, or is voided. The shared timeout
 * countdown gates mode changes, head nods, hits on Pinkie.flagHolder and target advances. After
 * die sets mode DEAD, step only drifts her and raises Overlay.white, then throws
 * DoNotContinueException. render first calls anim and tailUpdate, then draws tail, body, wings in
 * flight and legs otherwise inside nested matrix pushes.
 */
package game;

import calc.V3D;

import graphics.GFX;
import graphics.Tex;

import com.jogamp.math.Matrix4f;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

import main.Main;

import mechanics.DoNotContinueException;
import mechanics.Entity;

/**
 * Boss entity whose health is tracked twice: life and lifeCheckpoint, where a drop of life
 * below the checkpoint is resolved in step as a hit.
 */
public class Gilda extends Entity implements TailParent, Enemy {
	/**
	 * mode mixes both constant sets: DEAD (5) comes from this line, and IDLE and FLY come from the
	 * next; DEAD has to stay outside 0 to 4 so it never equals one of them.
	 */
	static final int STAND=0, WALK=1, JUMP=2, RUN=3, DUCK=4, DEAD=5;
	static final int IDLE=0, MARCH=1, FLY=2, ATTACK=3, DEFEND=4;
	static Gilda me;
	static final double RADIUS=29;
	//animation variables
	double headImg, bodyImg, wingImg, headRot;
	int anim;
	int mode;
	//animatable variables
	double bwalk, fwalk;//legs
	int walkTime; double runPhase; int runTime;
	int blinkTimer;
	double yPlus;
	//textures
	static Tex sB1, sB3, sF1, sF3;
	//constants
	double walkAmplitude, walkSpeed;
	double runSpeed;
	double BRx, BRy, BRi;
	double BLx, BLy, BLi;
	double FRx, FRy, FRi;
	double FLx, FLy, FLi;
	Tail firstTail;
	//final location
	double targetX, returnTargetX, targetY, yStart;
	private boolean headDown;
	/** Knocked down: she then drifts back and down instead of striking. */
	boolean downed;
	private int life, lifeCheckpoint;
	private boolean attackSwitch;
	/**
	 * Counts down once per live step; most branches below act only once it is at or under zero,
	 * and then reload it with 40, 60 or 80.
	 */
	private int timeout;
	private int actionBeat;

	public Gilda(V3D position) {
		super(position);
	//bodyparts
		Tex lY=new Tex("hb/leg1a.png"), lX=new Tex("hb/leg1b.png");
		Tex.SpriteRect[] leftYA=lY.getSpriteSheet(0,0,22,5,1);
		Tex.SpriteRect[] leftXA=lX.getSpriteSheet(0,0,22,5,1);
		Tex.SpriteRect[] legCompA=lY.getSpriteSheet(0,4,22,81,2);
		Tex.SpriteRect[] legCompB=lX.getSpriteSheet(0,3,22,81,2);
		for(int i=0;i<2;i++) Tex.compositeDraw(leftYA[i],new Texture[]{lY,leftYA[i],legCompA[i]},
				true,0,0,1.71,1);
		for(int i=0;i<2;i++) Tex.compositeDraw(leftXA[i],new Texture[]{lX,leftXA[i],legCompB[i]},
				true,0,0,1.71,1);
		
	//state variables
		if(sB1==null){
			sB1=new Tex("hb/b1.png"); sB3=new Tex("hb/b3.png");
			sF1=new Tex("hb/f1.png"); sF3=new Tex("hb/f3.png");
		}
		anim=0;
		headImg=0; bodyImg=0; headRot=-0.15;
		//legs
		walkAmplitude=41; walkSpeed=4; runSpeed=1.5;
		
		// Pivot points for the four legs; renderLegs turns each about its x,y and picks its frame
		// as 2 or 3 minus its i value.
		BRx=-12;		BRy=-6; 	BRi=0;
		BLx=-9; 		BLy=72; 	BLi=1;
		FRx=4+13;  		FRy=-7; 	FRi=2;
		FLx=13+13;  	FLy=75; 	FLi=3;
	//AI
		firstTail=new Tail(30, 43, -0.0,
				new Tex("tail/1.png"), new Tex("tail/2.png"),
				new Tail(24, 37, -0.0, new Tex("tail/2.png"),
						new Tex("tail/1.png"), new Tail(24, 31, -0.06, new Tex("tail/2.png"),
								new Tex("tail/1.png"), null)));
		targetX=position.x;
		targetY=position.y;
		yStart=position.y;
		anim=FLY;
		mode=FLY;
		yPlus=1;
		life=6; lifeCheckpoint=6;
		attackSwitch=true;
		tailRegen();
		timeout=40;
	}
	@Override
	public void destroy() {
		
	}
	@Override
	public void step() {
		if(mode==DEAD) {
			Overlay.arialBlack11.setSmoothing(false);
			Overlay.talk("");
			// Sinking speed eases as she passes yStart: at getY()==yStart, yV is -0.05+0.5 = 0.45,
			// and once above yStart-1, e.g. at yStart-10, it is 5*0.005+0.2 = 0.225.
			double yV=(yStart-5-getY())*0.01+0.5;
			if(getY()<yStart-1) yV=(yStart-5-getY())*0.005+0.2;
			getPosition().add(-0.1,yV,0);
			Overlay.white+=0.005;
			yPlus+=0.06; if(yPlus>4) yPlus=4;
			// Only the die path that sets life to -1 reaches removal here; dying in FLY leaves
			// life as it was.
			if(life<0)queryKill();
			throw new DoNotContinueException();
		}
		timeout--;
		
		if(lifeCheckpoint>life){
			double lifeLost=lifeCheckpoint-life;
			int damage=1;
			boolean validHit=true;
			// A two-point drop while DimmyDotStuff.d is set is measured against an edge: if
			// lastPos.x is right of the current x the distance is 100-x, else x-24. For example, x
			// 90 after 95 gives 10, which doubles the damage; a distance over 20 voids the hit.
			if(lifeLost==2&&DimmyDotStuff.d!=DimmyDotStuff.NULL){
				
				double edgeDistance;
				if(Pinkie.flagHolder.lastPos.x>Pinkie.flagHolder.getX()){
					edgeDistance=100-Pinkie.flagHolder.getX();
				} else edgeDistance=Pinkie.flagHolder.getX()-24;
				if(edgeDistance>20) validHit=false; else damage=2;
			}
			// A voided hit puts life back at the checkpoint so the same drop is not judged again
			// next step.
			if(!validHit)life=lifeCheckpoint; else{
				if(damage==1) QuickSounds.bash14.play(false,0.8);
				else QuickSounds.bash12.play(false,0.85);
				
				new GhostTail(this, "tail/1.png",1,1,false);
				// If lifeLost was 2 but damage is 1, life stays one under the new checkpoint and
				// the next step counts a second hit: checkpoint 6 with life 4 becomes 5, then 4.
				lifeCheckpoint-=damage;
				
				// Only with timeout run out: life is floored at 1. Left of x 360 the target then
				// jumps 3000 right; otherwise the tail regrows and she drops to IDLE for 60 steps.
				if(timeout<=0){
					life=Math.max(life,1);
					
					if(getX()<360){
						targetX+=3000;
					} else {
						tailRegen();
						anim=IDLE;
						mode=IDLE;
						yPlus=0.1;
						timeout=60;
						headDown=false;
		
					}
				}
				
			}
		}
		int actionBeatLimit=8;
		if(Pinkie.flagHolder.getX()>380) actionBeatLimit=1;
		
		if(GameManager.clock%1600==0){
			if(!downed){
				// The distance threshold is timeout*2 minus the player's width, so it shrinks as
				// timeout keeps falling below zero.
				if(life==6&&getX()-Pinkie.flagHolder.getX()>timeout*2-Pinkie.flagHolder.getWidth()) {
					Pinkie.flagHolder.hit(1);
				}
			}
			if(!GameManager.facility){
				QuickSounds.krumm.play();
			}
		}
		if(timeout<=0){
			actionBeat++;
			// At 1 life the action beat counts up to actionBeatLimit, which drops to 1 once the
			// player passes x 380, then restarts the lift.
			if(actionBeat>=actionBeatLimit&&life<=1&&!downed){
				yPlus=0.1;
				timeout=40;
				actionBeat=0;
			}
		}
		if(timeout<=0&&yPlus<1.5){
			timeout=80;
			if(!headDown){
				headDown=true;
			} else headDown=false;

			if(downed){
				// A downed boss moves her target 2.5 left and 1 lower in y on each expiry.
				targetX-=2.5; targetY--;
			} else {
				if(life>1){
					if(getX()-Pinkie.flagHolder.getX()>timeout*2-Pinkie.flagHolder.getWidth()) Pinkie.flagHolder.hit(1);
				
					// The beat only counts on clock multiples of 4; on reaching the limit the
					// target moves 30 right and a trail is spawned.
					if(GameManager.clock%4==0){ actionBeat++;
						if(actionBeat>=actionBeatLimit) {
							targetX+=30;
							actionBeat=0;
							new Ftrail(this);
						}
					}
				} else {
					targetX+=3000;
				}
			}
		}
		if(targetX<getReturnX()) targetX=getReturnX();
		// She flies toward the target, easing in.
		getPosition().add((targetX-getX())*0.02,(targetY-getY())*0.02,0);
	}
	private double getReturnX() {
		// With DISTORT 1 this is 400-206+20 = 214; with DISTORT 2 it is (200-206+20)*2 = 28.
		return (((400/PonyWar.DISTORT)-206)+20)*PonyWar.DISTORT;
	}
	public void die() {
		if(mode==DEAD) return;
		me=null;
		// Dying in flight changes only the talk text, timeout, mode and yPlus; anim and life stay
		// as they were.
		if(mode==FLY) {
			Overlay.talk("Good job. You did it.");
			
			timeout=80;
			mode=DEAD;
			yPlus=0;
			return;
		}
		anim=FLY; mode=DEAD;
		yPlus=0.02;
		timeout=40;
		actionBeat=0;
		
		
		life=-1;
	}
	private void setXScale(int i) {
		i=Integer.signum(i);
		if(Math.signum(getXScale())!=i){
			getTransformation().scale(-1,1,1,new Matrix4f());
		}
	}
	private void anim() {
		if(downed && life>1){
			headDown=false;
		}
		
		// IDLE lowers yPlus 0.01 a frame down to 0. Above 0.5 the head is held down; below it, the
		// head drops only once the flag holder's y passes 205.
		if(mode==IDLE){
			bodyImg+=0.02;
			headImg=Math.sin(GameManager.clock/8.0);
			yPlus-=0.01;
			if(yPlus<0) yPlus=0;
			if(yPlus<0.5){
				if(!headDown){
					if(Pinkie.flagHolder.pos.y>205) {
						headDown=true;
					}
				}
			} else {
				headDown=true;
			}
		} else if(mode==FLY){
			bodyImg+=0.02;
			headImg=Math.sin(GameManager.clock/8.0)*1.3;
			yPlus-=0.01;
			if(yPlus<0.3) yPlus=0.3;
		}
		if(mode==DEAD){
			yPlus+=0.005; if(yPlus>1.7) yPlus=1.7;
			bodyImg+=0.02;
			headImg=Math.sin(GameManager.clock/12.0)*12;
		}
		headRot=headImg;
	}
	/**
	 * Damage only lands in flight above a checkpoint of 3; any other hit resynchronises life to
	 * the checkpoint, cancelling pending damage.
	 */
	public void hit(int damage) {
		if(mode==FLY&&lifeCheckpoint>3){
			life-=damage;
			QuickSounds.leafRustle.play(0);
		} else {
			life=lifeCheckpoint;
		}
	}
	private void tailUpdate() {
		double cosness=Math.cos(bodyImg);
		double sinness=Math.sin(bodyImg)*0.3;
		firstTail.setPosition(22+13, 35-11+yPlus*2, 
				cosness, sinness, 0);
		firstTail.setHeight(43+cosness*1.71+yPlus, 
				43-cosness*1.71-yPlus);
		firstTail.updateTips();
		
	}
	private void tailRegen(){
		new GhostTail(firstTail,"tail/1.png",1,1,false);
	}
	@Override
	public void render() {
		GL2 gl=GLContext.getCurrentGL().getGL2();
		// anim and tailUpdate run from render, so the animation advances once per drawn frame
		// rather than once per step.
		anim();
		tailUpdate();
		
		gl.glPushMatrix();
		gl.glColor3d(1, 1, 1);
		// Drawn at her position, flipped by her transformation.
		gl.glTranslated(getX(), getY(), 0);
		gl.glMultMatrixf(getTransformationAsFloatBuffer());
		
		double cosness=Math.cos(bodyImg);
		double sinness=Math.sin(bodyImg)*0.3;
		// The two calls differ only in render priority, so the tail is drawn both in the layer
		// below and in the layer above the player.
		Tail.polyTail(126, 22, cosness, sinness, 32.5, -15,
				RenderPriority.SECOND_BELOW_PLAYER, 
				new double[]{0f,0.04f, 0.08f,0.01f, 0.23f,0.02f,0.38f,0.00f,}, false,
				new Tex("tail/1.png"), new Tex("tail/1.png"));
		Tail.polyTail(126, 22, cosness, sinness, 32.5, -15,
				RenderPriority.SECOND_ABOVE_PLAYER, 
				new double[]{0f,0.04f, 0.08f,0.01f, 0.23f,0.02f,0.38f,0.00f,}, false,
				new Tex("tail/1.png"), new Tex("tail/1.png"));
		
		
		
		Tex.endCurrentRenderPriority();
		gl.glPushMatrix();
		boolean xFlip=false;
		// This applies only when the player's right edge is left of her x: IDLE mirrors through
		// glScaled, and other modes except FLY flip her transformation through setXScale.
		if(Pinkie.flagHolder.pos.x+Pinkie.flagHolder.getWidth()<pos.x){
			if(mode==IDLE) xFlip=true; else{
				if(mode!=FLY) setXScale(-1);
			}
		}
		if(xFlip) gl.glScaled(-1, 1, 1);
		boolean angled=(
			GameManager.facility&&GameManager.dr>0.6
			);
		if(downed||GameManager.facility&&!angled){
			gl.glRotated(-0.12,0,0,1);
		}
		
		if(mode==DEAD){
			gl.glColor4d(0.45+0.05*Math.cos(headImg*10),0.55,0.45,0.85-0.5*Math.cos(headImg*10));
		}

		gl.glTranslated(20, 30, 0);
		
		if(downed && mode!=DEAD){
			double rotation=0.4;
			gl.glRotated((-rotation*rotation+rotation)*10, 0, 0, 1);
		} else if(mode==FLY){
			// Flight tilt follows yPlus: at its floor of 0.3 it is -(0.3-3)*3 = 8.1 degrees.
			gl.glRotated(-(yPlus-3)*3, 0, 0, 1);	
		} else if(Main.MODE>1&&angled){
			gl.glRotated(-25, 0, 0, 1);
		} else if(headDown&&!angled){
			gl.glRotated(14, 0, 0, 1);
		} else {
			gl.glRotated(3-Math.sin(headImg)*2, 0, 0, 1);
		}
		gl.glTranslated(-20, -30, 0);
		
		Tex.enableAnisotropy();
		sB3.draw();
		Tex.disableAnisotropy();
		
		
		if(mode==FLY){
			wingImg+=0.12; if(wingImg>2) wingImg=0;
			int framePos=0;
			(new SpriteSheetTex("tail/tinywing.png",5,1)).draw(framePos,GFX.NORTH,3.0,2.5, 0,0, false, 1);
			framePos=1+(int)wingImg;
			(new SpriteSheetTex("tail/tinywing.png",5,1)).draw(framePos,GFX.NORTH,3.0,2.5, 0,0, false, 1);
		}
		
		//render legs
		if(mode!=FLY)	renderLegs((int)bwalk, 2,false,0.66f);
		
		gl.glTranslated(50, 10, 0);
		gl.glRotated(Math.sin(bodyImg), 0, 0, 1);
		gl.glRotated(-10, 0, 0, 1);
		gl.glTranslated(-50,-10, 0);
		
		gl.glTranslated(20,  30, 0);
		boolean rot=mode!=DEAD || Math.cos(GameManager.clock/25.0)>0;
		if(rot) rotate(-Math.sin(bodyImg)*0.15+0.05);
		gl.glTranslated(-20, -30, 0);
		
		sB1.draw(false);

		if(mode!=FLY)	renderLegs((int)fwalk, 0,false,0.66f);
		
		gl.glTranslated(65, 7, 0);
		if(rot) rotate(Math.sin(bodyImg*1.5)*-0.35+0.15);
		gl.glTranslated(-65,-7, 0);
		
		sF3.draw(false);

		gl.glPopMatrix();
		gl.glTranslated((anim==IDLE)?-150:-60, 0, 0);
		sF1.draw(false);
		
		gl.glPopMatrix();
		
	}
	private void renderLegs(int walk, int leg, boolean flipped, float outfade){
		GL2 gl=GLContext.getCurrentGL().getGL2();
		// For example, walk 0 and leg 2 give cycle π, so gSin is cos π = -1 and the front legs are
		// drawn first, unless facility mode without downed forces back legs first.
		double cycle=(walk+Math.PI*2+leg*Math.PI/2.0)%(Math.PI*2);
		if(mode==FLY) cycle=0;
		boolean cycX=cycle>Math.PI/2.0 || cycle<0;
		double gSin=
			(cycX)?
			Math.cos(cycle) : Math.sin(cycle);
		gl.glPushMatrix();
		double rotL,rotR;

		boolean backLegsFirst=false;
		// With walkAmplitude 41 the swing is rotL = -1.64*gSin and rotR = 0.82*gSin, before the
		// per-leg offsets.
		rotL=gSin*walkAmplitude*(-0.040);
		rotR=gSin*walkAmplitude*(0.020);
		if(cycle<Math.PI) backLegsFirst=true;
		if(leg==0) rotL+=0.4;
		if(leg==2) rotL+=0.5;
		
		if(GameManager.facility&&!downed) backLegsFirst=true;
		if(backLegsFirst){
			gl.glColor4d(1,1,1,outfade);
			if(leg==2){gl.glRotated(-8, 0, 0, 1);
			gl.glTranslated(14, 14, 0);
			gl.glRotated(28, 0, 0, 1);
			gl.glTranslated(-14, -14, 0);}
			
			gl.glTranslated(BRx, BRy, 0);
			rotate(rotL);
			gl.glTranslated(-BRx, -BRy, 0);
			sB1.drawAtLocation(2-BRi, flipped);
			gl.glColor3d(1, 1, 1);
			gl.glTranslated(BLx, BLy, 0);
			rotate(rotR);
			gl.glTranslated(-BLx, -BLy, 0);
			sB1.drawAtLocation(2-BLi, flipped);
			gl.glColor3d(1, 1, 1);
			
			gl.glTranslated(FRx, FRy, 0);
			rotate(rotL);
			gl.glTranslated(-FRx, -FRy, 0);
			sB1.drawAtLocation(2-FRi, flipped);
			gl.glColor3d(1, 1, 1);
			
			gl.glTranslated(FLx, FLy, 0);
			rotate(rotR);
			gl.glTranslated(-FLx, -FLy, 0);
			sB1.drawAtLocation(3-FLi, flipped);
		} else {
			gl.glColor4d(1,1,1,outfade);
			if(leg==2){gl.glRotated(-8, 0, 0, 1);
			gl.glTranslated(14, 14, 0);
			gl.glRotated(28, 0, 0, 1);
			gl.glTranslated(-14, -14, 0);}
			gl.glTranslated(FLx, FLy, 0);
			rotate(rotR);
			gl.glTranslated(-FLx, -FLy, 0);
			sB1.drawAtLocation(3-FLi, flipped);
			sB1.drawAtLocation(2-FRi, flipped);
			gl.glColor3d(1, 1, 1);
			
			gl.glTranslated(BLx, BLy, 0);
			rotate(rotL);
			gl.glTranslated(-BLx, -BLy, 0);
			sB1.drawAtLocation(2-BLi, flipped);
			gl.glColor3d(1, 1, 1);
			
			gl.glTranslated(BRx, BRy, 0);
			rotate(rotL);
			gl.glTranslated(-BRx, -BRy, 0);
			sB1.drawAtLocation(2-BRi, flipped);
		}
		gl.glPopMatrix();
	}
	@Override
	public void alarm(int alarmId) {
		
	}
	@Override
	public V3D getPosition() {
		return pos;
	}
	@Override
	public double getXScale() {
		// Its sign is what setXScale compares against.
		return new V3D(getTransformationAsFloatBuffer()).scale(1/8.0).x;
	}
	@Override
	public boolean isTwitching() {
		return false;
	}
}
