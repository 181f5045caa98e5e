package game;

import calc.V3D;

import graphics.GFX;
import graphics.Tex;

import com.jogamp.opengl.GL2;

import mechanics.Entity;

public class Tail extends Entity
{
	Tail next, prev;
	TailParent parent;
	V3D x;
	boolean root;
	int index, total;
	V3D c0,c1,c2;
	int maxDist;
	double dir;
	/** A segment's length along dir, and its turn from the segment before it. */
	int length;
	double curl;

	public Tail( V3D pos, float[] bones, boolean root, TailParent parent, int index, int total )
	{
		super( pos );

		setDepth( -10 );
		this.root = root;
		this.parent = parent;
		this.index = index;
		this.total = total;
		c0 = new V3D();
		c1 = new V3D();
		c2 = new V3D();

		maxDist = 4;

		x = this.pos.x0();
	}

	/** A root and three segments hanging from parent. */
	public Tail( TailParent parent )
	{
		this( parent.getPosition().clone(), null, true, parent, 0, 4 );
		Tail t = this;
		for( int i=1; i<total; i++ )
		{
			t.next = new Tail( pos.clone(), null, false, parent, i, total );
			t.next.prev = t;
			t = t.next;
		}
	}

	/**
	 * A segment length long at height height, turned by curl from the one before, followed by
	 * next. It keeps tex; segments draw as dashes, polyTail draws a tail with both textures.
	 */
	public Tail( int length, int height, double curl, Tex tex, Tex tex2, Tail next )
	{
		this( new V3D( 0, 0, height ), null, false, null, 0, 1 );
		this.length = length;
		this.curl = curl;
		this.tex = tex;
		this.next = next;
		if( next!=null )
			next.prev = this;
	}

	/** Keeps each following segment within maxDist of the one before it. */
	public void update()
	{
		for( Tail t = this; t.next!=null; t = t.next )
		{
			V3D d = new V3D( t.next.pos ).sub( t.pos );
			Tools.clampLength( d, 0, t.maxDist );
			t.next.pos.pureSet( t.pos );
			t.next.pos.add( d );
		}
	}

	/** Puts this segment at (x, y, z), pointing along (cos, sin) turned by its curl. */
	public void setPosition( double x, double y, double cos, double sin, double z )
	{
		pos.pureSet( x, y, z );
		dir = Math.atan2( sin, cos ) + curl;
	}

	/** Sets the heights (z) of the segments from base at this one to tip at the last. */
	public void setHeight( double base, double tip )
	{
		int n = 0;
		for( Tail t = next; t!=null; t = t.next )
			n++;
		int i = 0;
		for( Tail t = this; t!=null; t = t.next, i++ )
			t.pos.z = (float) (n==0 ? base : base + (tip-base)*i/n);
	}

	/** Lays each following segment out from the tip of the one before, turned by its curl. */
	public void updateTips()
	{
		for( Tail t = this; t.next!=null; t = t.next )
		{
			t.next.pos.x = (float) (t.pos.x + Math.cos( t.dir )*t.length);
			t.next.pos.y = (float) (t.pos.y + Math.sin( t.dir )*t.length);
			t.next.dir = t.dir + t.next.curl;
		}
	}

	/**
	 * Draws a tail length long and height high from (x, y) along (cos, sin): quads between the
	 * curve's (distance, offset) pairs, both fractions of length, alternately textured a and b;
	 * flip draws it upside down. The priority is not used.
	 */
	public static void polyTail( int length, int height, double cos, double sin, double x, double y,
			RenderPriority priority, double[] curve, boolean flip, Tex a, Tex b )
	{
		GL2 gl = GFX.gl;
		double h = flip ? -height : height;
		for( int i=0; i+3<curve.length; i+=2 )
		{
			Tex t = i%4==0 ? a : b;
			t.enable( 0 );
			gl.glBegin( GL2.GL_QUADS );
			for( int k=0; k<4; k++ )
			{
				int j = k==1 || k==2 ? i+2 : i;
				double u = curve[j]*length, v = curve[j+1]*length + (k<2 ? 0 : h);
				gl.glTexCoord2d( j==i ? 0 : 1, k<2 ? 0 : 1 );
				gl.glVertex2d( x + u*cos - v*sin, y + u*sin + v*cos );
			}
			gl.glEnd();
			t.disable();
		}
	}

	@Override
	public void step()
	{
		if(root)
		{
			// The root swings sideways on y with amplitude 10.
			pos.y = (float) (Math.sin(Game.stepCount*.1f)*10);

			c0.pureSet( this.pos );
			if( parent != null )
			{
				c0.pureSub(parent.getPosition()
						);
				// Keeps the root within maxDist of its parent.
				Tools.clampLength(c0,1,maxDist);
				this.pos.pureSet(parent.getPosition());
				this.pos.pureAdd(c0);
			}

			c0.pureSet( this.pos );
			c1.pureSet( this.pos );

		}
	}

	@Override
	public void endStep()
	{
		
		if( next!=null )
		{
			softScript();
		}
	}
	private void softScript()
	{
		V3D c3 = new V3D( next.pos ).sub(this.pos).sub(next.c1)
				.scale( 1.9f-total/total )
				;
		V3D c4 = new V3D( c2 ).sub(c3).add(c1);
		Tools.clampLength( c4,maxDist,8 );
		next.c2.pureSet( c4 );
		next.c0.pureSub( next.pos, c4);
		Tools.clampLength( next.c0,maxDist-total,8 );
		c4.normalize();
		// Adding c1 scaled by 0 leaves the position unchanged.
		this.pos.addScaledVec( c1, 0 );
		c1.pureSet(c4);
	}
	
	@Override
	public void render()
	{
		if(next!=null)
		{
			GFX.dash(this.pos, next.pos, 6, 0);
		}
		imageSpeed = .1f;
	}
}
