/*
 * Loads a triangle mesh from an OBJ asset into flat arrays, with optional material runs and
 * per-vertex bone groups, and draws it through OpenGL buffer objects. The constructor parses the
 * file, splits quads into triangles and fills direct buffers, while GL names are only generated on
 * the first render(). The skinning and deformation methods (updateToArmature, setBones,
 * extendAlongNormals, emptyBones) write transformedVertices and set vboOutdated, and the next
 * render() re-uploads the vertex and normal buffers from the transformed arrays. softCopy builds a
 * second model that shares the parsed arrays but owns its own vertex and normal buffers.
 */
package graphics;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashMap;

import calc.V3D;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;

import com.jogamp.opengl.GL;

public class Model {
	private static HashMap<String, Model> models = new HashMap<String, Model>();
	String objName;
	String mtllib;
	HashMap<String, Integer> groupMap = new HashMap<String, Integer>();
	String[] groupNames = new String[0];
	int[] groupIndices = new int[0];
	float[] vertices = new float[0];
	float[] transformedVertices;
	/**
	 * Indexed by vertex: each entry lists group indices into groupNames, with the weight at the
	 * same position in vertexGroupInfluence; vertices never named by a group line stay null.
	 */
	int[][] vertexGroups = new int[0][];
	float[][] vertexGroupInfluence = new float[0][];
	float[] normals = new float[0];
	float[] transformedNormals;
	float[] texCoords = new float[0];
	int[] faceTuples = new int[0];
	Material[] faceMaterials = new Material[1];
	/**
	 * Start offsets into faceTuples of each material run, paired by position with faceMaterials;
	 * after loading, one last entry holds faceTuples.length, so run i spans entries i to i + 1.
	 */
	int[] faceMaterialIndices = { 0 };
	public Armature armature;
	/** The root bone of the armature, or null. */
	public Bone bone;
	public float[] color = { 1, 1, 1, 1 };
	int vertexVbo;
	int normalVbo;
	int texCoordVbo;
	int indexVbo;
	FloatBuffer vertexData;
	FloatBuffer normalData;
	FloatBuffer texCoordData;
	IntBuffer indexData;
	int vertexStride;
	int normalPointer;
	int vertexPointer;
	int texCoordPointer;
	private boolean vboOutdated;
	public boolean useMaterials;
	public boolean isInUse;
	
	/* always loads a fresh model; the shared models map is not consulted */
	public static Model get(String name, Armature armature) {
		return new Model(name, armature);
	}
	
	
	/*obj loading, model objects and basic initialization does NOT require graphics context
	 * Buffer objects do however; they are created on the first render()*/
	private Model(String name, Armature armature) {
		Read reader = new Read(MinecraftAssets.get(Assets.MODELS + name + ".obj"));
		HashMap<String, Material> materials = new HashMap<String, Material>();

		objName = name;

		while (reader.next()) {
			if (reader.type() == Read.MTLLIB) {
				mtllib = reader.sMTLLIB();
				for (Material material : Material.get(mtllib, objName)) {
					materials.put(material.name, material);
				}
			} else if (reader.type() == Read.GRP) {
				// The group's index is its position in groupNames, taken before the arrays grow.
				groupMap.put(reader.sGRP(), groupNames.length);

				groupNames = Arrays.copyOf(groupNames, groupNames.length + 1);
				groupIndices = Arrays.copyOf(groupIndices, groupIndices.length + 1);

				groupNames[groupNames.length - 1] = reader.sGRP();
				groupIndices[groupIndices.length - 1] = 0;
			} else if (reader.type() == Read.V) {
				vertices = Arrays.copyOf(vertices, vertices.length + 3);
				vertices[vertices.length - 3] = (float) reader.dV1();
				vertices[vertices.length - 2] = (float) reader.dV2();
				vertices[vertices.length - 1] = (float) reader.dV3();
			} else if (reader.type() == Read.VGRP) {
				// Group weights are kept only once an armature has been set by an earlier F
				// comment line.
				if (this.armature == null) {
					continue;
				}

				String groupName = reader.sVGRP();
				if (!groupMap.containsKey(groupName)) {
					groupMap.put(groupName, groupNames.length);

					groupNames = Arrays.copyOf(groupNames, groupNames.length + 1);
					groupIndices = Arrays.copyOf(groupIndices, groupIndices.length + 1);

					groupNames[groupNames.length - 1] = reader.sVGRP();
					groupIndices[groupIndices.length - 1] = 0;
				}

				int groupIndex = groupMap.get(groupName);

				// The reader's vertex number is 1-based; growing to vertexIndex + 1 leaves any
				// skipped vertices null.
				int vertexIndex = reader.iVGRP() - 1;
				if (vertexGroups.length <= vertexIndex) {
					vertexGroups = Arrays.copyOf(vertexGroups, vertexIndex + 1);
					vertexGroupInfluence = Arrays.copyOf(vertexGroupInfluence, vertexIndex + 1);
				}
				if (vertexGroups[vertexIndex] == null) {
					vertexGroups[vertexIndex] = new int[0];
					vertexGroupInfluence[vertexIndex] = new float[0];
				}
				vertexGroups[vertexIndex] = Arrays.copyOf(vertexGroups[vertexIndex],
						vertexGroups[vertexIndex].length + 1);
				vertexGroupInfluence[vertexIndex] = Arrays.copyOf(vertexGroupInfluence[vertexIndex],
						vertexGroupInfluence[vertexIndex].length + 1);
				vertexGroups[vertexIndex][vertexGroups[vertexIndex].length - 1] = groupIndex;
				vertexGroupInfluence[vertexIndex][vertexGroupInfluence[vertexIndex].length - 1] = (float) reader.dVGRP();
			} else if (reader.type() == Read.VT) {
				texCoords = Arrays.copyOf(texCoords, texCoords.length + 2);
				texCoords[texCoords.length - 2] = (float) reader.dVT1();
				texCoords[texCoords.length - 1] = (float) reader.dVT2();
			} else if (reader.type() == Read.VN) {
				normals = Arrays.copyOf(normals, normals.length + 3);
				normals[normals.length - 3] = (float) reader.dVN1();
				normals[normals.length - 2] = (float) reader.dVN2();
				normals[normals.length - 1] = (float) reader.dVN3();
			} else if (reader.type() == Read.USEMTL) {
				// A material switch starts a new face run where the running one ends; a usemtl before
				// any face gives the first run (which starts at 0) its material instead.
				int index = faceTuples.length;
				if (index > 0) {
					faceMaterialIndices = Arrays.copyOf(faceMaterialIndices, faceMaterialIndices.length + 1);
					faceMaterials = Arrays.copyOf(faceMaterials, faceMaterials.length + 1);
				}
				faceMaterialIndices[faceMaterialIndices.length - 1] = index;
				
				Material mat = materials.get(reader.sUSEMTL());
				if(mat == null) mat = new Material("DEFAULT", null, null, null, 1);
				faceMaterials[faceMaterials.length - 1] = mat;
			} else if (reader.type() == Read.F) {
				// A fourth index other than -1 makes the face a quad, stored as a second triangle
				// 3, 4, 1 after the first 1, 2, 3, so both share the 1–3 diagonal.
				if (reader.iF1() != -1) {
					faceTuples = Arrays.copyOf(faceTuples, faceTuples.length + 3);
					faceTuples[faceTuples.length - 3] = reader.iF1();
					faceTuples[faceTuples.length - 2] = reader.iF2();
					faceTuples[faceTuples.length - 1] = reader.iF3();
				}
				if (reader.iF4() != -1) {
					faceTuples = Arrays.copyOf(faceTuples, faceTuples.length + 3);
					faceTuples[faceTuples.length - 3] = reader.iF3();
					faceTuples[faceTuples.length - 2] = reader.iF4();
					faceTuples[faceTuples.length - 1] = reader.iF1();
				}
			} else if (reader.type() == Read.COMMENT) {
				String comment = reader.sCOMMENT();
				if (comment.charAt(0) == 'F') {
					// The text from the third character up to the first comma names the armature
					// file; for "F rig,..." that is "rig".
					String armFile = comment.substring(2, comment.indexOf(','));

					if (armature == null) {
						this.armature = Armature.get(armFile);
					} else if (!armature.name.equals(armFile)) {
						// armature name mismatch: leave this.armature unset
					} else {
						this.armature = armature;
					}
				}
			}
		}

		// An armature passed in under another name leaves this.armature null, so bone is null too.
		bone = this.armature == null ? null : this.armature.bone;

		// Closes the last run; for example a usemtl before any face, six indices, a second usemtl
		// and six more give {0, 6}, and this makes it {0, 6, 12}.
		faceMaterialIndices = Arrays.copyOf(faceMaterialIndices, faceMaterialIndices.length + 1);
		faceMaterialIndices[faceMaterialIndices.length - 1] = faceTuples.length;
		
		// Transformed arrays start zero-filled and are not uploaded while vboOutdated stays false,
		// so render draws the loaded vertices until a deformation method runs.
		transformedVertices = new float[vertices.length];
		transformedNormals = new float[normals.length];
		
		vertexData = Buffers.newDirectFloatBuffer(vertices.length);
		vertexData.put(vertices);
		vertexData.flip();
		
		normalData = Buffers.newDirectFloatBuffer(normals.length);
		normalData.put(normals);
		normalData.flip();
		
		this.texCoordData = Buffers.newDirectFloatBuffer(texCoords.length);
		this.texCoordData.put(texCoords);
		this.texCoordData.flip();
		
		this.indexData = Buffers.newDirectIntBuffer(faceTuples.length);
		this.indexData.put(faceTuples);
		this.indexData.flip();
		
		vboOutdated = false;

	}
	
	/**
	 * Skips OBJ loading; softCopy overwrites every field set here with the source model's values.
	 */
	private Model() {
		this.vertexStride = 0;
		this.normalPointer = 0;
		this.vertexPointer = 3;
		this.texCoordPointer = 7;
		this.vboOutdated = false;
	}


	public Model softCopy(Armature armature) {
		Model copy = new Model();
		copy.objName = objName;
		copy.mtllib = mtllib;
		// Parsed arrays and maps, transformedVertices and transformedNormals included, are the
		// same objects as this model's, so deforming either model writes into both.
		copy.groupMap = groupMap;
		copy.groupNames = groupNames;
		copy.groupIndices = groupIndices;
		copy.vertices = vertices;
		copy.transformedVertices = transformedVertices;
		copy.vertexGroups = vertexGroups;
		copy.vertexGroupInfluence = vertexGroupInfluence;
		copy.normals = normals;
		copy.transformedNormals = transformedNormals;
		copy.texCoords = texCoords;
		copy.faceTuples = faceTuples;
		copy.faceMaterials = faceMaterials;
		copy.faceMaterialIndices = faceMaterialIndices;
		
		/* MUST BE COPIES */
		copy.vertexData = Buffers.newDirectFloatBuffer(vertexData.capacity());
		// The whole buffer is copied through a rewound duplicate, so this model's position and
		// limit stay.
		copy.vertexData.put(vertexData.duplicate().rewind());
		copy.vertexData.flip();
		
		copy.normalData = Buffers.newDirectFloatBuffer(normalData.capacity());
		copy.normalData.put(normalData.duplicate().rewind());
		copy.normalData.flip();
		
		// Texture coordinates and indices are never rewritten after loading, so both models use
		// the same buffers.
		copy.texCoordData = texCoordData;
		
		copy.indexData = indexData;
		
		copy.vertexStride = vertexStride;
		copy.normalPointer = normalPointer;
		copy.vertexPointer = vertexPointer;
		copy.texCoordPointer = texCoordPointer;
		
		copy.vboOutdated = vboOutdated;
		// The armature passed in replaces this model's one, while bone keeps its default null.
		copy.armature = armature;
		
		return copy;
	}

	/**
	 * Generated names are not zero, which is how render tells that setup has run.
	 */
	private void setupBuffers() {
		IntBuffer ids = Buffers.newDirectIntBuffer(4);
		GFX.gl.glGenBuffers(4, ids);
		vertexVbo = ids.get(0);
		normalVbo = ids.get(1);
		texCoordVbo = ids.get(2);
		indexVbo = ids.get(3);
	}

	private void bindBuffers() {
		GFX.gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, vertexVbo);
		// Sizes are in bytes: capacity << 2 gives four bytes per float or int, the whole buffer
		// however far it was read.
		GFX.gl.glBufferData(GL2.GL_ARRAY_BUFFER, vertexData.capacity() << 2, vertexData, GL2.GL_STREAM_DRAW);

		GFX.gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, normalVbo);
		GFX.gl.glBufferData(GL2.GL_ARRAY_BUFFER, normalData.capacity() << 2, normalData, GL2.GL_STREAM_DRAW);

		GFX.gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, texCoordVbo);
		GFX.gl.glBufferData(GL2.GL_ARRAY_BUFFER, texCoordData.capacity() << 2, texCoordData, GL2.GL_STREAM_DRAW);

		GFX.gl.glBindBuffer(GL2.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
		GFX.gl.glBufferData(GL2.GL_ELEMENT_ARRAY_BUFFER, indexData.capacity() << 2, indexData, GL2.GL_STREAM_DRAW);
	}

	/**
	 * Needs an armature; all of the skinned result lands in transformedVertices and
	 * transformedNormals.
	 */
	public void updateToArmature() {
		armature.skinAll(vertices, transformedVertices, normals, transformedNormals, groupNames, vertexGroups,
				vertexGroupInfluence);
		
		vboOutdated = true;
	}
	
	public void extendAlongNormals(float amount) {
		// normals must hold one entry per vertex coordinate, in the same order as vertices.
		for(int i = 0; i < vertices.length; i++) {
			transformedVertices[i] = vertices[i] + amount * normals[i];
		}
		
		vboOutdated = true;
	}

	/** Skins the model by its armature's bones, amount of the way from the rest pose. */
	public void setBones(float amount) {
		updateToArmature();
		for (int i = 0; i < vertices.length; i++) {
			// Blends linearly from rest to the skinned position: a coordinate at 2 skinned to 6
			// with amount 0.5 ends at 2 + 0.5 * 4 = 4; normals stay fully skinned.
			transformedVertices[i] = vertices[i] + amount * (transformedVertices[i] - vertices[i]);
		}
	}

	/** Moves each vertex with groups amount of the way onto its bones' heads; 1 hides those parts. */
	public void emptyBones(float amount) {
		// Vertices without groups keep their rest positions from this copy.
		System.arraycopy(vertices, 0, transformedVertices, 0, vertices.length);
		for (int i = 0; i < vertexGroups.length; i++) {
			if (vertexGroups[i] == null) {
				continue;
			}
			V3D p = new V3D();
			float sum = 0;
			for (int g = 0; g < vertexGroups[i].length; g++) {
				// Weighted sum of the heads (c0) of the bones named by this vertex's groups; with
				// weights 0.25 and 0.75 the target is 0.25 * headA + 0.75 * headB.
				p.addScaledVec(armature.getBone(groupNames[vertexGroups[i][g]]).c0, vertexGroupInfluence[i][g]);
				sum += vertexGroupInfluence[i][g];
			}
			// Dividing by the weight sum turns the target into a weighted mean, and the offset
			// toward it is scaled by amount, so 0 leaves the vertex and 1 puts it on the target.
			p.scale(1 / sum).sub(new V3D(vertices[3 * i], vertices[3 * i + 1], vertices[3 * i + 2])).scale(amount);
			transformedVertices[3 * i] += p.x;
			transformedVertices[3 * i + 1] += p.y;
			transformedVertices[3 * i + 2] += p.z;
		}
		vboOutdated = true;
	}

	public void render() {		
		isInUse = true;
		
		// Buffer names and first uploads wait for the first render, since they need GFX.gl to hold
		// a current context.
		if(vertexVbo == 0) {
			setupBuffers();
			bindBuffers();
		}
		
		GFX.gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
		GFX.gl.glEnableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
		GFX.gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
		
		GFX.gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, vertexVbo);
		// Refills the direct buffer from position 0 and uploads the whole of it.
		if (vboOutdated) {
			vertexData.clear();
			vertexData.put(transformedVertices);
			vertexData.flip();
			GFX.gl.glBufferData(GL2.GL_ARRAY_BUFFER, vertexData.capacity() << 2, vertexData, GL2.GL_STREAM_DRAW);
		}
		GFX.gl.glVertexPointer(3, GL.GL_FLOAT, vertexStride, vertexPointer);

		GFX.gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, normalVbo);
		if (vboOutdated) {
			normalData.clear();
			normalData.put(transformedNormals);
			normalData.flip();
			GFX.gl.glBufferData(GL2.GL_ARRAY_BUFFER, normalData.capacity() << 2, normalData, GL2.GL_STREAM_DRAW);
			// The flag is cleared only after normals are uploaded too, so both arrays go up in the
			// same call.
			vboOutdated = false;
		}
		GFX.gl.glNormalPointer(GL.GL_FLOAT, vertexStride, normalPointer);

		GFX.gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, texCoordVbo);
		GFX.gl.glTexCoordPointer(2, GL.GL_FLOAT, vertexStride, texCoordPointer);

		GFX.gl.glBindBuffer(GL2.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
		GFX.gl.glColor4fv(color, 0);
		for (int i = 0; i < faceMaterialIndices.length - 1; i++) {
			// A run's material is bound before it is drawn; a first run before any usemtl has none.
			if (useMaterials && faceMaterials[i] != null) {
				faceMaterials[i].bind();
			}
			// Count is the run's index span, and the offset is in bytes, four per int index,
			// widened to long for the call.
			GFX.gl.glDrawElements(GL2.GL_TRIANGLES, faceMaterialIndices[i + 1] - faceMaterialIndices[i],
					GL.GL_UNSIGNED_INT, (long) faceMaterialIndices[i] << 2);
		}
		
		// Material binding may have left textures on units 0 and 1; both are turned off and unit 0
		// is left active.
		if (useMaterials) {
			GFX.gl.glActiveTexture(GL2.GL_TEXTURE0);
			GFX.gl.glDisable(GL2.GL_TEXTURE_2D);
			GFX.gl.glActiveTexture(GL2.GL_TEXTURE1);
			GFX.gl.glDisable(GL2.GL_TEXTURE_2D);
			GFX.gl.glActiveTexture(GL2.GL_TEXTURE0);
		}
		
		GFX.gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
		GFX.gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
		GFX.gl.glDisableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
		
		GFX.gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, 0);
		GFX.gl.glBindBuffer(GL2.GL_ELEMENT_ARRAY_BUFFER, 0);
		
		isInUse = false;
	}
	
	/**
	 * Takes the GL to use instead of GFX.gl, and needs the same context that generated the names.
	 */
	public void dispose(GL gl) {
		gl.glDeleteBuffers(4, new int[] { vertexVbo, normalVbo, texCoordVbo, indexVbo }, 0);
	}

	public void setArmature(Armature armature) {
		this.armature = armature;
	}
}
