package graphics;

import java.util.Arrays;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

/**
 * Triangles with normals and texture coordinates in one buffer object, uploaded when first drawn
 * with GFX.gl.
 */
public class VBO {
	/** Flags: which of the stored normals and texture coordinates are drawn. */
	public static final int NORMALS = 1, TEXCOORDS = 2;

	/** A point x, y, z and its normal on a surface at parameters u, v (each 0..1). */
	public interface Surface {
		float[] at(float u, float v);
	}

	private final int flags;
	/** x, y, z, normal x, y, z, u, v per vertex. */
	private float[] data = new float[0];
	private int buffer;
	private GL2 bufferOf;

	public VBO(int flags) {
		this.flags = flags;
	}

	/**
	 * Adds the surface as nu x nv quads of two triangles, counterclockwise where the u and v
	 * directions turn around the normal.
	 */
	public VBO add(int nu, int nv, Surface s) {
		// Two triangles per quad, (0,0) (1,0) (1,1) and (0,0) (1,1) (0,1), as steps in u and v.
		int[][] corners = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 0 }, { 1, 1 }, { 0, 1 } };
		int n = data.length;
		// Six vertices of eight floats per quad: nu 2, nv 3 adds 2*3*6*8 = 288 floats.
		data = Arrays.copyOf(data, n + nu * nv * 6 * 8);
		for (int i = 0; i < nu; i++)
			for (int j = 0; j < nv; j++)
				for (int[] c : corners) {
					float u = (i + c[0]) / (float) nu, v = (j + c[1]) / (float) nv;
					// Only the first six floats of at() are used: point, then normal.
					System.arraycopy(s.at(u, v), 0, data, n, 6);
					data[n + 6] = u;
					data[n + 7] = v;
					n += 8;
				}
		return this;
	}

	public void draw() {
		GL2 gl = GFX.gl;
		// Uploads the first time it is drawn with a given GL; a new GL gets a new buffer.
		if (bufferOf != gl) {
			int[] id = new int[1];
			gl.glGenBuffers(1, id, 0);
			buffer = id[0];
			bufferOf = gl;
			gl.glBindBuffer(GL.GL_ARRAY_BUFFER, buffer);
			// Size in bytes, four per float.
			gl.glBufferData(GL.GL_ARRAY_BUFFER, data.length * 4L, Buffers.newDirectFloatBuffer(data), GL.GL_STATIC_DRAW);
		}
		gl.glBindBuffer(GL.GL_ARRAY_BUFFER, buffer);
		gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
		// Stride 32 is 8 floats of 4 bytes; normals start at byte 12, texture coordinates at 24.
		gl.glVertexPointer(3, GL.GL_FLOAT, 32, 0);
		if ((flags & NORMALS) != 0) {
			gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
			gl.glNormalPointer(GL.GL_FLOAT, 32, 12);
		}
		if ((flags & TEXCOORDS) != 0) {
			gl.glEnableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL.GL_FLOAT, 32, 24);
		}
		// Eight floats make one vertex.
		gl.glDrawArrays(GL.GL_TRIANGLES, 0, data.length / 8);
		gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
		// All three arrays are switched off whatever the flags, so no array stays on for the next
		// draw.
		gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
		gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
	}
}
