package graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Direct buffers in native byte order, as GL buffer data needs them.
 */
public class IntrepidBuffers {
	public static FloatBuffer floatBuffer(int n) {
		return ByteBuffer.allocateDirect(n << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static IntBuffer intBuffer(int n) {
		return ByteBuffer.allocateDirect(n << 2).order(ByteOrder.nativeOrder()).asIntBuffer();
	}
}
