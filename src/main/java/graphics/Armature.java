package graphics;

import calc.V3D;

import game.TailLink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bones read from text files under res/models/. Rest file: one bone a line, "name parent x y z"
 * (the head; parent "-" for the root, parents before children); animation file: "name x y z
 * angle ax ay az", the bone's ani (offset and turn about an axis); shove file: "name x y z",
 * added to the bone's head by shove().
 */
public class Armature {
	/**
	 * Keyed by rest file name; only get() fills it.
	 */
	private static HashMap<String, Armature> armatures = new HashMap<String, Armature>();
	public String name;
	/** The root bone. */
	public Bone bone;
	private ArrayList<Bone> bones = new ArrayList<Bone>();
	private HashMap<String, Bone> names = new HashMap<String, Bone>();
	private HashMap<Bone, V3D> shoves = new HashMap<Bone, V3D>();

	/** The armature of a rest file with neither animation nor shove, loaded once and shared. */
	public static Armature get(String file) {
		return armatures.computeIfAbsent(file, f -> new Armature(f, null, null));
	}

	public Armature(String rest, String anim, String shove) {
		name = rest;
		for (String[] t : lines(rest)) {
			// The parent is looked up by name and must appear on an earlier line; an unknown
			// parent gives null, which makes the bone a root.
			Bone b = new Bone(t[0], names.get(t[1]), new V3D(d(t[2]), d(t[3]), d(t[4])));
			// When there are several parentless bones, the last one becomes bone.
			if (b.parent == null)
				bone = b;
			bones.add(b);
			names.put(t[0], b);
		}
		// An animation line naming no bone throws.
		for (String[] t : lines(anim))
			getBone(t[0]).setAni(d(t[1]), d(t[2]), d(t[3]), d(t[4]), d(t[5]), d(t[6]), d(t[7]));
		for (String[] t : lines(shove))
			shoves.put(getBone(t[0]), new V3D(d(t[1]), d(t[2]), d(t[3])));
		// Places every bone in its ani pose; a rest file with no root throws here.
		bone.render(0);
	}

	public Bone getBone(String name) {
		return names.get(name);
	}

	/** The bone on that line of the rest file, from 0. */
	public Bone getBone(int index) {
		return bones.get(index);
	}

	/** count TailLinks, linked prev to next, on the bones prefix0, prefix1, ... */
	public TailLink[] createChain(String prefix, int count) {
		TailLink[] chain = new TailLink[count];
		// chain is handed to the first link, which starts at the bone index of prefix0, and is
		// returned as the link leaves it.
		new TailLink(new V3D(), 0, chain, 0, count, this, bones.indexOf(getBone(prefix + 0)), null);
		return chain;
	}

	/** Moves the shoved bones' heads by their shoves. */
	public void shove() {
		// Each call adds the shoves again, on top of the heads render() placed.
		shoves.forEach((b, v) -> b.c0.add(v));
	}

	/**
	 * Writes into tv and tn each vertex and normal of v and n moved by the bones its groups name
	 * (groups[i] indexes groupNames; weights[i] their weights); vertices without groups stay.
	 */
	public void skinAll(float[] v, float[] tv, float[] n, float[] tn, String[] groupNames,
			int[][] groups, float[][] weights) {
		// Copies first, so vertices without groups keep their values.
		System.arraycopy(v, 0, tv, 0, v.length);
		System.arraycopy(n, 0, tn, 0, n.length);
		for (int i = 0; i < groups.length; i++) {
			if (groups[i] == null)
				continue;
			V3D p = new V3D(), q = new V3D();
			float sum = 0;
			for (int g = 0; g < groups[i].length; g++) {
				Bone b = getBone(groupNames[groups[i][g]]);
				float w = weights[i][g];
				sum += w;
				// The vertex is taken relative to the bone's rest head, turned into the bone's
				// axes and moved to its head.
				p.add(b.local(new V3D(v[3 * i], v[3 * i + 1], v[3 * i + 2]).sub(b.rest)).add(b.c0).scale(w));
				// Normals are only turned, never moved, and are not divided by the weight sum.
				q.add(b.local(new V3D(n[3 * i], n[3 * i + 1], n[3 * i + 2])).scale(w));
			}
			// Divides by the weight sum: weights 1 and 3 give 25% and 75%. A zero sum gives
			// infinities or NaN.
			p.scale(1 / sum);
			tv[3 * i] = p.x;
			tv[3 * i + 1] = p.y;
			tv[3 * i + 2] = p.z;
			tn[3 * i] = q.x;
			tn[3 * i + 1] = q.y;
			tn[3 * i + 2] = q.z;
		}
	}

	/** The words of each line of a text file under res/models/, skipping blank and '#' lines; none for null. */
	public static List<String[]> lines(String file) {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		if (file == null)
			return lines;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(MinecraftAssets.get(Assets.MODELS + file)))) {
			// Words are split on runs of whitespace; only whole lines starting with '#' are
			// skipped.
			for (String line = in.readLine(); line != null; line = in.readLine())
				if (!line.isBlank() && !line.trim().startsWith("#"))
					lines.add(line.trim().split("\\s+"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return lines;
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}
}
