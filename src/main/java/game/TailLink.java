/*
 * Builds and simulates a chain of sphere links for a hair or tail armature. The constructor stores
 * each link in tail[tailIndex], ties it to the link before, and recursively builds the next until
 * linkCount links exist, each bound to an armature bone. step adds SphereEntity gravity and, on a
 * link with parentObject, blends this class's c0 toward pos. collide and updatePosition adjust
 * position and the c0 and c1 vectors.
 */
package game;

import calc.V3D;

import graphics.Armature;
import graphics.Bone;

public class TailLink extends SphereEntity
{

	public SphereEntity prev, next, parentObject;
	public int tailIndex;
	public Bone tailBone;
	public double collisionHardness;
	/**
	 * These hide SphereEntity's c0, so super.step and endStep use the inherited vector, not these.
	 */
	public V3D c0;
	public V3D c1;
	public V3D c2;
	double maxDist;
	
	
	public TailLink(V3D pos, int tailIndex, TailLink[] tail,
			int linkIndex, int linkCount, Armature tailArmature, int tailStart, PonyAnimator animator )
	{
		super(pos);
		
		c0 = new V3D();
		c1 = new V3D();
		c2 = new V3D();
		

		//sphere radius
		radius = 1f/(linkCount-linkIndex*.5f+1);
		distTolerance = .5f*radius;
		scale = .04f;
		tail[tailIndex] = this;
		if(tailIndex>0)
		{
			prev = tail[tailIndex-1];
			tail[tailIndex-1].next = this;
			this.maxDist = new V3D(prev.pos).sub(pos).magnitude();
		}
		if(
				linkIndex==0
				&& animator!=null
			)
		{
			parentObject = animator;
		}

		if(tailIndex<linkCount-1)
			next = new TailLink(new V3D(pos), tailIndex+1,tail,linkIndex,linkCount,tailArmature,tailStart,animator);

        gravity = new V3D(0,0,-9.8d);

		frict = .5f;

		mass = 2f;
		
		
		// next is already set by the recursion above, so only the last link takes the leaf of its
		// bone; the others take the bone after it.
		tailBone = this.next==null
				?tailArmature.getBone(tailStart+tailIndex).leafNode()
				:tailArmature.getBone(tailStart+tailIndex).nextBone
				;
		// linkIndex 0 gives hardness .4 and ground -5; linkIndex 1 gives .2 and -2.5.
		collisionHardness = .4f/(linkIndex+1);
		
		gnd = -5f/(linkIndex+1);

	}

	@Override
	public void step()
	{
//		velocity friction & gravity
		super.step();
		
		
		{
			//modify velocity so that end points stay at head/local pos
			final double forceFactor = .1f;
			// The parent terms cancel, leaving c0 = .9*c0 + .1*pos: c0 10 with pos 20 gives 11.
			if( parentObject!=null )
			{
				//transform to master bone space
				V3D c3 = new V3D( this.pos ).sub(parentObject.pos);
				c0.sub( parentObject.pos );
				//apply local space spring for physics simulation & maintain tip
				c0.scale(1-forceFactor);
				c3.scale(forceFactor);
				
				//return to world space
				c0.add( parentObject.pos );
				c0.add( c3 );
			}
		}
		
		
		if( next!=null )
		{
			stringPhysics();
		}
		
	}

	public void stringPhysics(){}
	
	public void updateBone()
	{
		if( tailBone!=null )
		{

			c2.dir( c0.x, x.x, x.y, x.z );
				
			tailBone.setBone( c2, null, pos.x, x.x );
		}
	}
	
	@Override
	public void render()
	{
	}
	
	@Override
	public void collide( V3D point, V3D normal, V3D velocity, double  restitution, double friction )
    {
		//calculate distance
    	double d = point.x0().sub( pos ).project(normal).magnitude();
		// Unlike SphereEntity.collide, this also responds when restitution is 1 or when the link
		// lies within its radius of the plane.
		if( restitution==1 || normal.dot(velocity)<=0 || Math.abs(d)<radius )
		{
			//correct position
			double mag = Math.min(0, pos.dot(normal) - point.dot(normal));
        	pos.addScaledVec( normal, -mag );
			
			//update velocity
			double v0N = c0.dot(normal);
			double targetC0N = v0N -
					(1+restitution) * velocity.dot(normal);
            c0.addScaledVec( normal, targetC0N-v0N );
			v0N = velocity.dot(normal);
			c0.proj( normal, 0, 1,c0 );
            c0.addScaledVec( normal, v0N );
		}
    }
	
	public void updatePosition( double kinetic, double kineticF, double dist )
	{
		// This is the share of dist given to this link: a next c0 magnitude of 3 and its own of 1
		// give .75. The last link gets 0, and two zero magnitudes give NaN.
		double percent = (next != null)
				? this.next.c0.magnitude()
						/ (this.next.c0.magnitude() + c0.magnitude())
				: 0;
			double target = percent * dist;
			double constraint = target;
			V3D temp = new V3D(0,1,c0.z)
			.plusScaledVec( c0, c0.x )
			.scale(maxDist);

			double a = temp.x*temp.x*temp.x*temp.z;
		
			double b = 3*temp.x*temp.x*temp.z*temp.z + 3*temp.y*temp.y*c0.x*temp.x;
			
			double c = 3*temp.x*temp.z*temp.z*temp.z+3*temp.y*temp.y*c0.x*temp.z-target*3*temp.z*temp.z;
			
			double d = temp.z*temp.z*temp.z*temp.z+temp.x*temp.y*temp.y*temp.z-target*3*temp.z;
        	
			target = c0.z;

			double roots[] = {0,0,0};
			
			int i=0;
			
			// With percent 1 only i = 0 runs, checking j = 1; otherwise i takes 0 and 1. Each pass
			// keeps in roots[i] the root nearest c0.z.
			for( int inc = percent==1 ? 2 : 1; i<2 ; i+=inc )
			{
				roots = Polynomial.cub(b/a,c/a,d/a,1, -i*111111);
				for( int j=inc-1; j<3; j+=inc)
				{
					if( Math.abs((roots[j]) -target ) < Math.abs(roots[i] - target )
					  )
					{
						roots[i] = roots[j];
					}
				}
			}
			constraint = roots[0]*maxDist;

			this.pos.sub( new V3D(c0,c1.x*percent) );
			// The last link has no next to hand the rest of dist to.
			if( next!=null )
				((TailLink) this.next).c1.pureSet(new V3D(c0,c1.x*(1-percent))) ;
			c0.pureScale( constraint, new V3D(0,1,c0.z)
					.plusScaledVec( c0, c0.x )
					.normalize() ).sub( next!=null ? ((TailLink) this.next).c1 : V3D.ZERO );
		return;
	}

}
