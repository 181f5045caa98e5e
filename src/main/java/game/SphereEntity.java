package game;

import calc.V3D;

import mechanics.Entity;

public class SphereEntity extends Entity
{
	public V3D x;
    public V3D y;
    public V3D z;
    public V3D c0;
    public double radius;
    public double distTolerance;
    public float gnd;
    public double frict;
    public V3D gravity;
    public double scale;
    public double mass;

    public double normalLog;

    public SphereEntity( V3D pos )
    {
        super( pos );
        x = pos.x0();
        y = pos.y0();
        z = pos.z0();
        // At rest until the first step, so an endStep before it moves nothing.
        c0 = new V3D( pos );
        
        // Containment tolerance used by the triangle and ball collision tests.
        distTolerance = 5E-4;
        // No ground (far below) until the first endStep, which then sets it to 0 for following steps.
        gnd = -1E9f;
        normalLog = 5f;

        frict = .75d;

        mass = 1d;
    }
    
	@Override
    public void step()
    {
		// Stores the position before this step; endStep takes the difference as velocity.
		c0 = new V3D( pos.x0() );
    	
    	//apply gravity
        pos.add( gravity );
    }

    /**
     * Verlet-style update: the displacement since step is scaled by frict and reapplied, so frict
     * 1 keeps full speed and 0 stops. Position is then held at or above gnd.
     */
    @Override
    public void endStep()
    {
    	//update velocity
        pos.sub( c0 );
        pos.scale( frict );
        pos.add( c0 );
        pos.z = Math.max( gnd, pos.z );

        scale = pos.getScale();
        gnd = 0;
    }

    @Override
    public void render()
    {
    }
    
	public void collide( V3D point, V3D normal, V3D velocity, double  restitution, double friction )
    {
		// Only responds when the surface moves toward or along the entity, not away from it.
		if( normal.dot(velocity)<=0 )
		{
			//correct position
			double mag = Math.min(0, pos.dot(normal) - point.dot(normal));
        	pos.addScaledVec( normal, -mag );
			
			//update velocity
			double v0N = c0.dot(normal);
			double targetC0N = v0N -
					(1+restitution) * velocity.dot(normal);
            // Normal velocity becomes v0N - (1+restitution)*velocity.dot(normal); it is then
            // replaced by the surface's own normal velocity.
            c0.addScaledVec( normal, targetC0N-v0N );
			v0N = velocity.dot(normal);
			c0.proj( normal, 0, 1,c0 );
            c0.addScaledVec( normal, v0N );
		}
    }

	public void collisionBall( V3D point, double ballRadius,
			V3D normal,
			double restitution, boolean entrance)
    {	
		if( entrance )
		{
			V3D x1 = new V3D( this.pos ).sub(point);
			x1.normalize2(ballRadius-this.radius);
			x1 = x1.add(point).sub(normal);
			if( x1.magnitude2() <= distTolerance*distTolerance*ballRadius*ballRadius )
			{
				this.pos.addScaledVec( normal, -x1.dot(normal) );
				
				double v = this.c0.dot(normal);
				c0.addScaledVec( normal,
						(1-restitution)*v - v );
				
				// Friction takes 1-frict^2 of the velocity along the surface; the part along the
				// normal stays.
				double f = frict*frict;
				V3D dv = new V3D( c0 ).scale( f-1);
				f = dv.dot(normal);
				dv.addScaledVec( normal, -f );
				c0.add( dv );
			}
		}
    }
    
    public void collisionSphereEntity( SphereEntity other )
    {
    	V3D normal = new V3D( other.pos ).sub(pos);
		double d = radius + other.radius;
		double dist = normal.magnitude();
		if( dist<d )
		{
        	V3D v = new V3D();

    		normal.normalize();
        	// Separated by the overlap, the sum of radii less the distance between the centres.
        	v.scaleSet( normal, d - dist );
        	
        	//update positions
        	v.scale( (mass*other.mass)/(mass+other.mass) );
        	double invMass0 = 1d/mass;
			pos.addScaledVec( v, -invMass0 );
			other.pos.addScaledVec( v, 1d/other.mass );
			
        	//update velocities
			double invDist2 = invMass0*2 * new V3D( c0 ).sub(other.c0).dot(normal)/d;
        	c0.sub( v, invDist2 );
        }
    }
    
	public void sphereEntityCollide( SphereEntity other )
    {
		V3D n = new V3D( other.pos ).sub(pos);
		double dist = n.magnitude();
        // Zero distance between centers divides by zero and gives NaN components.
        n.scale( 1f/dist );
		if( dist<other.radius+this.radius )
		{
			//correct position: n points toward the other, so this one moves back by the overlap
			double mag = Math.min(0, other.pos.dot(n) - pos.dot(n) - other.radius - this.radius);
        	pos.addScaledVec( n, mag );
			
			//update velocity
			double f = frict;
			c0.scale( 1-f );
			f = c0.dot(n);
            c0.addScaledVec( n, -f );
		}
    }

	protected double getDistTolerance( V3D position )
	{
		return distTolerance;
	}
	
	/**
	 * @param normal
	 *      normalized, toward entity 
	 */
	public void collisionTriangle(V3D point, V3D normal, V3D pa, V3D pb, V3D pc, V3D velocity, V3D force, double hardness)
    {
		double t = normal.dot(
				new V3D(pos).sub(point)
				);
		// Contact happens once the center is closer to the plane than radius, including behind it.
		if( t<0 ||  t<radius )
		{
			//project onto plane
			V3D projection = new V3D(this.pos).addScaledVec( normal, radius - t);
			
			//test containment: inside, the projection is on the inner side of all three edges
			double containment = Math.min( normal.dot( new V3D(pb).sub(pa).crossEq( new V3D(projection).sub(pa) ) ),
					Math.min( normal.dot( new V3D( pc ).sub(pb).crossEq( new V3D(projection).sub(pb) ) ),
					normal.dot( new V3D( pa ).sub(pc).crossEq( new V3D(projection).sub(pc) ) ) ) );
			if(containment > -distTolerance )
			{
				// Push force grows linearly with depth: half a radius deep gives .5*hardness.
				force.addScaledVec( normal, (radius-t)/radius * hardness );
				
				double f = Math.min(normal.dot(velocity), 0); // drop the velocity component into the surface
				velocity.addScaledVec( normal, -f );
			}
		}
	}
	
}
