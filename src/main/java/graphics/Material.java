package graphics;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

/**
 * This holds one named material from a material library. The mtllib and name fields together
 * identify where it came from.
 */
public class Material {
    public String mtllib;
    public String name;
    public int index;
    public float[] ambientColor, diffuseColor, specularColor, emitColor;
    public int specularWeight;
    public float alpha;
    public boolean textureOverride;
    Tex diffuseTex;
    /** The material with OpenGL's default colours. */
    public Material(String mtllib, String name, int index) {
        this(mtllib, name, index, null, null, null, 0, 1, null);
    }
    /**
     * specularWeight arrives here as a float, but the field that stores it is an int.
     * Colours are r, g, b (null for OpenGL's default); diffuseTexName is a path under
     * res/textures, or null.
     */
    public Material(String mtllib, String name, int index, float[] ambientColor,
            float[] diffuseColor, float[] specularColor, float specularWeight,
            float alpha, String diffuseTexName) {
        this.mtllib = mtllib;
        this.name = name;
        this.index = index;
        this.ambientColor = rgba(ambientColor, .2f);
        this.diffuseColor = rgba(diffuseColor, .8f);
        this.specularColor = rgba(specularColor, 0);
        emitColor = rgba(null, 0);
        this.specularWeight = (int) specularWeight;
        setAlpha(alpha);
        diffuseTex = diffuseTexName == null ? null : new Tex(diffuseTexName);
    }
    /** The material name with OpenGL's default colours where a colour is null. */
    public Material(String name, float[] ambientColor, float[] diffuseColor, float[] specularColor, float alpha) {
        this(null, name, 0, ambientColor, diffuseColor, specularColor, 0, alpha, null);
    }
    private static float[] rgba(float[] rgb, float grey) {
        float[] c = rgb == null ? new float[] {grey, grey, grey} : rgb;
        c = Arrays.copyOf(c, 4);
        c[3] = 1;
        return c;
    }
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        diffuseColor[3] = alpha;
    }
    /** Applies the colours; flags bit 1 also binds the diffuse texture, if any, on unit 0. */
    public void enable(int flags) {
        GL2 gl = GFX.gl;
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, ambientColor, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE, diffuseColor, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, specularColor, 0);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, emitColor, 0);
        gl.glMateriali(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS, Math.min(128, specularWeight));
        gl.glColor4fv(diffuseColor, 0);
        if ((flags & 1) != 0 && diffuseTex != null)
            diffuseTex.enable(0);
    }
    public void disable() {
        if (diffuseTex != null)
            diffuseTex.disable();
    }
    /** Applies the material, with its texture unless textureOverride. */
    public void bind() {
        enable(textureOverride ? 0 : 1);
    }
    /**
     * The materials of res/models/mtllib (newmtl, Ka, Kd, Ks, Ns, d, map_Kd), numbered in order;
     * objName names the model that asked.
     */
    public static Material[] get(String mtllib, String objName) {
        ArrayList<Material> list = new ArrayList<Material>();
        String name = null, tex = null;
        float[][] k = new float[3][];
        float ns = 0, d = 1;
        try {
            for (String line : Files.readAllLines(Paths.get(Assets.MODELS + mtllib))) {
                String[] w = line.trim().split("\\s+");
                switch (w[0]) {
                case "newmtl" -> {
                    if (name != null)
                        list.add(new Material(mtllib, name, list.size(), k[0], k[1], k[2], ns, d, tex));
                    name = w[1];
                    tex = null;
                    k = new float[3][];
                    ns = 0;
                    d = 1;
                }
                case "Ka", "Kd", "Ks" -> k["adsx".indexOf(w[0].charAt(1))] = new float[] {
                        Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])};
                case "Ns" -> ns = Float.parseFloat(w[1]);
                case "d" -> d = Float.parseFloat(w[1]);
                case "map_Kd" -> tex = w[w.length - 1];
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(mtllib + " for " + objName, e);
        }
        if (name != null)
            list.add(new Material(mtllib, name, list.size(), k[0], k[1], k[2], ns, d, tex));
        return list.toArray(new Material[0]);
    }
}
