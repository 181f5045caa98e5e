package graphics;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.function.IntConsumer;

import com.jogamp.opengl.GL2;

/**
 * Chooses a GLSL program by name: res/shaders/NAME.frag with res/shaders/pass.vert, built on
 * first use with GFX.gl.
 */
public class Shader {
	/**
	 * Ids here belong to the GL in programsOf only.
	 */
	private static final HashMap<String, Integer> programs = new HashMap<String, Integer>();
	private static GL2 programsOf;
	private String name;

	public Shader(String name) {
		this.name = name;
	}

	/** Makes the program name current; uniforms then go to it. */
	public void use(String name) {
		this.name = name;
		// Also switches this object's name, so later setUniform calls go to the new program.
		GFX.gl.glUseProgram(getLoc());
	}

	/** The GL id of this shader's program. */
	public int getLoc() {
		return program(name);
	}

	public void setUniform(String uniform, float value) {
		set(uniform, loc -> GFX.gl.glUniform1f(loc, value));
	}

	/** Sets a float, vec2, vec3 or vec4 uniform by the length of value. */
	public void setUniform(String uniform, float[] value) {
		set(uniform, loc -> {
			switch (value.length) {
			case 1 -> GFX.gl.glUniform1fv(loc, 1, value, 0);
			case 2 -> GFX.gl.glUniform2fv(loc, 1, value, 0);
			case 3 -> GFX.gl.glUniform3fv(loc, 1, value, 0);
			// Any other length takes the vec4 path.
			default -> GFX.gl.glUniform4fv(loc, 1, value, 0);
			}
		});
	}

	/** Sets a uniform of this shader's program, leaving the program in use as it was. */
	private void set(String uniform, IntConsumer glUniform) {
		int[] current = new int[1];
		// glUniform writes to the program in use, so the current one is saved and put back below.
		GFX.gl.glGetIntegerv(GL2.GL_CURRENT_PROGRAM, current, 0);
		GFX.gl.glUseProgram(getLoc());
		// getLoc may build the program here on its first use.
		glUniform.accept(GFX.gl.glGetUniformLocation(getLoc(), uniform));
		GFX.gl.glUseProgram(current[0]);
	}

	/** The program made of res/shaders/pass.vert and res/shaders/name.frag. */
	static int program(String name) {
		GL2 gl = GFX.gl;
		// Ids from another GL are meaningless in this one, so the whole cache is dropped.
		if (programsOf != gl) {
			programs.clear();
			programsOf = gl;
		}
		Integer program = programs.get(name);
		if (program == null) {
			program = gl.glCreateProgram();
			// pass.vert is compiled afresh for every program; compile status is not read, so a bad
			// source surfaces as the link failure below.
			gl.glAttachShader(program, compile(GL2.GL_VERTEX_SHADER, "pass.vert"));
			gl.glAttachShader(program, compile(GL2.GL_FRAGMENT_SHADER, name + ".frag"));
			gl.glLinkProgram(program);
			int[] ok = new int[1];
			gl.glGetProgramiv(program, GL2.GL_LINK_STATUS, ok, 0);
			// The program is not cached when linking fails, so the next use tries to build it
			// again.
			if (ok[0] == 0)
				throw new IllegalStateException("Shader " + name + " does not link");
			programs.put(name, program);
		}
		return program;
	}

	private static int compile(int type, String file) {
		try {
			int shader = GFX.gl.glCreateShader(type);
			GFX.gl.glShaderSource(shader, 1, new String[] { Files.readString(Paths.get("res/shaders/" + file)) }, null, 0);
			GFX.gl.glCompileShader(shader);
			return shader;
		} catch (IOException e) {
			throw new UncheckedIOException(file, e);
		}
	}
}
