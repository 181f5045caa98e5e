/*
 * Moves and draws one member of the squad, and offers static helpers that apply a command, beat,
 * fail, party or win to every member of Pinkie.pinkies. Each step, a pinkie in MARCH or RUN mode
 * walks toward targetX, then its legs settle and its tail updates; the tail is created on first
 * use. PataController drives the squad through the all* methods. Only the flag holder's attack
 * hurts enemies, and the controller checks the flag holder's x against the goal.
 */
package game;

import calc.V3D;

import graphics.GFX;
import graphics.Tex;

import java.util.ArrayList;

import mechanics.Entity;

public class Pinkie extends Entity implements TailParent {
	/**
	 * Values for anim, the pose being shown; the Modes below are compared against mode instead.
	 */
	static final int STAND = 0;
	static final int WALK = 1;
	static final int JUMP = 2;
	static final int RUN = 3;
	static final int DUCK = 4;
	static final int DEAD = 5;

	// Modes
	static final int IDLE = 0;
	static final int MARCH = 1;
	static final int FLINCH = 2;
	static final int ATTACK = 3;
	static final int DEFEND = 4;
	
	/**
	 * The flag holder's constructor replaces this list; destroyed members stay in it.
	 */
	static ArrayList<Pinkie> pinkies;	
	float[] hairColor;
	int mode;
	double xScale = 1;	//1 = right, -1 = left
	
	static final double RADIUS = 29.0;
	static final double MARCH_DISTANCE = 100;
	private static final int MAX_LIFE = 6;
	double bwalk;
	double fwalk;
	double runPhase;
	double walkAmplitude;	//Amplitude of walk cycle
	double walkSpeed;
	double targetX;	//Walk to targetX
	double runSpeed;
	
	double yStart;
	double yPlus;	//Offset from yStart
	
	double headImg;
	double eyeImg;
	double bodyImg;
	double headRot;
	
	int walkTime;
	int runTime;
	int anim;
	
	int blinkTimer;
	int beatTimer;
	
	static Tex sB1;
	static Tex sB3;
	static Tex sF1;
	static Tex sF3;
	
	double BRx;
	double BRy;
	double BRi;
	double BLx;
	double BLy;
	double BLi;
	double FRx;
	double FRy;
	double FRi;
	double FLx;
	double FLy;
	double FLi;
	
	Tail firstTail;
	
	static Pinkie flagHolder;
	static int flagType;
	public boolean thrownFlag;
	
	private boolean headDown;
	private int life;
	private boolean twitching;
	private double damageTimer;
	
	public Pinkie(V3D pos, boolean isFlagHolder) {
		super(pos);
		// The flag holder must be built first, because it starts a fresh list and later pinkies
		// add themselves to whatever list exists.
		if (isFlagHolder) {
			pinkies = new ArrayList<Pinkie>();
			flagHolder = this;
		}
		pinkies.add(this);
		life = MAX_LIFE;
		targetX = pos.x;
		walkSpeed = 1;
		runSpeed = 2.5;
		tex = GFX.tex("pinkie");
		orientation = GFX.CENTER;
		color = new float[] {1, .7f, .85f, 1};
	}

	public double getWidth() {
		return RADIUS;
	}


	public void destroy() {
		super.destroy();
	}

	public void step() {
		super.step();
		if (isDestroyed()) return;

		beatTimer++;
		walk();
		anim();
		tailUpdate();
	}

	/**
	 * Marching walks toward targetX at walkSpeed and then stands; running goes at runSpeed.
	 */
	private void walk() {
		if (mode != MARCH && mode != RUN)
			return;
		double speed = (mode == RUN) ? runSpeed : walkSpeed;
		// A pinkie snaps to the target when within one step. With target 100, x 98.5 and speed
		// 2.5, x becomes 100 and the mode becomes IDLE. A march at walkSpeed 1 covers
		// MARCH_DISTANCE in 100 steps.
		if (Math.abs(targetX - pos.x) <= speed) {
			pos.x = (float) targetX;
			mode = IDLE;
			anim = STAND;
		} else {
			setXScale((int) Math.signum(targetX - pos.x));
			pos.x += Math.signum(targetX - pos.x) * speed;
			anim = (mode == RUN) ? RUN : WALK;
			bwalk += 0.2;
			fwalk += 0.2;
		}
	}

	private void die() {
		anim = DEAD;
		destroy();
	}

	private void setXScale(int dir) {
		xScale = dir;
	}

	private void anim() {
		// Let the legs settle back while standing still
		if (anim != WALK && anim != RUN) {
			// Leg phases shrink by 10% each step toward 0.
			bwalk = bwalk * 0.9;
			fwalk = fwalk * 0.9;
		}
	}

	/**
	 * Life starts at MAX_LIFE (6). A hit that leaves life above 0 makes the pinkie flinch for
	 * damageTimer*60 = 30 alarm steps, after which alarm() returns it to IDLE.
	 */
	public void hit(int damage) {
		life -= damage;

		if (life <= 0) {
			die();
		} else {
			mode = FLINCH;
			setTwitching(true);
			damageTimer = 0.5;
			alarm[0] = (float) (damageTimer * 60);
		}
	}

	private void setTwitching(boolean b) {
		twitching = b;
	}

	private void tailUpdate() {
		if (firstTail == null) tailRegen();
		firstTail.update();
	}

	private void tailRegen() {
		firstTail = new Tail(this);
	}
	
	public double getXScale(){
		return xScale;
	}

	public void render() {
		// Celebrating pinkies hop on each beat.
		yPlus = (anim == JUMP) ? -8 * Math.sin(Math.PI * Math.min(1, beatTimer / 15.0)) : 0;
		GFX.gl.glTranslated(0, yPlus, 0);
		super.render();
		GFX.gl.glTranslated(0, -yPlus, 0);
		if (firstTail != null) firstTail.render();
	}

	private void renderLegs(int p, int q, boolean flip) {
	}

	public void alarm(int n) {
		if (mode == FLINCH) {
			mode = IDLE;
			setTwitching(false);
		}
	}

	private void beat(int beat, int validMeasures) {
		beatTimer = 0;
	}

	private void unknown() {
	}

	private void march() {
		mode = MARCH;
		// Sets a target MARCH_DISTANCE ahead in +x, whatever the facing.
		targetX = pos.x + MARCH_DISTANCE;
	}

	/**
	 * The flag holder's attack hits each enemy within RADIUS of it.
	 */
	private void attack() {
		mode = ATTACK;
		anim = STAND;
		if (this == flagHolder)
			for (Enemy e : new ArrayList<Enemy>(PataController.getEnemyList()))
				if (Math.abs(e.getPosition().x - pos.x) < RADIUS)
					e.hit(1);
	}

	private void setFlagType(int type) {
		flagType = type;
	}

	private void fail() {
		mode = IDLE;
		anim = STAND;
	}

	private void defend() {
		mode = DEFEND;
	}

	public static void allWin() {
		int i = 0;
		while (i < pinkies.size()) {
			pinkies.get(i).win();
			i++;
		}
	}

	private void win() {
		mode = IDLE;
		party();
	}

	public static void allParty() {
		int i = 0;
		while (i < pinkies.size()) {
			pinkies.get(i).party();
			i++;
		}
	}

	private void party() {
		anim = JUMP;
		beatTimer = 0;
	}

	public static void allTwitch(boolean b) {
		int i = 0;
		while (i < pinkies.size()) {
			pinkies.get(i).setTwitching(b);
			i++;
		}
	}

	public static void allBeat(int b, int measures) {
		int i = 0;
		while (i < pinkies.size()) {
			pinkies.get(i).beat(b, measures);
			i++;
		}
	}

	public static void allInputPattern(int[] inputs) {
		// Commands are ignored once the level is won.
		if (PataController.win) {
			return;
		}
		// The first beat of the pattern tells the commands apart
		int i = 0;
		while (i < pinkies.size()) {
			if (inputs[0] == 0) {
				pinkies.get(i).attack();
			} else if (inputs[0] == 1) {
				pinkies.get(i).march();
			} else if (inputs[0] == 2) {
				pinkies.get(i).defend();
			}
			i++;
		}
	}

	public static void allFail() {
		int i = 0;
		while (i < pinkies.size()) {
			pinkies.get(i).fail();
			i++;
		}
	}

	/**
	 * True when any listed enemy is within RADIUS of the flag holder along x.
	 */
	private static boolean isEnemyClose() {
		int i = 0;
		while (i < PataController.getEnemyList().size()) {
			if (Math.abs(PataController.getEnemyList().get(i).getPosition().x - flagHolder.pos.x) < RADIUS) {
				return true;
			}
			i++;
		}
		return false;
	}


	public boolean isTwitching() {
		return twitching;
	}
}
