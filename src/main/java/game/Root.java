package game;

import calc.V3D;

import graphics.GFX;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

import mechanics.Entity;

public class Root extends Entity
{
	private int shaderprogram;
	private long lastResetTime;
	private int frameCount;
	static int frameRate;
	static int badCount;
	Sprite sprite;

	public Root( V3D pos )
	{
	    super(pos);
	    sprite = new Sprite(this, "ponyStatue1", true);
        sprite.color[3] = .99f;
        
	    lastResetTime = System.currentTimeMillis();
	}

	public void step()
	{
	}


	/**
	 * Compiles and links a fixed vertex and fragment shader into a new program. Only the last
	 * write to color takes effect in the fragment shader, so the output is the vertex color.
	 */
	private void loadShader()
	{
        GL2 gl2 = GFX.gl;

        int vertexshader = gl2.glCreateShader( GL2.GL_VERTEX_SHADER );
        int fragmentshader = gl2.glCreateShader( GL2.GL_FRAGMENT_SHADER );

        String vertexshaderhardcoded =
            "void main() { "
          + "    gl_TexCoord[0] = gl_MultiTexCoord0;"
          + "    gl_FrontColor  = gl_Color;"
          + "    gl_Position    = ftransform(); "
          + "} ";

        String fragmentshaderhardcoded =
        		"uniform float random; "
                + "void main() { "
                + "    vec4 color = vec4(0,0,0,1.0); "
                + "    color.r=gl_TexCoord[0].s+random; "
                + "    color.r=color.r*color.r; "
                + "    color.g=gl_TexCoord[0].t+sqrt(color.r); "
                + "    color.b=color.g*color.g; "
                + "    color = gl_Color; "
                + "    gl_FragColor = color; "
                + "} ";

        gl2.glShaderSource( vertexshader, 1, new String[]
            { vertexshaderhardcoded }, null, 0 );
        gl2.glCompileShader( vertexshader );

        gl2.glShaderSource(
            fragmentshader,
            1,
            new String[] { fragmentshaderhardcoded },
            null,
            0 );
        gl2.glCompileShader( fragmentshader );

        shaderprogram = gl2.glCreateProgram();
        gl2.glAttachShader( shaderprogram, vertexshader );
        gl2.glAttachShader( shaderprogram, fragmentshader );

        gl2.glLinkProgram( shaderprogram );
        // The shaders go with the program when it is deleted.
        gl2.glDeleteShader( vertexshader );
        gl2.glDeleteShader( fragmentshader );

        // Sets "random" to 0; glUniform1f applies to the program in use, so shaderprogram is bound
        // first.
        gl2.glUseProgram( shaderprogram );
        gl2.glUniform1f(
            gl2.glGetUniformLocation(shaderprogram, "random"),
            0 );
	}

	@Override
	public void render()
	{
	    frameCount++;

	    // build the shader on the first frame and rebuild it every 120 frames, deleting the old one
	    if ( frameCount > 120 || shaderprogram == 0 )
	    {
	        frameCount = 0;
	        lastResetTime = System.currentTimeMillis();
	        GFX.gl.glDeleteProgram( shaderprogram );
	        shaderprogram = 0;
            loadShader();
	    }
	    
        GL2 gl2 = GFX.gl;


        gl2.glUseProgram( shaderprogram );
        // The "random" uniform gets a fresh value in [0,1) every frame, after the program is
        // bound.
        gl2.glUniform1f(
                gl2.glGetUniformLocation(shaderprogram, "random"),
                (float) Math.random() );
        
        sprite.renderShader = shaderprogram;
        int numTexCoord = 0;
		gl2.glClientActiveTexture( GL.GL_TEXTURE0+numTexCoord );
        sprite.render();
        
        gl2.glUseProgram( 0 );
        // Reset so later sprite rendering does not reuse this program or image index.
        sprite.renderShader = -1;
        sprite.subImageIndex = -1;
	}
}
