package game;

import calc.V3D;

import graphics.GFX;

import com.jogamp.opengl.GL;

import mechanics.Entity;

public class Portal extends Entity
{
    float vol;
    public static Portal me;
	public Portal( V3D pos )
    {
	    super(pos);
		// Sprite frames advance half a frame per step.
		frameInc = .5f;
		sprite = new Sprite( this, "orig", true );
        me = this;
        orientation = -1;
    }

	@Override
    public void destroy(){}

	@Override
	public void step()
	{
		// The portal rises by .1 on z each step.
		c.z += .1;
	}

	@Override
	public void render()
	{
        GFX.shader.use( "glass" );
	    GFX.shader.setUniform( "alpha",.9f );
	    GFX.shader.setUniform( "color", color );
        // Depth test is LESS while the two sprite passes draw, then set to ALWAYS afterwards.
        GL.glDepthFunc(GL.GL_LESS); 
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
    GL.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
    sprite.renderShader = GFX.portalFrame;
}
        GL.glDepthFunc(GL.GL_ALWAYS); 
	}
}
