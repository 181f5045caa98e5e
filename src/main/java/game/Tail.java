package game;

import calc.V3D;

import graphics.GFX;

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

		x = this.c.x0();
	}

	@Override
	public void step()
	{
		if(root)
		{
			// The root swings sideways on y with amplitude 10.
			c.y = Math.sin(Game.stepCount*.1f)*10;

			c0.pureSet( this.c );
			if( parent != null )
			{
				c0.pureSub(parent.c
						);
				// Keeps the root within maxDist of its parent.
				Game.goUp(c0,1,maxDist);
				this.c.pureSet(parent.c);
				this.c.pureAdd(c0);
			}

			c0.pureSet( this.c );
			c1.pureSet( this.c );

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
		V3D c3 = new V3D( next.c ).sub(this.c).sub(next.c1)
				.scale( 1.9f-total/total )
				;
		V3D c4 = new V3D( c2 ).sub(c3).add(c1);
		Tools.goUp( c4,maxDist,8 );
		next.c2.pureSet( c4 );
		next.c0.pureSub( next.c, c4);
		Tools.goUp( next.c0,maxDist-total,8 );
		c4.normalize();
		// Adding c1 scaled by 0 leaves the position unchanged.
		this.c.addScaledVec( c1, 0 );
		c1.pureSet(c4);
	}
	
	@Override
	public void render()
	{
		if(next!=null)
		{
			GFX.dash(this.c, next.c, 6, 0);
		}
		frameInc = .1f;
	}
}
