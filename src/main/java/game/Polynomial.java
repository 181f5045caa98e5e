package game;

/**
 * Polynomial roots.
 */
public class Polynomial {
	/**
	 * The real roots of x^3 + a x^2 + b x + c, each times scale, in the first slots; slots without
	 * a real root hold none.
	 */
	public static double[] cub(double a, double b, double c, int scale, int none) {
		// Substitutes x = t - a/3 to get the form t^3 + p t + q.
		double p = b - a * a / 3, q = 2 * a * a * a / 27 - a * b / 3 + c, shift = -a / 3;
		double disc = q * q / 4 + p * p * p / 27;
		double[] roots = { none, none, none };
		// One real root. E.g. a = b = 0, c = -8: p = 0, q = -8, disc = 16, root cbrt(8) + cbrt(0)
		// = 2, times scale.
		if (disc > 0 || p == 0) {
			roots[0] = (Math.cbrt(-q / 2 + Math.sqrt(disc)) + Math.cbrt(-q / 2 - Math.sqrt(disc)) + shift) * scale;
		} else {
			// The clamp keeps acos defined when rounding pushes its argument just past ±1.
			double m = 2 * Math.sqrt(-p / 3), t = Math.acos(Math.max(-1, Math.min(1, 3 * q / (p * m)))) / 3;
			// Three real roots, found by the trigonometric form.
			for (int k = 0; k < 3; k++)
				roots[k] = (m * Math.cos(t - 2 * Math.PI * k / 3) + shift) * scale;
		}
		return roots;
	}
}
