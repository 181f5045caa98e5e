package game;

import calc.V3D;

import graphics.GFX;

import java.nio.FloatBuffer;

import com.jogamp.opengl.GL2;

import mechanics.Entity;

public class View extends Entity
{
	static double x, y;
	static double width = Overlay.width, height = Overlay.height;
	static double targetScale;
	int skyTimer;

	public View( V3D pos )
	{
		super( pos );
		setDepth( 1000000 );
		GFX.view.pureSet( pos );
		orientation = GFX.CENTER;

	}


	@Override
	public void step()
	{
        //views       
        Overlay.defineOverlayMatrix();
        // The camera keeps the flag holder at the middle of the stage.
        if( Pinkie.flagHolder != null )
            pos.x = (float) Math.max( 0, Pinkie.flagHolder.pos.x - width/2 );
        View.x = pos.x;
        View.y = pos.y;
        GFX.loadOffsetMatrix( (float) x, (float) y );
	}


	@Override
	public void render()
	{
        GL2 gl2 = GFX.gl;
        gl2.glEnable( GL2.GL_FOG );
        gl2.glFogi( GL2.GL_FOG_MODE, GL2.GL_EXP2 );
        // Buffer of four floats, reused by the second fog block, whose later settings replace the
        // first ones.
        FloatBuffer raw = FloatBuffer.allocate( 4 );
        raw.put(
        		1
        ).put(
                1
                ).put(
                        1
                        ).put( 1 ).rewind();
        gl2.glFogfv( GL2.GL_FOG_COLOR, raw.array(), 0 );
        gl2.glFogf( GL2.GL_FOG_DENSITY, .00025f );
        

        {   // Create GL_FOG fog.  
    
            gl2.glFogi(GL2.GL_FOG_MODE,
                GL2.GL_LINEAR
              );  // Fog Mode  
            // Writing starts at position 0 after rewind and fills all four slots, channel bytes
            // divided by 255 to the [0,1] range that GL takes, opaque.
            raw
            .put( 
            		new float[] {
                    0x08/255f, 0x70/255f,0xa0/255f,
            				} 
            		)
            .put(1);
            raw.rewind();
            gl2.glFogfv(GL2.GL_FOG_COLOR, raw.array(), 0);      // Set Fog Color  
            gl2.glFogf(GL2.GL_FOG_DENSITY, 0.4f);               // How Dense Will The Fog Be  
            // Fog start and end apply to the LINEAR mode; the density value is only used by the
            // EXP modes.
            gl2.glFogf(GL2.GL_FOG_START, Game.tanhMinus1(.94)/80.0f);             // Fog Start Depth  
            gl2.glFogf(GL2.GL_FOG_END, 0.97f);               // Fog End Depth  
            gl2.glEnable(GL2.GL_FOG);                           // enables GL_FOG  
            raw.clear();
            // Channel bytes divided by 255 to give the [0,1] range glClearColor takes.
            gl2.glClearColor(
                    0x08/255f,
                    0x70/255f,
                    0x88/255f
            		,  1);    // Screen Color
        }              
	}
	                  

    
}
