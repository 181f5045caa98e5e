/*
 * A fading image entity drawn centred at depth -100. Each step with fade set lowers alpha by .05/3
 * and destroys the stamp once alpha drops below 0, about 60 steps from full; alarm 0 turns fading
 * on.
 */
package game;

import calc.V3D;

import graphics.GFX;

import mechanics.Entity;

public class Stamp extends Entity
{
	float alpha;
	boolean fade;
	boolean followScreen;

	public Stamp( V3D pos, String tex )
	{
		super( pos );

		setDepth( -100 );
		alpha = 1;
		fade = true;
		followScreen = false;
		this.tex = GFX.tex( tex );
		orientation = GFX.CENTER;
	}

	@Override
	public void alarm( int index )
	{
		if( index==0 )
			fade = true;
	}


	@Override
	public void step()
	{
		if( fade )
		{
			alpha -= .05f/3f;

			color[3] = alpha;
			if( alpha<0 )
			{
				destroy();
			}
		}
	}

	@Override
	public void render()
	{
		// Screen stamps stay put while the camera moves.
		if( followScreen )
			GFX.gl.glTranslated( View.x, View.y, 0 );
        super.render();
		if( followScreen )
			GFX.gl.glTranslated( -View.x, -View.y, 0 );
	}


}
