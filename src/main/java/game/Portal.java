package game;

import calc.V3D;

import graphics.GFX;

import com.jogamp.opengl.GL;

import mechanics.Entity;

public class Portal extends Entity
{
    float vol;
    public static Portal me;
    Sprite sprite;
	public Portal( V3D pos )
    {
	    super(pos);
		// Sprite frames advance half a frame per step.
		imageSpeed = .5f;
		sprite = new Sprite( this, "orig", true );
        me = this;
        orientation = GFX.CENTER;
    }

	@Override
    public void destroy(){}

	@Override
	public void step()
	{
		// The portal rises by .1 each step (y grows downward on the stage).
		pos.y -= .1;
	}

	@Override
	public void render()
	{
        GFX.shader.use( "glass" );
	    GFX.shader.setUniform( "alpha",.9f );
	    GFX.shader.setUniform( "color", color );
        // Depth test is GEQUAL, as the scene's depth cleared to 0 needs, while the two sprite
        // passes draw, then set to ALWAYS afterwards.
        GFX.gl.glDepthFunc(GL.GL_GEQUAL); 
for( int i=0; i < 1; i++ )
{
    // The portal image (index 1) draws first, then the color image (index 0) on top.
    sprite.subImageIndex = 1;
    sprite.renderShader = GFX.portal;
    GFX.shader.setUniform( "alpha",1f );
    sprite.render();
    sprite.renderShader = GFX.portalColor;
    sprite.subImageIndex = 0;
    GFX.shader.setUniform( "alpha", 1f );
    sprite.render();
    GFX.gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
    sprite.renderShader = GFX.portalFrame;
}
        GFX.gl.glDepthFunc(GL.GL_ALWAYS); 
	}
}
