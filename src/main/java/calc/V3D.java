package calc;

import java.nio.FloatBuffer;

/**
 * A point or vector x, y, z with a 3x3 basis vec (rows: x, y, z axes; identity by default).
 * add*, sub, scale*, normalize*, crossEq, project and pure* change this vector; plus* return a new one.
 * Arithmetic acts on x, y, z only; the constructors and clone() copy the basis too.
 */
public class V3D implements Cloneable {
	/**
	 * Its fields are public, so any change to ZERO shows for every user.
	 */
	public static final V3D ZERO = new V3D();

	public float x, y, z;
	/**
	 * Each instance gets its own basis array, unless x0() shares one.
	 */
	public float[][] vec = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };

	public V3D() {
	}

	/**
	 * Values are stored as float.
	 */
	public V3D(double x, double y, double z) { pureSet(x, y, z); }

	/** Deep copy of v, basis included. */
	public V3D(V3D v) {
		pureSet(v);
		// Copies each row, so the copy's basis is independent of v's.
		for (int i = 0; i < 3; i++) vec[i] = v.vec[i].clone();
	}

	/** Copy of v scaled by s. */
	public V3D(V3D v, double s) { this(v); scale(s); }

	/** From a column-major 4x4 matrix: vec rows are its first three columns, x, y, z its diagonal (axis scales). */
	public V3D(FloatBuffer m) {
		// Column-major: column i starts at index i * 4, so vec[i] takes the first three entries of
		// column i.
		for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) vec[i][j] = m.get(i * 4 + j);
		pureSet(vec[0][0], vec[1][1], vec[2][2]);
	}

	@Override
	public V3D clone() { return new V3D(this); }

	/** A copy of this point (x, y, z) sharing this basis array, so whoever reads or writes its vec[0] (x axis) reaches this one's. */
	public V3D x0() { V3D v = new V3D(x, y, z); v.vec = vec; return v; }

	/** As x0(), handed on for its y axis row vec[1]. */
	public V3D y0() { return x0(); }

	/** As x0(), handed on for its z axis row vec[2]. */
	public V3D z0() { return x0(); }

	public void pureSet(double x, double y, double z) { this.x = (float) x; this.y = (float) y; this.z = (float) z; }

	public void pureSet(V3D v) { pureSet(v.x, v.y, v.z); }

	public void pureAdd(V3D v) { add(v); }

	public void pureSub(V3D v) { sub(v); }

	/** this = a - b. */
	public void pureSub(V3D a, V3D b) { pureSet(a.x - b.x, a.y - b.y, a.z - b.z); }

	/** this = v * s. */
	public V3D pureScale(double s, V3D v) { pureSet(v.x * s, v.y * s, v.z * s); return this; }

	/** this = v * s. */
	public void scaleSet(V3D v, double s) { pureScale(s, v); }

	/**
	 * All arithmetic goes through pureSet, so each result is rounded to float.
	 */
	public V3D add(double x, double y, double z) { pureSet(this.x + x, this.y + y, this.z + z); return this; }

	public V3D add(V3D v) { return add(v.x, v.y, v.z); }

	/** this += v * s. */
	public V3D addScaledVec(V3D v, double s) { return add(v.x * s, v.y * s, v.z * s); }

	public V3D sub(V3D v) { return add(-v.x, -v.y, -v.z); }

	/** this -= v * s. */
	public V3D sub(V3D v, double s) { return addScaledVec(v, -s); }

	/** Subtracts s from each component. */
	public V3D sub(double s) { return add(-s, -s, -s); }

	public V3D scale(double s) { return pureScale(s, this); }

	/** A new vector this + v. */
	public V3D plus(V3D v) { return new V3D(this).add(v); }

	/** A new vector this + v * s. */
	public V3D plusScaledVec(V3D v, double s) { return new V3D(this).addScaledVec(v, s); }

	/** this = this x v (cross product). */
	public V3D crossEq(V3D v) { pureSet(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x); return this; }

	public double dot(V3D v) { return x * v.x + y * v.y + z * v.z; }

	public double magnitude2() { return dot(this); }

	public double magnitude() { return Math.sqrt(magnitude2()); }

	/**
	 * A zero vector gives 1 / 0 times 0, so every component becomes NaN.
	 */
	public V3D normalize() { return scale(1 / magnitude()); }

	/** Rescales this to length len. */
	public void normalize2(double len) { scale(len / magnitude()); }

	/** Sets this to length len along the direction (x, y, z). */
	public void dir(double len, double x, double y, double z) { pureSet(x, y, z); normalize2(len); }

	/** Writes into out a times this vector's part along n plus b times its part across n. */
	public void proj(V3D n, double a, double b, V3D out) {
		// E.g. this (2, 3, 0), n (1, 0, 0): a = 1, b = 0 gives (2, 0, 0); a = 0, b = 1 gives (0,
		// 3, 0). A zero n divides by zero.
		double k = (a - b) * dot(n) / n.magnitude2();
		// All three arguments are read before pureSet writes, so out may be this.
		out.pureSet(b * x + k * n.x, b * y + k * n.y, b * z + k * n.z);
	}

	/** Replaces this by its part along n. */
	public V3D project(V3D n) { proj(n, 1, 0, this); return this; }

	/** The basis scale: length of its x axis row. */
	public double getScale() { return Math.sqrt(vec[0][0] * vec[0][0] + vec[0][1] * vec[0][1] + vec[0][2] * vec[0][2]); }
}
