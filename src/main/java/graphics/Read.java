package graphics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * Reads an OBJ file one record (line) at a time: v, vt, vn, f (3 or 4 corners, "v", "v/vt" or
 * "v/vt/vn"), g, usemtl, mtllib, comments (#) and vertex-group records "vg group vertex weight"
 * (vertex 1-based). Other lines have type -1.
 */
public class Read {
	/**
	 * Each constant is the position of its keyword in KEYS.
	 */
	public static final int V = 0, VT = 1, VN = 2, F = 3, GRP = 4, USEMTL = 5, MTLLIB = 6, COMMENT = 7, VGRP = 8;
	private static final String[] KEYS = { "v", "vt", "vn", "f", "g", "usemtl", "mtllib", "#", "vg" };

	private BufferedReader in;
	private int type;
	private String text;
	/**
	 * Shared by v, vt, vn and the vg weight, so each accessor's value holds only until the next
	 * call to next().
	 */
	private double[] d = new double[3];
	/** Face corners as 0-based vertex indices, -1 where absent. */
	private int[] f = new int[4];
	private int vertex;

	public Read(InputStream stream) {
		in = new BufferedReader(new InputStreamReader(stream));
	}

	/** Reads the next record; false (and the file closed) at its end. */
	public boolean next() {
		String line;
		try {
			line = in.readLine();
			if (line == null) {
				// The reader is closed here, so another call to next() after this throws
				// UncheckedIOException.
				in.close();
				return false;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		line = line.trim();
		// A blank line matches no key and keeps type -1.
		String[] t = line.split("\\s+");
		type = -1;
		for (int i = 0; i < KEYS.length; i++)
			if (t[0].equals(KEYS[i]))
				type = i;
		// A '#' with text attached, as in "#note", is a comment even though its first token is not
		// "#".
		if (line.startsWith("#"))
			type = COMMENT;
		// Reset every record, so a three-corner face reads -1 as its fourth corner, not the last
		// face's value.
		Arrays.fill(f, -1);
		// Faces keep at most four corners and only the vertex index before any '/', made 0-based:
		// "5/2/1" gives 4.
		if (type == COMMENT)
			text = line.substring(1).trim();
		else if (type == F)
			for (int i = 1; i < t.length && i <= 4; i++)
				f[i - 1] = Integer.parseInt(t[i].split("/")[0]) - 1;
		else if (type == GRP || type == USEMTL || type == MTLLIB)
			text = t[1];
		else if (type == VGRP) {
			// Expects group, 1-based vertex and weight in that order; the weight goes to d[0].
			text = t[1];
			vertex = Integer.parseInt(t[2]);
			d[0] = Double.parseDouble(t[3]);
		} else if (type == V || type == VT || type == VN)
			for (int i = 1; i < t.length && i <= 3; i++)
				d[i - 1] = Double.parseDouble(t[i]);
		return true;
	}

	public int type() {
		return type;
	}

	public double dV1() {
		return d[0];
	}

	public double dV2() {
		return d[1];
	}

	public double dV3() {
		return d[2];
	}

	public double dVT1() {
		return d[0];
	}

	public double dVT2() {
		return d[1];
	}

	public double dVN1() {
		return d[0];
	}

	public double dVN2() {
		return d[1];
	}

	public double dVN3() {
		return d[2];
	}

	public int iF1() {
		return f[0];
	}

	public int iF2() {
		return f[1];
	}

	public int iF3() {
		return f[2];
	}

	public int iF4() {
		return f[3];
	}

	public String sGRP() {
		return text;
	}

	public String sUSEMTL() {
		return text;
	}

	/** The mtllib record's file. */
	public String sMTLLIB() {
		return text;
	}

	/** A comment's text after the '#'. */
	public String sCOMMENT() {
		return text;
	}

	public String sVGRP() {
		return text;
	}

	/** The vertex-group record's 1-based vertex. */
	public int iVGRP() {
		return vertex;
	}

	public double dVGRP() {
		return d[0];
	}
}
