/*
 * Plays a skinned pony model through frame-counted animations and draws it with OpenGL. Each step
 * runs SphereEntity physics and aims body bones along this class's c0. It then advances frame by
 * half, returns to IDLE and notifies the listener when frame reaches FRAMES[animationIndex], and
 * drives blinking, eyes and jaw before pushing bones into the model. render poses the legs for the
 * same frame and draws tail, body, hair and pupils with palette tints. loadFrames must run before
 * step or render, since both index FRAMES.
 */
package game;

import calc.V3D;

import graphics.Armature;
import graphics.Bone;
import graphics.GFX;
import graphics.Model;

import java.awt.Color;

import com.jogamp.opengl.GL2;

/**
 * The 3D pony: a skinned model on an armature, with hair and tail bones, played through
 * animations of FRAMES[animation] frames at half a frame a step.
 */
public class PonyAnimator extends SphereEntity
{
	/** Frame counts per animation, from loadFrames. */
	static int FRAMES[];
	/** Hues (0-1) of the pony's palette, by index. */
	public static float[] HUE_TABLE = new float[36];
	/**
	 * Entry i is i/36, so index 33 gives about .917 and index 20 about .556.
	 */
	static
	{
		for( int i=0; i<HUE_TABLE.length; i++ )
			HUE_TABLE[i] = i/36f;
	}
	/**
	 * Each index picks a line of the file read by loadFrames, so that file must list the
	 * animations in this order.
	 */
	static final int CLIMBUP    = 0,
			LOOKBACK  = 1,
			IDLE      = 2,
			POINTLEFT = 3,
			POINTRIGHT= 4,
			POINTUP   = 5,
			CLIMBDOWN = 6,
			STANDTROT = 7,
            TROT      = 8,
            RUN       = 9,
            RUNTROT   =10,
            TURN      =11,
            JUMP      =12,
            COUNT     =13,
            COUNTEND  =14,
            DANCEBEGIN=15,
            DANCEJUMP =16,
            UPSTART   =17,
            UPLOOP    =18,
            UPEND     =19,
            BUTTSTART =20,
            BUTTLOOP  =21,
            BUTTEND   =22;
    Armature armature, hairArmature, tailArmature;
    Model model, blinkModel, hairModel, tailModel, pupilModel;
    protected Bone hip, crossBack, back, neck, master, shoulderL, shoulderR, footL, footR, handL, handR, head, headExt;
	private Bone hairMaster;
	private Bone frontHair0;
	private Bone frontHair1;
    private Bone jaw;
	private float lastHairZ;
	private float hairDir;
	private float hairDirSp;
    float frame =0, lastFrame = 0;

	int animationIndex;
	/**
	 * This c0 hides SphereEntity's public c0, so super.step and endStep work on the inherited one;
	 * the x, y and z of this one are the directions step aims bones along.
	 */
	V3D c0, c1, c2, c3, c4;

	private TailLink[] tail, hair;

	protected float eyeAngleXL;
	protected float eyeAngleXR;
	protected float eyeAngleZL;
	protected float eyeAngleZR;
	private int blinkTimer;
	private V3D lookAt;
	boolean talking;
	boolean animate;


	int talkTimer;
	private float jawX;
	private float jawY;
	private float jawZ;

	private AnimationListener listener;
	float interp;

	boolean flipVision;
	public boolean mirror;

	/** Stage pixels walked, added to pos.x when drawn. */
	public int fpos;
	/** Hops of bounceHeight while trotting, when bounce is set. */
	public boolean bounce;
	public double bounceHeight;
	int groundFrames;
	double lastZ;
	boolean updateBones = true;




	public PonyAnimator( V3D pos, boolean mirror )
	{
		super( pos );
		c0 = new V3D();
		c1 = new V3D();
		c2 = new V3D();
		c3 = new V3D();
		c4 = new V3D();

		this.mirror = mirror;

		//sphere radius
		radius = 1;
		scale = .04f;
		this.gravity = new V3D(0,0,-9.8d);
		mass = 66;
		
		frict = 0.2;

		eyeAngleXL = 0;
		eyeAngleXR = 0;
		eyeAngleZL =-.1f;
		eyeAngleZR = .1f;

        animate(CLIMBUP);

        blinkModel = GFX.loadObj("pony/blink",this);
        
        model = GFX.loadObj("pony/pony", this);

        hairModel = GFX.loadObj("pony/hair",this);
        tailModel = GFX.loadObj("pony/tail",this);
        pupilModel = GFX.loadObj("pony/pupil",this);
		interp = -1;

        hairArmature = new Armature(
                "pony/hairBones.txt",
                "pony/hairAnim.txt",
                "pony/hairShove.txt");
	    tailArmature = new Armature(
                "pony/tailRest.txt",
                "pony/tailAnim.txt",
                "pony/tailShove.txt");
	    
		armature = model.armature;

        

		hairMaster      = hairArmature.getBone("hairMaster");
		frontHair0      = hairArmature.getBone("frontHair0");
		frontHair1      = hairArmature.getBone("frontHair1");
        
		hairMaster.c0.pureSet(hairMaster.ani.c0);
		hairMaster.c1.pureSet(hairMaster.ani.c1);
		hairMaster.c2.pureSet(hairMaster.ani.c2);
		hairMaster.c3.pureSet(hairMaster.ani.c3);
		
		tail = tailArmature.createChain("tail",12);
		hair = hairArmature.createChain("frontHair",2);
        
		
		hip             = armature.getBone("hip");
		crossBack       = armature.getBone("crossBack");
		back            = armature.getBone("back");
		neck            = armature.getBone("neck");
		master          = armature.getBone("master");
		shoulderL       = armature.getBone("shoulderL");
		shoulderR       = armature.getBone("shoulderR");
		footL           = armature.getBone("footL");
		footR           = armature.getBone("footR");
		handL           = armature.getBone("handL");
		handR           = armature.getBone("handR");
		head            = armature.getBone("head");
		headExt         = armature.getBone("headExt");
		jaw             = armature.getBone("jaw");

		jawY = jaw.c0.y;
		jawZ = jaw.c0.z;
		jawX = jaw.c0.x;

		master.getBasisX(c0.x0());
		master.getBasisY(c0.y0());
		master.getBasisZ(c0.z0());

		lookAt = new V3D();
	}

	/**
	 * There is no range check: an index that FRAMES lacks makes the next step or render throw.
	 */
	public void animate( int animation )
	{
		frame = 0;
		animationIndex = animation;
	}

	/**
	 * Reads FRAMES from a text file under res/models/: one line per animation, in index order,
	 * "frames name" (the name only for readers).
	 */
	public static void loadFrames( String file )
	{
		// Only the first token of each line is read; a non-numeric one throws
		// NumberFormatException, and line i becomes FRAMES[i].
		FRAMES = Armature.lines( file ).stream().mapToInt( t -> Integer.parseInt( t[0] ) ).toArray();
	}

	/** Starts the trot (the walk) again from its first frame. */
	public void play()
	{
		animate( TROT );
	}

	/** Puts the pony at (x, y) on the stage. */
	public void setPos( int x, int y )
	{
		pos.x = x;
		pos.y = y;
	}

	public void step()
	{
		super.step();
        master.aim(c0.x);
		hip.aim(c0.x);


        
		back.aimDir(c0.y0(), c0.y, c0.z);
		crossBack.aimDir(c0.y0(), c0.y, c0.z);
        // Animations after COUNT bend the back about crossBack's axis over their first 12 frames:
        // by -.05 at frame 0, -.025 at frame 6 and not at all from frame 12 on.
        if( animationIndex>COUNT )
        {
            if( frame<12 )
            {
                double f = -.05 * ( 1 - frame/12 );
    			back.rotate(crossBack.ani.c2.x, crossBack.ani.c2.y, crossBack.ani.c2.z, f);
            }
        }
        
		//updates bones and boneMatricies, does not affect mesh
	    neck.aimDir(c0.y0(), c0.y, c0.z);
		head.aimDir(c0.y0(), c0.y, c0.z);
		headExt.aimDir(c0.y0(), c0.y, c0.z);

		shoulderL.aimDir(c0.y0(), c0.y, c0.z);
		shoulderR.aimDir(c0.y0(), c0.y, c0.z);
		
		footL.aimDir(c0.y0(), c0.y, c0.z, c0.x0(), c0.x);
		footR.aimDir(c0.y0(), c0.y, c0.z, c0.x0(), c0.x);
		handL.aimDir(c0.y0(), c0.y, c0.z, c0.x0(), c0.x);
		handR.aimDir(c0.y0(), c0.y, c0.z, c0.x0(), c0.x);

        stepHairTailUpdate();
        
        
		frame += .5f;
        if( updateBones )
        {
        	if( frame >= FRAMES[animationIndex] )
        	{
        		// The finished index is kept so the listener learns which animation ended. At half
        		// a frame a step, a 20-frame animation ends after 40 steps, and IDLE ending
        		// restarts IDLE and reports it too.
        		int done = animationIndex;
        		frame = 0;
        		animationIndex = IDLE;
        		if( listener!=null )
        			listener.ponyAnimatorAnimationComplete( done );
        	}
	    }
		// The trot walks the pony right along the stage; past its right edge it comes in again
		// from the left.
		if( animationIndex == TROT && pos.x + ++fpos > Overlay.width )
			fpos = (int) (-pos.x - 60*scale);
		if( animate )
		{
			stepHairTailCollisions();
		}

		// Counted only while IDLE: blinkTimer cycles from 1 to 301, and from 271 on (31 steps) the
		// eyes are closed.
		if( animationIndex == IDLE )
		{
			if(blinkTimer>300)
				blinkTimer = 0;
			blinkTimer++;
			if(blinkTimer>270)
			{
				eyeAngleXL = .1f;
				eyeAngleXR = .1f;
				blinkModel.setBones(1.0f);
			}
			else
			{
				eyeAngleXL = 0;
				eyeAngleXR = 0;
				blinkModel.emptyBones(1.0f);
				// lookAt normalizes and changes its argument in place, so these calls alter the
				// lookAt field; a nonzero one is used twice in an IDLE step.
				lookAt( lookAt);
			}
		}
		if(lookAt.magnitude() > 0f)
		{
			lookAt( lookAt);
		}
		// Both branches give eyeAngleZL = -lookAt.x (x .3 gives -.3, x -.3 gives .3); clearing the
		// vector afterwards makes it count only once.
		if(animationIndex==TROT )
		{
			if(lookAt.magnitude() > 0f)
			{
				eyeAngleZR = 0f;
				if(lookAt.x>0)
					eyeAngleZL = Math.min(0,-1f*lookAt.x);
				else
					eyeAngleZL = Math.max(0,-1f*lookAt.x);

				lookAt.pureSet(0,0,0);
			}
		}
		else
		{
			eyeAngleZL =-.1f;
			eyeAngleZR = .1f;
		}

		if( animationIndex == TROT )
		{
			if( animate )
			{
				if( talking )
				{
					// New random jaw offsets every fourth talk step: jawY in [0, 2), jawX and jawZ
					// within ±1; talking ends once talkTimer passes 108.
					if( talkTimer%4==0 )
					{
						float r =2;
						jawY = (float) (Math.random())*r;
						jawX = (float) (Math.random() - .5f)*r;
						jawZ = -(float) (Math.random() - .5f)*r;
					}
						jaw.setBone(
								null, new V3D(jawX,jawY,jawZ), null, null
								);
					if( talkTimer>108 )
					{
						talking = false;
					}
					talkTimer++;
				}
				
				else if( talkTimer%36==0 )
				{
					jaw.setBone(
							null, new V3D( 5, 0, 0), null, null
							);
					alarm(0); 
				}
			}
		}
		else 
		{
			jaw.setBone(
					null, new V3D(),null,null
					);
		}
		
		//apply changes from updateBone to model verts
        renderModels(false);
        model.setBones(1.0f);

        tailArmature.shove();
	}
	
	/**
	 * True when frame reached frameIndex during this step. It is also true after a wrap to 0, when
	 * lastFrame was at least frameIndex*2/3 and frame is below frameIndex/3 (integer division).
	 * For 9: lastFrame 8.5 and frame 9 pass the first test; lastFrame 6 and frame 2 pass the
	 * second.
	 */
	boolean framePassed(int frameIndex)
	{
		return lastFrame <= frameIndex && frame >= frameIndex ||
			lastFrame >= frameIndex*2/3 && frame < frameIndex/3; 
	}
	
	/**
	 * Index 0 while not talking sets talkTimer to 100..199 (the cast truncates) and moves the jaw;
	 * the closing alarm(100) matches neither branch.
	 */
	public void alarm(int index)
	{
        if(index == 134 && talking)
        {
    		alarm(0); 
        }
        if(index == 0 && !talking)
        {
        	talkTimer = (int) (100 + 100*Math.random());
            	float r = 5;
				jaw.setBone(
						null, new V3D( -r/2, 0, 0), null, null
						);
				jaw.setBone(
						null, new V3D( -r/2, -r, 0), null, null
						);
			
        	alarm(100); 
        }
	}

	@Override
	public void destroy()
	{
		Tools.destroyEntity(tail);
		Tools.destroyEntity(hair);
		super.destroy();
	}

	/** Poses the legs for the current frame: a trot or a run swings them, the rest stand. */
	void update()
	{
		// Diagonal legs swing together about the y axis, footL and handR by s and footR and handL
		// by -s. Frame 5 of 20 gives .5*sin(π/2) = .5; animations other than trot and run give 0.
		double s = animationIndex == TROT || animationIndex == RUN ? .5*Math.sin( 2*Math.PI*frame/FRAMES[animationIndex] ) : 0;
		footL.setAni( 0,0,0, s, 0,1,0 );
		footR.setAni( 0,0,0, -s, 0,1,0 );
		handL.setAni( 0,0,0, -s, 0,1,0 );
		handR.setAni( 0,0,0, s, 0,1,0 );
	}

	/** Colours m with the palette's hue at index hue. */
	private static void tint( Model m, int hue, float saturation, float brightness )
	{
		// Only the first three entries of m.color are written, so alpha stays; a hue index outside
		// 0..35 throws.
		new Color( Color.HSBtoRGB( HUE_TABLE[hue], saturation, brightness ) ).getRGBColorComponents( m.color );
	}
	
	/**
	 * These are hooks for subclasses: step calls the update hook on every step and the collision
	 * hook only while animate is set.
	 */
	protected void stepHairTailUpdate(){}
	protected void stepHairTailCollisions(){}
	
	/**
	 * turnSpeed triples during RUN and CLIMBUP. A nonzero v is normalized and has c0.y subtracted,
	 * both in place; its z turns the eyes apart in Z and its y tilts both in X.
	 */
	protected void lookAt( V3D v )
	{
		float turnSpeed = .1f;

		float maxAngleX = .3f;
		if(v.magnitude() > 0f)
		{
			if( animationIndex == RUN || animationIndex == CLIMBUP )
			{
				turnSpeed *= 3;
			}
			v.normalize();
			v.sub(c0.y);
			eyeAngleZL -= turnSpeed * v.z;
			eyeAngleZR += turnSpeed * v.z;
			eyeAngleXL -= turnSpeed * v.y;
			eyeAngleXR -= turnSpeed * v.y;
		}
		else
		{
			// Each Z angle moves .1 toward .1 without passing it: -.25 becomes -.15 and .05
			// becomes .1; the X angles lose a tenth.
			if(eyeAngleZL<0)
				eyeAngleZL=Math.min(.1f,eyeAngleZL+.1f);
			else
				eyeAngleZL=Math.max(.1f,eyeAngleZL-.1f);
			
			if(eyeAngleZR<0)
				eyeAngleZR=Math.min(.1f,eyeAngleZR+.1f);
			else
				eyeAngleZR=Math.max(.1f,eyeAngleZR-.1f);
			eyeAngleXL *= .9;
			eyeAngleXR *= .9;
		}
		
		if( eyeAngleXL>maxAngleX )
		{
			eyeAngleXL = maxAngleX;
			eyeAngleXR = maxAngleX;
		}
		else if ( eyeAngleXL<-maxAngleX )
		{
			eyeAngleXL = -maxAngleX;
			eyeAngleXR = -maxAngleX;
		}
	}
	
	@Override
	public void render()
	{
		update();

        // While groundFrames is positive, lastZ shrinks by .93 per render and shifts row 2 of c0
        // by lastZ times row 0.
        if( groundFrames>0 )
        {
            lastZ   *= .93;
        	for( int i=0; i<3; i++ )
        	{
        		c0.vec[2][i] += lastZ * c0.vec[0][i]; 
        	}
        }
        else
        {
            lastZ = 0;
        }

        // Model units to stage pixels times scale, the box's top left near pos (plus fpos); z (up)
        // turns to up on the y-down stage and the side (y) to depth, squashed into the stage's
        // -1..1 by the projection, seen a little from above and in front. Drawn in file order (far
        // side first), without depth test.
        GL2 gl = GFX.gl;
        gl.glMatrixMode( GL2.GL_PROJECTION );
        gl.glPushMatrix();
        gl.glScaled( 1, 1, .01 );
        gl.glMatrixMode( GL2.GL_MODELVIEW );
        gl.glPushMatrix();
        // glPopAttrib undoes the enables, light, cull, front-face and colour changes made below;
        // the matrices pop modelview first, then projection.
        gl.glPushAttrib( GL2.GL_ENABLE_BIT | GL2.GL_LIGHTING_BIT | GL2.GL_POLYGON_BIT | GL2.GL_CURRENT_BIT );
        gl.glLightfv( GL2.GL_LIGHT0, GL2.GL_POSITION, new float[]{ .3f, -.6f, 1, GFX.LIGHT_DIRECTIONAL }, 0 );
        // bounceHeight*4*|sin(2π frame/FRAMES)| rises twice per cycle, in whatever animation
        // plays; bounceHeight 2 at frame 5 of 20 lifts the pony by 8 units times scale, upward on
        // the y-down stage.
        double hop = bounce ? bounceHeight*4*Math.abs( Math.sin( 2*Math.PI*frame/FRAMES[animationIndex] ) ) : 0;
        gl.glTranslated( pos.x + fpos, pos.y - hop*scale, 0 );
        gl.glScaled( scale, scale, scale );
        gl.glTranslated( 30, 50, 0 );
        gl.glRotated( -20, 1, 0, 0 );
        gl.glRotated( -25, 0, 1, 0 );
        gl.glRotated( 90, 1, 0, 0 );
        gl.glDisable( GL2.GL_TEXTURE_2D );
        gl.glDisable( GL2.GL_DEPTH_TEST );
        gl.glEnable( GL2.GL_CULL_FACE );
        gl.glFrontFace( GL2.GL_CW );
        gl.glEnable( GL2.GL_LIGHTING );
        gl.glEnable( GL2.GL_LIGHT0 );
        // Colour material makes the tinted current colour act as the material; normalize rescales
        // the normals that the glScaled calls stretch.
        gl.glEnable( GL2.GL_COLOR_MATERIAL );
        gl.glEnable( GL2.GL_NORMALIZE );
        tint( model, 33, .3f, 1 );
        tint( hairModel, 33, .7f, .9f );
        tint( tailModel, 33, .7f, .9f );
        tint( pupilModel, 20, .8f, .6f );

        renderModels(true);

        GFX.helmetShade.setUniform("scale", new float[]{.1f, .4f, .2f});
        pupilModel.render();
        // This is set after the pupils are drawn, so it applies from the next render on.
        pupilModel.color[3] = .5f;
        gl.glPopAttrib();
        gl.glPopMatrix();
        gl.glMatrixMode( GL2.GL_PROJECTION );
        gl.glPopMatrix();
        gl.glMatrixMode( GL2.GL_MODELVIEW );
	}

	/**
	 * Calls render(0) on each armature root that exists and clears tailModel.bone once the tail
	 * root has run. Only with sync set are tail, body and hair drawn, in that order.
	 */
	protected void renderModels( boolean sync )
    {
    	if( model.bone!=null )
    		model.bone.render(0);
	    if( hairArmature.bone!=null )
    		hairArmature.bone.render(0);
	    if( tailArmature.bone!=null )
	    {
	    	tailArmature.bone.render(0);
	    	tailModel.bone = null;
	    }
	    if( sync )
	    {
	        GFX.helmetShade.getLoc();
	        tailModel.render();
	        model.render();
	        hairModel.render();
	    }
    }


	public void setAnimationListener(AnimationListener listener)
	{
		this.listener = listener;
	}
}
