package graphics;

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
    public Material(String mtllib, String name, int index) {
        throw new Error("Unresolved compilation problems: \n\tThe import javax.media.opengl cannot be resolved\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    /**
     * specularWeight arrives here as a float, but the field that stores it is an int.
     */
    public Material(String mtllib, String name, int index, float[] ambientColor,
            float[] diffuseColor, float[] specularColor, float specularWeight,
            float alpha, String diffuseTexName) {
        throw new Error("Unresolved compilation problems: \n\tThe import javax.media.opengl cannot be resolved\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public void setAlpha(float alpha2) {
        throw new Error("Unresolved compilation problem: \n");
    }
    public void enable(int flags) {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
    public void disable() {
        throw new Error("Unresolved compilation problems: \n\tGL2 cannot be resolved to a type\n\tGL2 cannot be resolved to a type\n");
    }
}
