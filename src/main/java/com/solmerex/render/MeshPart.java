/*
 * Turns one mesh-part record from a byte array into per-corner float buffers for drawing:
 * positions, two texture sets, normals, bitangents, tangents, and four blend weights with tint
 * indices. It also keeps the record's bone, key, joint and weight entries and its raw animation
 * frames. load reads the record in a fixed section order, checking each count against the bytes
 * left with checkCount and each index array with checkIndices. It expands the indexed sections by
 * triangle corner through the shared scratch array triangleVerts before building their buffers.
 * positions, triangles and triangleVerts outlive load so that buildFrame can decode one stored
 * frame at a time and cache its expanded positions in frameBuffers. The transform methods keep
 * inverseMatrix in step with worldMatrix, with bindMatrix holding the pose from load; init must
 * run before reset and load, as both constructors do, because it allocates the matrices load
 * writes into.
 */
package com.solmerex.render;

import android.opengl.Matrix;

import com.solmerex.game.VertexArrays;
import com.solmerex.game.Vector3;
import com.solmerex.util.MathUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * MeshPart: A part of a mesh.
 *
 * Contains vertex data, transform matrices, a rotation matrix, textures and animation frames.
 */
public class MeshPart {
    // Vertex indices
    private short[] triangles;
    /**
     * The position, normal, bitangent and tangent buffers built by load hold triangleCount * 9
     * floats, three per corner, since triangles stores three vertex indices per triangle.
     */
    public int triangleCount; // Number of triangles (three indices each)

    // Vertex positions
    public float[] triangleVerts;
    /**
     * A copy of the expanded corner positions, nine floats per triangle, made by load only for
     * parts whose name contains "collision"; null otherwise.
     */
    public float[] collisionVerts;
    /**
     * Triangle indices, blend vertex indices and the normal, bitangent and tangent counts are all
     * checked against this count.
     */
    public int vertexCount;

    // Texture coordinates
    public int texCoordCount;
    /**
     * Number of texture-index triples; load requires texIndexCount * 2 <= triangleCount * 3 so
     * that six floats per triple fit inside triangleVerts.
     */
    public int texIndexCount;
    /**
     * Read from the file, or replaced by vertexCount when load runs its revision-2 corner pass.
     */
    public int secondTexCoordCount;
    /**
     * Read from the file, or replaced by triangleCount when load runs its revision-2 corner pass.
     */
    public int secondTexIndexCount;

    /**
     * Three floats per vertex from the file. It is kept after load because buildFrame overwrites
     * it with each decoded frame before expanding it by corner.
     */
    private float[] positions;
    /**
     * Holds per-vertex normals, then bitangents, then tangents, in turn. It is sized vertexCount *
     * 3, so vertices past a section's count keep the previous stage's values. load nulls it at the
     * end.
     */
    private float[] normals;
    /**
     * Two floats (u, v) per texture coordinate; only needed while load expands them, then nulled.
     */
    private float[] texCoords;
    private float[] texCoords2;
    /**
     * Three entries per triple, each an index into texCoords, checked against texCoordCount just
     * before expansion.
     */
    private short[] texIndices;
    private short[] texIndices2;

    // Read from the file but not used here.
    public int spareCount;
    public int spareInt;



    // Animation frames
    public byte[] frameData;
    /**
     * Each frame occupies vertexCount * 12 + 4 bytes of frameData, back to back.
     */
    public int frameCount; // Number of animation frames.
    /**
     * One slot per frame, null until buildFrame fills it; a filled slot is never rebuilt.
     */
    public FloatBuffer[] frameBuffers;

    // Animation keyframes
    public IndexedVector[] keys;
    /**
     * Read only when the file version is 2 or more; otherwise it stays null from reset.
     */
    public IndexedVectorCopy[] joints;
    /**
     * Read only when the file version is 3 or more; otherwise it stays null from reset.
     */
    public IndexedWeight[] weights;
    /**
     * Key records take 13 bytes in version 0, which has a one-byte index, and 14 bytes otherwise.
     */
    public int keyCount;
    public int jointCount;
    public int weightCount;

    // Animation skeleton
    public IndexedFloats[] skinBones;
    /**
     * Each bone record is an index, one byte in version 0 and two otherwise, followed by 16
     * floats: 65 or 66 bytes in all.
     */
    public int skinBoneCount;


    // Blend weights and tint indices per triangle corner.
    public FloatBuffer tintBuffer;
    /**
     * Four tint indices per triangle corner, parallel to the four weights per corner in
     * tintBuffer.
     */
    public ShortBuffer tintIndexBuffer;
    /**
     * The distinct tint indices that appeared with a positive weight, in ascending order;
     * tintCount is its length.
     */
    public int[] textureIndices;
    public int tintCount;
    public boolean tinted;





    /**
     * Null when the part has no vertices, since load computes it only from a non-empty positions
     * array.
     */
    public float[] boundingSphere; // Center is position, fourth coord is radius.

    // Mesh textures
    public Texture texture;
    public Texture texture2;
    public Texture texture3;
    public Texture texture4;


    // Computed vertex buffers.
    public FloatBuffer vertexBuffer;
    /**
     * These buffers hold nine floats per triangle, expanded from the normal, bitangent and tangent
     * sections of the record. Each stays null when its section is empty or the part has no
     * triangles.
     */
    public FloatBuffer normalBuffer;
    public FloatBuffer bitangentBuffer;
    /**
     * Six floats (u, v per corner) for each first-set texture triple.
     */
    public FloatBuffer texBuffer;
    /**
     * Either the second texture set or, after the revision-2 pass in load, one shading value per
     * corner that replaces it.
     */
    public FloatBuffer texBuffer2;
    public FloatBuffer tangentBuffer;



    // Transform matrices
    public float[] worldMatrix; // World matrix (4x4).
    /**
     * Recomputed by inversion wherever worldMatrix is set here, except in copyTransformFrom, which
     * copies the source part's inverse instead.
     */
    public float[] inverseMatrix; // Inverse of the world matrix.
    /**
     * Written only by load, so resetToBind and absolute rotations always return to the loaded
     * pose.
     */
    public float[] bindMatrix; // Bind matrix: The original world matrix, to re-apply.

    public float[] localMatrix; // Second matrix read from the file.
    /**
     * Identity after init; rebuilt only by the relative branch of setRotation, and never combined
     * with worldMatrix in this class.
     */
    public float[] rotationMatrix;  // Rotation matrix.
    public float[] scratchMatrix;
    public boolean dirty;
    // Frame stamp of the owning model's last draw that passed the frustum test.
    public int lastDrawFrame;
    // Node kinds the draw and position lookups test; the loader sets none of them.
    public boolean boneNode, helperNode, doubleSided, skinned, morphed, rigid;
    /**
     * reset sets this to -1; load reads it from the four bytes that follow the name.
     */
    public int groupId;

    // Position read from the file.
    public Vector3 position;
    public float[] boundsMin;
    public float[] boundsMax;


    /**
     * Constructor
     */
    public MeshPart() {
        // init must come first: it allocates the matrices and position, which reset leaves alone
        // and load writes into.
        init();
        reset();
    }

    /**
     * Constructor 2: Load the mesh part from the given byte data.
     */
    public MeshPart(byte[] data, int start, int size, int offset, int version) {
        init();
        reset();
        // A malformed count or index makes load throw IllegalArgumentException, leaving the fields
        // it had already filled in place.
        load(data, start, size, offset, version);
    }


    public String name;
    public int flags;
    /**
     * Read from the file, forced false for collision parts, and changed afterwards by show and
     * hide.
     */
    public boolean visible;
    public boolean solid;
    public boolean collision; // Only collision, no visibility.
    /**
     * Set by hide and cleared by show; load runs its revision-2 pass only while this is false.
     */
    public boolean culled;
    /**
     * Set by load only when it builds the revision-2 per-corner values.
     */
    public boolean smoothed;
    /**
     * True when any first-set texture coordinate lies outside the range 0 to 1 on either axis.
     */
    public boolean wrapsUv;
    /**
     * True when any second-set texture coordinate lies outside the range 0 to 1 on either axis.
     */
    public boolean wrapsUv2;
    public MeshPart parent; // If any...
    /**
     * setAlpha keeps this in the range 0 to 1; reset sets it to 1.
     */
    public float alpha;

    // Embedded animation hooks
    public FrameListener hook;
    /**
     * -1 means no hook; setHook, clearHook and reset change it together with hook.
     */
    public int hookId;

    /**
     * Allocates each matrix as 16 zeros. Only rotationMatrix starts as identity, so worldMatrix,
     * inverseMatrix and bindMatrix hold zeros until load fills them; setWorldMatrix fills the
     * first two.
     */
    public void init() {
        worldMatrix = new float[16];
        inverseMatrix = new float[16];
        bindMatrix = new float[16];

        localMatrix = new float[16];
        rotationMatrix = new float[16];
        Matrix.setIdentityM(rotationMatrix, 0);
        scratchMatrix = new float[16];

        position = new Vector3(0.0f, 0.0f, 0.0f);
        dirty = false;

        // reset does not replace transform, so a part reused through reset keeps the same
        // instance.
        transform = new VertexArrays();

        boundsMin = new float[12];
        boundsMax = new float[12];

    }

    /**
     * Delete and resets everything
     */
    public void reset() {
        // Clears geometry, buffers, counts, names and hooks. Matrices, position, textures, culled
        // and smoothed are left as they are, so a reused part keeps its last transform until load
        // runs.
        positions = null;
        triangles = null;
        texCoords = null;
        texIndices = null;
        texCoords2 = null;
        texIndices2 = null;
        normals = null;

        vertexCount = 0;
        triangleCount = 0;

        texCoordCount = 0;
        texIndexCount = 0;
        secondTexCoordCount = 0;
        secondTexIndexCount = 0;

        spareCount = 0;
        frameCount = 0;

        triangleVerts = null;

        vertexBuffer = null;
        texBuffer = null;
        texBuffer2 = null;

        collisionVerts = null;
        boundingSphere = null;  // Center is position, fourth coord is radius.
        frameData = null;
        frameBuffers = null;

        skinBoneCount = 0;
        skinBones = null;

        keyCount = 0;
        keys = null;

        jointCount = 0;
        joints = null;

        weightCount = 0;
        weights = null;

        tintBuffer = null;
        tintIndexBuffer = null;
        tintCount = 0;
        textureIndices = null;
        tinted = true;


        normalBuffer = null;
        tangentBuffer = null;
        bitangentBuffer = null;

        name = null;
        groupId = -1;
        flags = 0;
        visible = false;
        solid = false;
        collision = false;
        wrapsUv = false;
        wrapsUv2 = false;
        parent = null;

        alpha = 1.0f;

        hookId = -1;
        hook = null;

    }

    /**
     * Set the first two textures for the mesh.
     */
    public void setTextures(Texture t1, Texture t2) {
        // Only the first two slots are set; texture3 and texture4 are left as they were.
        texture = t1;
        texture2 = t2;
    }

    /**
     * Rotates around the x, y, z axes, by the given number of degrees.
     * Absolute = rotate the bind matrix into the world matrix; otherwise build the rotation matrix.
     */

    public void setRotation(float x, float y, float z, int absolute) {
        // Absolute: Initial bind pose.

        if( absolute != 0) {
            // Starting from the bind pose on every call keeps absolute angles from piling up.
            // rotateM multiplies on the right, so the result is bind * Rx(x) * Ry(y) * Rz(z), with
            // angles in degrees.
            for(int i=0; i<16; i++) {
                worldMatrix[i] = bindMatrix[i];
            }

            // A zero angle skips its rotateM call, which would only multiply by the identity.
            if(x != 0.0f) Matrix.rotateM(worldMatrix, 0, x, 1.0f, 0.0f, 0.0f);
            if(y != 0.0f) Matrix.rotateM(worldMatrix, 0, y, 0.0f, 1.0f, 0.0f);
            if(z != 0.0f) Matrix.rotateM(worldMatrix, 0, z, 0.0f, 0.0f, 1.0f);

            // inverseMatrix has to follow each change to worldMatrix.
            Matrix.invertM(inverseMatrix, 0, worldMatrix, 0);
        } else {
            // Rotation values are applied in a different order...
            Matrix.setIdentityM(rotationMatrix, 0);
            // In this branch the y angle turns about the negative X axis, x about the negative Y
            // axis, then z about Z. The result is I * R(-X, y) * R(-Y, x) * R(Z, z), and
            // worldMatrix is not changed.
            if(y != 0.0f) Matrix.rotateM(rotationMatrix, 0, y, -1.0f, 0.0f, 0.0f);
            if(x != 0.0f) Matrix.rotateM(rotationMatrix, 0, x, 0.0f, -1.0f, 0.0f);
            if(z != 0.0f) Matrix.rotateM(rotationMatrix, 0, z, 0.0f, 0.0f, 1.0f);
        }
    }

    /**
     * Absolute rotations should start with the bind pose each time.
     */
    public void resetToBind() {
        // Same result as the absolute branch of setRotation with all three angles zero: the loaded
        // pose and its inverse.
        for(int i=0; i < 16; i++) {
            worldMatrix[i] = bindMatrix[i];
        }
        Matrix.invertM(inverseMatrix, 0, worldMatrix, 0);
    }

    /**
     * Copies the world and inverse matrices from another part.
     */
    public void copyTransformFrom(MeshPart part) {
        // Copies the inverse rather than recomputing it, so it is only as current as the source
        // part's. bindMatrix and rotationMatrix stay unchanged.
        for(int i=0; i<16; i++) {
            worldMatrix[i] = part.worldMatrix[i];
            inverseMatrix[i] = part.inverseMatrix[i];
        }
    }

    /**
     * Sets the world matrix of this part's transform.
     */
    public void setWorldMatrix(float[] matrix) {
        // Reads the first 16 entries of matrix. bindMatrix is not touched, so resetToBind still
        // returns to the pose from load.
        for(int i=0; i<16; i++) {
            worldMatrix[i] = matrix[i];
        }
        Matrix.invertM(inverseMatrix, 0, worldMatrix, 0);
    }

    /**
     * Solid: collidable.
     */

    public void setSolid(boolean solidity) {
        // load also sets solid from the record; this only overrides that value.
        solid = solidity;
    }

    /**
     * show and hide always leave visible and culled with opposite values.
     */
    public void show() {
        visible = true;
        culled = false;
    }

    public void hide() {
        visible = false;
        culled = true;
    }

    /**
     * Clamps into the range 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0. NaN fails both
     * comparisons and is stored as it is.
     */
    public void setAlpha(float alphaValue) {
        alpha = alphaValue;
        if(alpha < 0.0f) alpha = 0.0f;
        else if(alpha > 1.0f) alpha = 1.0f;
    }

    public VertexArrays transform;

    /**
     * Load the mesh part from the byte data.
     */
    public void load(byte[] data, int start, int size, int revision, int version) {
        // Parse name
        name = MathUtil.readString(data, start);
        // The name takes a fixed 32-byte field. After it come the group id (4 bytes), flags (4),
        // visible (1), solid (1), world matrix (64), position (12) and local matrix (64), then the
        // counted sections.
        start += 32;

        // Parse flags
        groupId = MathUtil.readInt(data, start);
        start += 4;
        flags = MathUtil.readInt(data, start);
        start += 4;
        visible = (data[start++] != 0);
        solid = (data[start++] != 0);

        // If we have collision in the name, disable rendering.
        if(name.indexOf("collision") != -1) {
            // indexOf is case-sensitive, so only the lower-case substring makes a part
            // collision-only. That choice also decides later whether collisionVerts is filled and
            // whether the revision-2 pass can run.
            collision = true;
            visible = false;
        }

        // Parse the original world matrix
        for(int i=0; i < 16; i++) {
            // Each float is four bytes, lowest first, joined into an int and reinterpreted by
            // Float.intBitsToFloat. For example, bytes 00 00 80 3F give the bits 0x3F800000, which
            // is 1.0.
            worldMatrix[i] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
        }

        // Set the bind pose matrix to the original world matrix
        for(int i=0; i < 16; i++) {
            // The bind pose keeps the loaded matrix so that setRotation and resetToBind can
            // rebuild worldMatrix from it later.
            bindMatrix[i] = worldMatrix[i];
        }
        Matrix.invertM(inverseMatrix, 0, worldMatrix, 0);

        position.x = MathUtil.readFloat(data, start);
        start += 4;
        position.y = MathUtil.readFloat(data, start);
        start += 4;
        position.z = MathUtil.readFloat(data, start);
        start += 4;

        // Parse the second matrix
        for(int i=0; i < 16; i++) {
            localMatrix[i] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
        }

        // Vertex positions
        vertexCount = MathUtil.readInt(data, start);
        start += 4;
        // Each count is checked before its section is read. With 100 bytes left, a vertexCount of
        // 9 needs 108 bytes and throws, while 8 needs 96 and passes. A zero or negative count
        // skips both the check and its section.
        checkCount(data, start, vertexCount, 12);

        if( vertexCount > 0) {
            // Three floats per vertex, stored x, y, z in file order.
            positions = new float[vertexCount * 3];
            int addr = 0;

            // Read coordinates
            for(int i=0; i < vertexCount; i++) {
                positions[addr+0] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                positions[addr+1] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                positions[addr+2] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );

                addr += 3;
            }

            boundingSphere = new float[4];
            // The sphere covers only the loaded positions; frames decoded later by buildFrame do
            // not update it.
            MatrixUtil.computeBoundingSphere(positions, 0, vertexCount, boundingSphere, 0);
        }

        // Triangle indices; each triangle is made up of three indices
        triangleCount = MathUtil.readInt(data, start);
        start += 4;
        // Six bytes per triangle: three unsigned 16-bit indices. Values above 32767 become
        // negative shorts and are then rejected by checkIndices.
        checkCount(data, start, triangleCount, 6);
        if( triangleCount > 0) {
            triangles = new short[triangleCount * 3];
            int addr = 0;
            for(int i=0; i < triangleCount; i++) {
                triangles[addr++] = (short) ( (data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
                triangles[addr++] = (short)  ((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
                triangles[addr++] = (short)  ((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
            }
            // Every index must lie between 0 and vertexCount - 1, so the corner expansion below
            // can index positions directly.
            checkIndices(triangles, vertexCount);
        }

        // Now we get into texture coordinates
        // Texture coordinates list
        texCoordCount = MathUtil.readInt(data, start);
        start += 4;
        // Eight bytes per coordinate: u, then v.
        checkCount(data, start, texCoordCount, 8);
        if( texCoordCount > 0) {
            texCoords = new float[texCoordCount * 2];
            int addr = 0;
            for(int i=0; i < texCoordCount; i++) {
                texCoords[addr++] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                texCoords[addr++] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );

                // Do we wrap UV?
                if( (texCoords[addr-2] > 1.0f) || (texCoords[addr-1] > 1.0f) || (texCoords[addr-2] < 0.0f) || (texCoords[addr-1] < 0.0f) ) {
                    // One coordinate outside 0 to 1 on either axis is enough; for example, (1.25,
                    // 0.5) sets the flag.
                    wrapsUv = true;
                }
            }
        }

        texIndexCount = MathUtil.readInt(data, start);
        start += 4;
        // Texture indices come in triples, six bytes each, one triple per textured triangle.
        checkCount(data, start, texIndexCount, 6);

        if( texIndexCount > 0) {
            // Three shorts per triple; their range is checked only when they are expanded below.
            texIndices = new short[texIndexCount * 3];
            int addr = 0;
            for(int i=0; i < texIndexCount; i++) {
                texIndices[addr++] = (short) ( (data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
                texIndices[addr++] = (short)  ((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
                texIndices[addr++] = (short)  ((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
            }
        }

        secondTexCoordCount = MathUtil.readInt(data, start);
        start += 4;
        // The second texture set uses the same layout as the first: eight bytes per coordinate,
        // then six bytes per index triple.
        checkCount(data, start, secondTexCoordCount, 8);

        if( secondTexCoordCount > 0) {
            texCoords2 = new float[secondTexCoordCount * 2];
            int addr = 0;
            for(int i=0; i < secondTexCoordCount; i++) {

                texCoords2[addr++] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                texCoords2[addr++] = Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );

                if( (texCoords2[addr-2] > 1.0f) || (texCoords2[addr-1] > 1.0f) || (texCoords2[addr-2] < 0.0f) || (texCoords2[addr-1] < 0.0f) ) {
                    wrapsUv2 = true;
                }
            }
        }

        secondTexIndexCount = MathUtil.readInt(data, start);
        start += 4;
        checkCount(data, start, secondTexIndexCount, 6);
        if( secondTexIndexCount > 0) {
            texIndices2 = new short[secondTexIndexCount * 3];
            int addr = 0;
            for(int i=0; i < secondTexIndexCount; i++) {
                texIndices2[addr++] = (short) ( (data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
                texIndices2[addr++] = (short)  ((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
                texIndices2[addr++] = (short)  ((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) );
            }
        }


        // Now do indexed triangle array format for all of that stuff.
        if( triangleCount > 0 ) {
            // Nine floats per triangle. This is the shared scratch array for every per-corner
            // expansion that follows, and each stage overwrites it from the start.
            triangleVerts = new float[triangleCount * 3 * 3];
        }

        // Buffer vertices first.
        if( triangleCount > 0 ) {
            // Positions are expanded first, one x, y, z per corner, so triangle i occupies floats
            // 9i to 9i + 8.
            int count = triangleCount;
            int ix, iv, out = 0;

            for(int i = 0; i < count; i++) {
                ix = i * 3;

                // Turns a vertex index into its offset in positions; vertex 4, for example, starts
                // at float 12.
                iv = triangles[ix++]*3;
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];

                iv = triangles[ix++]*3;
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];

                iv = triangles[ix]*3;
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv];
            }

            if(triangleVerts != null) {

                // Built now, before the texture stages overwrite the front of triangleVerts.
                vertexBuffer = GlBufferFactory.createFloatBuffer(triangleVerts);

                if(collision) {
                    // Duplicate for collision detection
                    int length = count * 9;
                    // Taken while triangleVerts still holds positions; count * 9 is its full
                    // length.
                    collisionVerts = new float[length];
                    for(int i=0; i < length; i++) {
                       collisionVerts[i] = triangleVerts[i];
                    }
                }
            }
        }

        // Now buffer texture coordinates for the first texture.
        if( texIndexCount > 0 ) {
            int count = texIndexCount;
            // Six floats per triple must fit in the nine floats per triangle. With 10 triangles
            // (90 floats), 15 triples fill the array exactly and 16 throw. With no triangles, any
            // positive count throws, so triangleVerts is never null past this check.
            if (count * 2 > triangleCount * 3) {
                throw new IllegalArgumentException("Texture index count exceeds triangle count: " + count);
            }
            // Checked against texCoordCount so that each index times two stays inside texCoords.
            checkIndices(texIndices, texCoordCount);
            int ix, iv, out = 0;

            // Writes u and v for each of the three corners, six floats per triple, over the start
            // of triangleVerts.
            for(int i = 0; i < count; i++) {
                ix = i * 3;

                iv = texIndices[ix++]*2;
                triangleVerts[out++] = texCoords[iv++];
                triangleVerts[out++] = texCoords[iv++];

                iv = texIndices[ix++]*2;
                triangleVerts[out++] = texCoords[iv++];
                triangleVerts[out++] = texCoords[iv++];

                iv = texIndices[ix]*2;
                triangleVerts[out++] = texCoords[iv++];
                triangleVerts[out++] = texCoords[iv];
            }

            if( triangleVerts != null) {
                // Only the filled prefix of texIndexCount * 6 floats goes into the buffer; the
                // rest of triangleVerts still holds positions.
                texBuffer = GlBufferFactory.createFloatBufferRange(triangleVerts, 0, texIndexCount*2*3);
            }
        }

        // Now buffer texture coordinates for the second texture.
        if( (secondTexIndexCount > 0) && (triangleCount > 0) ) {
            // Same steps and size rule as the first set; this stage overwrites the first set's
            // values at the front of triangleVerts.
            int count = secondTexIndexCount;
            if (count * 2 > triangleCount * 3) {
                throw new IllegalArgumentException("Texture index count exceeds triangle count: " + count);
            }
            checkIndices(texIndices2, secondTexCoordCount);
            int ix, iv, out = 0;

            for(int i = 0; i < count; i++) {
                ix = i * 3;

                iv = texIndices2[ix++]*2;
                triangleVerts[out++] = texCoords2[iv++];
                triangleVerts[out++] = texCoords2[iv++];

                iv = texIndices2[ix++]*2;
                triangleVerts[out++] = texCoords2[iv++];
                triangleVerts[out++] = texCoords2[iv++];

                iv = texIndices2[ix]*2;
                triangleVerts[out++] = texCoords2[iv++];
                triangleVerts[out++] = texCoords2[iv];

            }
            if( triangleVerts != null) {
                texBuffer2 = GlBufferFactory.createFloatBufferRange(triangleVerts, 0, secondTexIndexCount*2*3);
            }
        }


        // Feed in the remaining values
        spareCount =    MathUtil.readInt(data, start);
        start += 4;
        frameCount =    MathUtil.readInt(data, start);
        start += 4;
        // Each frame holds a 4-byte header and three floats per vertex. With 100 vertices that is
        // 1204 bytes, so two frames need 2408 bytes after the count. The long arithmetic keeps the
        // product from wrapping.
        checkCount(data, start, frameCount, (long) vertexCount * 12 + 4);

        if(frameCount > 0) {
            // Allocate frame buffers
            frameBuffers = new FloatBuffer[frameCount];

            // Each frame holds a 4-byte header and three floats per vertex.
            int frameSize = (vertexCount * 3 * 4 + 4) * frameCount;

            // Allocate the byte data and read it all in
            frameData = new byte[frameSize];
            // Frames are copied raw here and decoded later, one at a time, by buildFrame.
            for(int i=0; i < frameSize; i++) {
                frameData[i] = data[start + i];
            }

            start += frameSize;
        }

        skinBoneCount =    MathUtil.readInt(data, start);
        start += 4;
        // Bone records are 65 bytes in version 0, with a one-byte index, and 66 bytes otherwise,
        // with a two-byte index.
        checkCount(data, start, skinBoneCount, (version == 0) ? 65 : 66);

        // Skin bones: index and a 4x4 matrix each
        if( skinBoneCount > 0) {
            skinBones = new IndexedFloats[skinBoneCount];
            // addr walks the records, and start catches up once they have all been read.
            int addr = start;
            for(int i=0; i < skinBoneCount; i++) {
                short index;
                if(version == 0) {
                    // A byte widened to short keeps its sign, so version-0 indices read as -128 to
                    // 127.
                    index= data[addr++];
                } else {
                    index = (short) ((data[addr++] & 0xFF) | ((data[addr++] & 0xFF) << 8));
                }


                // Sixteen floats per bone in file order, passed to IndexedFloats together with the
                // index.
                float[] matPart = new float[16];
                for(int j=0; j < 16; j++) {
                    matPart[j] = Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                }

                skinBones[i] = new IndexedFloats(index, matPart);
            }

            // We skipped over the data, now lets update the position
            start = addr;
        }

        // Keys: index and three floats each
        keyCount = MathUtil.readInt(data, start);
        start += 4;
        // Key records are an index (one byte in version 0, two otherwise) followed by three
        // floats: 13 or 14 bytes.
        checkCount(data, start, keyCount, (version == 0) ? 13 : 14);
        if( keyCount > 0) {
            keys = new IndexedVector[keyCount];
            int addr = start;
            for(int i=0; i < keyCount; i++) {
                short index;
                if(version == 0) {
                    index= data[addr++];
                } else {
                    index = (short) ((data[addr++] & 0xFF) | ((data[addr++] & 0xFF) << 8));
                }

                float x, y, z;
                x =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                y =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                z =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                keys[i] = new IndexedVector(index, x, y, z);
            }

            // We skipped over the data, now lets update the position
            start = addr;
        }

        // Joints for version 2 and above
        if( version >= 2) {
            // Joint records always use a two-byte index followed by three floats, 14 bytes each.
            jointCount = MathUtil.readInt(data, start);
            start += 4;
            checkCount(data, start, jointCount, 14);
            if( jointCount > 0) {
                joints = new IndexedVectorCopy[jointCount];
                int addr = start;
                for(int i=0; i < jointCount; i++) {
                    short index;
                    index = (short) ((data[addr++] & 0xFF) | ((data[addr++] & 0xFF) << 8));

                    float x, y, z;
                    x =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                    y =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                    z =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                    joints[i] = new IndexedVectorCopy(index, x, y, z);
                }

                // We skipped over the data, now lets update the position
                start = addr;
            }
        }

        // Weights for version 3 and above
        if( version >= 3) {
            // Weight records are a two-byte index and one float, 6 bytes each; for earlier
            // versions weightCount keeps its reset value of 0.
            weightCount = MathUtil.readInt(data, start);
            start += 4;
            checkCount(data, start, weightCount, 6);
            if( weightCount > 0) {
                weights = new IndexedWeight[weightCount];
                int addr = start;
                for(int i=0; i < weightCount; i++) {
                    short index;
                    index = (short) ((data[addr++] & 0xFF) | ((data[addr++] & 0xFF) << 8));
                    float weight =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                    weights[i] = new IndexedWeight(index, weight);
                }

                // We skipped over the data, now lets update the position
                start = addr;
            }
        }


        // Per-vertex blend weights and tint indices.
        int count = MathUtil.readInt(data, start);
        start += 4;
        // Blend entries are eight bytes each: vertex index (2), weight (4), tint index (2).
        checkCount(data, start, count, 8);
        if( count > 0) {
            int addr = start;
            // One slot per vertex, created on the first positive-weight entry for that vertex.
            FloatShortBuffer[] blending = new FloatShortBuffer[vertexCount];
            // Four weights and four tint indices per triangle corner. Java fills new arrays with
            // zeros, and corners without blend data keep those zeros.
            float[] texWeights = new float[triangleCount * 3 * 4];
            // This local texIndices hides the field of the same name, which this section never
            // touches.
            short[] texIndices = new short[triangleCount * 3 * 4];
            boolean[] texIndexMap = new boolean[128]; // At most 128 tint indices.

            // Clear out list
            for(int i=0; i < texIndexMap.length; i++) texIndexMap[i] = false;

            // Read through indices
            for(int i=0; i < count; i++) {
                short index = (short) ((data[addr++] & 0xFF) | ((data[addr++] & 0xFF) << 8));
                float weight =  Float.intBitsToFloat((data[addr++] & 0xFF) | ( (data[addr++] & 0xFF) << 8) | ( (data[addr++]) & 0xFF) << 16 | ( (data[addr++] & 0xFF) << 24) );
                short tintIndex = (short) ((data[addr++] & 0xFF) | ((data[addr++] & 0xFF) << 8));


                // Entries with a weight of 0 or less are dropped before any range check, so their
                // indices are never examined.
                if(weight > 0.0f) {
                    // The vertex index must be below vertexCount and the tint index below 128, or
                    // the whole load fails.
                    if (index < 0 || index >= vertexCount || tintIndex < 0 || tintIndex >= texIndexMap.length) {
                        throw new IllegalArgumentException("Blend index out of range: " + index + ", " + tintIndex);
                    }
                    if(blending[index] == null) {
                        blending[index] = new FloatShortBuffer(4);
                    }
                    // Entries for one vertex are gathered in file order into that vertex's
                    // four-slot buffer.
                    blending[index].add(weight, tintIndex);

                    // Keep track that we saw this index.
                    texIndexMap[tintIndex] = true;
                }
            }

            // Counting the marked slots gives the number of distinct tints: entries with tints 5,
            // 2 and 5 give 2.
            int sum = 0;
            for(int i=0; i < texIndexMap.length; i++) {
                if(texIndexMap[i]) {
                    sum++;
                }
            }

            tintCount = sum;

            if( tintCount > 0) {
                // Filled in ascending order, so that example gives {2, 5}.
                this.textureIndices = new int[tintCount];
                int idx = 0;
                for(int i=0; i < texIndexMap.length; i++) {
                    if(texIndexMap[i]) {
                        this.textureIndices[idx++] = i;
                    }
                }
            }

            // Four weights and tint indices for each triangle corner.
            int out = 0;
            // Walks every corner through triangles, so a shared vertex repeats its blend data at
            // each corner that uses it.
            for(int i=0; i < triangleCount; i++) {
                int ix = i * 3;

                for(int j=0; j < 3; j++) {
                    int vertIndex = triangles[ix++];
                    if(blending[vertIndex] == null) {
                        // No blend entry for this vertex: the corner keeps zero weights.
                        out += 4;
                        continue;
                    }

                    // Copies the four slots of the vertex's buffer into this corner's four
                    // positions.
                    for(int k=0; k < 4; k++) {
                        texWeights[out] = blending[vertIndex].values[k];
                        texIndices[out] = blending[vertIndex].tags[k];
                        out++;
                    }
                }
            }
            // Built only when the section has entries; otherwise tintBuffer and tintIndexBuffer
            // stay null from reset.
            tintBuffer = GlBufferFactory.createFloatBuffer(texWeights);
            tintIndexBuffer = GlBufferFactory.createShortBuffer(texIndices);
            tinted = true;

            // We skipped over the data, now lets update the position
            start = addr;
        }

        // Normals
        count = MathUtil.readInt(data, start);
        start += 4;
        // Normals are three floats per vertex and may cover fewer vertices than vertexCount.
        checkCount(data, start, count, 12);
        if( count > 0) {
            if (count > vertexCount) {
                throw new IllegalArgumentException("Normal count exceeds vertex count: " + count);
            }
            // Sized for every vertex, so vertices past count keep zero normals.
            this.normals = new float[vertexCount * 3];
            int out = 0;
            for(int i=0; i < count; i++) {
                normals[out+0] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                normals[out+1] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                normals[out+2] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );

                out += 3;
            }

            // Expanded by corner like the positions, overwriting triangleVerts from the start.
            if(triangleCount > 0) {
                int ix, iv;
                out = 0;
                int triCount = triangleCount;
                for(int i = 0; i < triCount; i++) {
                    ix = i * 3;

                    iv = triangles[ix++]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];

                    iv = triangles[ix++]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];

                    iv = triangles[ix]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv];
                }

                if(triangleVerts != null) {
                    normalBuffer = GlBufferFactory.createFloatBuffer(triangleVerts);
                }
            }

            // Revision 2: build one value per triangle corner for the second texture buffer.
            if( (revision == 2) && !visible && !collision && !culled) {

                // Runs only for revision 2 on a part that is not visible, not collision and not
                // culled. It replaces texBuffer2 with one value per corner and resets the
                // second-set counts to vertexCount and triangleCount.
                if( (vertexCount > 0) && (triangleCount > 0) && (normals != null) ) {
                    smoothed = true;
                    secondTexCoordCount = vertexCount;
                    secondTexIndexCount = triangleCount;
                    int tc = triangleCount;
                    int addr = 0;

                    // Every corner starts at 1.0; slots 3t, 3t + 1 and 3t + 2 belong to the
                    // corners of triangle t.
                    for(int i=0; i<tc; i++) {
                        triangleVerts[addr++] = 1.0f;
                        triangleVerts[addr++] = 1.0f;
                        triangleVerts[addr++] = 1.0f;
                    }

                    // For each corner shared (within 0.1) with another triangle, lower its value by 0.1
                    // when its normal points past one of that triangle's other corners.
                    int vi;
                    // i and j step over corner offsets, so every ordered pair of distinct
                    // triangles is compared. The work grows with the square of triangleCount.
                    tc *= 3;
                    for(int i=0; i<tc; i+=3) {
                        // vi, v2 and v3 are the position offsets of triangle i's three corners;
                        // v4, v5 and v6 are those of triangle j.
                        vi = triangles[i] * 3;

                        int v2 = triangles[i+1] * 3;
                        int v3 = triangles[i+2] * 3;

                        for(int j=0; j<tc; j+=3) {
                            if( (i != j) ) {
                                int v4 = triangles[j] * 3;
                                int v5 = triangles[j+1] * 3;
                                int v6 = triangles[j+2] * 3;

                                // A corner matches a corner of triangle j when every axis differs
                                // by less than 0.1. The else-if chain takes only the first match,
                                // checked in the order v4, v5, v6.
                                if((positions[vi+0] - positions[v4+0] > -0.1f) && (positions[vi+0] - positions[v4+0] < 0.1f)
                                        && (positions[vi+1] - positions[v4+1] > -0.1f) && (positions[vi+1] - positions[v4+1] < 0.1f)
                                        && (positions[vi+2] - positions[v4+2] > -0.1f) && (positions[vi+2] - positions[v4+2] < 0.1f)) {
                                    // Passes when, on some axis where the corner's normal is
                                    // negative, the corner lies above one of j's other two
                                    // corners, or where the normal is positive, lies below one. An
                                    // axis with a zero normal component contributes nothing.
                                    if(( (normals[vi+0] < 0.0f) && ((positions[vi+0] > positions[v5+0]) || (positions[vi+0] > positions[v6+0])) )
                                            || ( (normals[vi+0] > 0.0f) && ((positions[vi+0] < positions[v5+0]) || (positions[vi+0] < positions[v6+0])) )
                                            || ( (normals[vi+1] < 0.0f) && ((positions[vi+1] > positions[v5+1]) || (positions[vi+1] > positions[v6+1])) )
                                            || ( (normals[vi+1] > 0.0f) && ((positions[vi+1] < positions[v5+1]) || (positions[vi+1] < positions[v6+1])) )
                                            || ( (normals[vi+2] < 0.0f) && ((positions[vi+2] > positions[v5+2]) || (positions[vi+2] > positions[v6+2])) )
                                            || ( (normals[vi+2] > 0.0f) && ((positions[vi+2] < positions[v5+2]) || (positions[vi+2] < positions[v6+2])) )
                                            ) {
                                        // Each passing pair lowers this corner by 0.1, so a corner
                                        // that passes against three other triangles ends at about
                                        // 0.7.
                                        triangleVerts[i] -= 0.1f;
                                    }
                                } else if((positions[vi+0] - positions[v5+0] > -0.1f) && (positions[vi+0] - positions[v5+0] < 0.1f)
                                        && (positions[vi+1] - positions[v5+1] > -0.1f) && (positions[vi+1] - positions[v5+1] < 0.1f)
                                        && (positions[vi+2] - positions[v5+2] > -0.1f) && (positions[vi+2] - positions[v5+2] < 0.1f)) {
                                    if(( (normals[vi+0] < 0.0f) && ((positions[vi+0] > positions[v4+0]) || (positions[vi+0] > positions[v6+0])) )
                                            || ( (normals[vi+0] > 0.0f) && ((positions[vi+0] < positions[v4+0]) || (positions[vi+0] < positions[v6+0])) )
                                            || ( (normals[vi+1] < 0.0f) && ((positions[vi+1] > positions[v4+1]) || (positions[vi+1] > positions[v6+1])) )
                                            || ( (normals[vi+1] > 0.0f) && ((positions[vi+1] < positions[v4+1]) || (positions[vi+1] < positions[v6+1])) )
                                            || ( (normals[vi+2] < 0.0f) && ((positions[vi+2] > positions[v4+2]) || (positions[vi+2] > positions[v6+2])) )
                                            || ( (normals[vi+2] > 0.0f) && ((positions[vi+2] < positions[v4+2]) || (positions[vi+2] < positions[v6+2])) )
                                            ) {
                                        triangleVerts[i] -= 0.1f;
                                    }
                                }
                                else if((positions[vi+0] - positions[v6+0] > -0.1f) && (positions[vi+0] - positions[v6+0] < 0.1f)
                                        && (positions[vi+1] - positions[v6+1] > -0.1f) && (positions[vi+1] - positions[v6+1] < 0.1f)
                                        && (positions[vi+2] - positions[v6+2] > -0.1f) && (positions[vi+2] - positions[v6+2] < 0.1f) ) {
                                    if(( (normals[vi+0] < 0.0f) && ((positions[vi+0] > positions[v4+0]) || (positions[vi+0] > positions[v5+0])) )
                                            || ( (normals[vi+0] > 0.0f) && ((positions[vi+0] < positions[v4+0]) || (positions[vi+0] < positions[v5+0])) )
                                            || ( (normals[vi+1] < 0.0f) && ((positions[vi+1] > positions[v4+1]) || (positions[vi+1] > positions[v5+1])) )
                                            || ( (normals[vi+1] > 0.0f) && ((positions[vi+1] < positions[v4+1]) || (positions[vi+1] < positions[v5+1])) )
                                            || ( (normals[vi+2] < 0.0f) && ((positions[vi+2] > positions[v4+2]) || (positions[vi+2] > positions[v5+2])) )
                                            || ( (normals[vi+2] > 0.0f) && ((positions[vi+2] < positions[v4+2]) || (positions[vi+2] < positions[v5+2])) )
                                            ) {
                                        triangleVerts[i] -= 0.1f;
                                    }
                                }

                                // The same test is repeated separately for triangle i's second
                                // corner, writing slot i + 1.
                                if((positions[v2+0] - positions[v4+0] > -0.1f) && (positions[v2+0] - positions[v4+0] < 0.1f)
                                        && (positions[v2+1] - positions[v4+1] > -0.1f) && (positions[v2+1] - positions[v4+1] < 0.1f)
                                        && (positions[v2+2] - positions[v4+2] > -0.1f) && (positions[v2+2] - positions[v4+2] < 0.1f)) {
                                    if(( (normals[v2+0] < 0.0f) && ((positions[v2+0] > positions[v5+0]) || (positions[v2+0] > positions[v6+0])) )
                                            || ( (normals[v2+0] > 0.0f) && ((positions[v2+0] < positions[v5+0]) || (positions[v2+0] < positions[v6+0])) )
                                            || ( (normals[v2+1] < 0.0f) && ((positions[v2+1] > positions[v5+1]) || (positions[v2+1] > positions[v6+1])) )
                                            || ( (normals[v2+1] > 0.0f) && ((positions[v2+1] < positions[v5+1]) || (positions[v2+1] < positions[v6+1])) )
                                            || ( (normals[v2+2] < 0.0f) && ((positions[v2+2] > positions[v5+2]) || (positions[v2+2] > positions[v6+2])) )
                                            || ( (normals[v2+2] > 0.0f) && ((positions[v2+2] < positions[v5+2]) || (positions[v2+2] < positions[v6+2])) )
                                            ) {
                                        triangleVerts[i+1] -= 0.1f;
                                    }
                                } else if((positions[v2+0] - positions[v5+0] > -0.1f) && (positions[v2+0] - positions[v5+0] < 0.1f)
                                        && (positions[v2+1] - positions[v5+1] > -0.1f) && (positions[v2+1] - positions[v5+1] < 0.1f)
                                        && (positions[v2+2] - positions[v5+2] > -0.1f) && (positions[v2+2] - positions[v5+2] < 0.1f)) {
                                    if(( (normals[v2+0] < 0.0f) && ((positions[v2+0] > positions[v4+0]) || (positions[v2+0] > positions[v6+0])) )
                                            || ( (normals[v2+0] > 0.0f) && ((positions[v2+0] < positions[v4+0]) || (positions[v2+0] < positions[v6+0])) )
                                            || ( (normals[v2+1] < 0.0f) && ((positions[v2+1] > positions[v4+1]) || (positions[v2+1] > positions[v6+1])) )
                                            || ( (normals[v2+1] > 0.0f) && ((positions[v2+1] < positions[v4+1]) || (positions[v2+1] < positions[v6+1])) )
                                            || ( (normals[v2+2] < 0.0f) && ((positions[v2+2] > positions[v4+2]) || (positions[v2+2] > positions[v6+2])) )
                                            || ( (normals[v2+2] > 0.0f) && ((positions[v2+2] < positions[v4+2]) || (positions[v2+2] < positions[v6+2])) )
                                            ) {
                                        triangleVerts[i+1] -= 0.1f;
                                    }
                                }
                                else if((positions[v2+0] - positions[v6+0] > -0.1f) && (positions[v2+0] - positions[v6+0] < 0.1f)
                                        && (positions[v2+1] - positions[v6+1] > -0.1f) && (positions[v2+1] - positions[v6+1] < 0.1f)
                                        && (positions[v2+2] - positions[v6+2] > -0.1f) && (positions[v2+2] - positions[v6+2] < 0.1f) ) {
                                    if(( (normals[v2+0] < 0.0f) && ((positions[v2+0] > positions[v4+0]) || (positions[v2+0] > positions[v5+0])) )
                                            || ( (normals[v2+0] > 0.0f) && ((positions[v2+0] < positions[v4+0]) || (positions[v2+0] < positions[v5+0])) )
                                            || ( (normals[v2+1] < 0.0f) && ((positions[v2+1] > positions[v4+1]) || (positions[v2+1] > positions[v5+1])) )
                                            || ( (normals[v2+1] > 0.0f) && ((positions[v2+1] < positions[v4+1]) || (positions[v2+1] < positions[v5+1])) )
                                            || ( (normals[v2+2] < 0.0f) && ((positions[v2+2] > positions[v4+2]) || (positions[v2+2] > positions[v5+2])) )
                                            || ( (normals[v2+2] > 0.0f) && ((positions[v2+2] < positions[v4+2]) || (positions[v2+2] < positions[v5+2])) )
                                            ) {
                                        triangleVerts[i+1] -= 0.1f;
                                    }
                                }

                                // The same test again for the third corner, writing slot i + 2.
                                if((positions[v3+0] - positions[v4+0] > -0.1f) && (positions[v3+0] - positions[v4+0] < 0.1f)
                                        && (positions[v3+1] - positions[v4+1] > -0.1f) && (positions[v3+1] - positions[v4+1] < 0.1f)
                                        && (positions[v3+2] - positions[v4+2] > -0.1f) && (positions[v3+2] - positions[v4+2] < 0.1f)) {
                                    if(( (normals[v3+0] < 0.0f) && ((positions[v3+0] > positions[v5+0]) || (positions[v3+0] > positions[v6+0])) )
                                            || ( (normals[v3+0] > 0.0f) && ((positions[v3+0] < positions[v5+0]) || (positions[v3+0] < positions[v6+0])) )
                                            || ( (normals[v3+1] < 0.0f) && ((positions[v3+1] > positions[v5+1]) || (positions[v3+1] > positions[v6+1])) )
                                            || ( (normals[v3+1] > 0.0f) && ((positions[v3+1] < positions[v5+1]) || (positions[v3+1] < positions[v6+1])) )
                                            || ( (normals[v3+2] < 0.0f) && ((positions[v3+2] > positions[v5+2]) || (positions[v3+2] > positions[v6+2])) )
                                            || ( (normals[v3+2] > 0.0f) && ((positions[v3+2] < positions[v5+2]) || (positions[v3+2] < positions[v6+2])) )
                                            ) {
                                        triangleVerts[i+2] -= 0.1f;
                                    }
                                } else if((positions[v3+0] - positions[v5+0] > -0.1f) && (positions[v3+0] - positions[v5+0] < 0.1f)
                                        && (positions[v3+1] - positions[v5+1] > -0.1f) && (positions[v3+1] - positions[v5+1] < 0.1f)
                                        && (positions[v3+2] - positions[v5+2] > -0.1f) && (positions[v3+2] - positions[v5+2] < 0.1f)) {
                                    if(( (normals[v3+0] < 0.0f) && ((positions[v3+0] > positions[v4+0]) || (positions[v3+0] > positions[v6+0])) )
                                            || ( (normals[v3+0] > 0.0f) && ((positions[v3+0] < positions[v4+0]) || (positions[v3+0] < positions[v6+0])) )
                                            || ( (normals[v3+1] < 0.0f) && ((positions[v3+1] > positions[v4+1]) || (positions[v3+1] > positions[v6+1])) )
                                            || ( (normals[v3+1] > 0.0f) && ((positions[v3+1] < positions[v4+1]) || (positions[v3+1] < positions[v6+1])) )
                                            || ( (normals[v3+2] < 0.0f) && ((positions[v3+2] > positions[v4+2]) || (positions[v3+2] > positions[v6+2])) )
                                            || ( (normals[v3+2] > 0.0f) && ((positions[v3+2] < positions[v4+2]) || (positions[v3+2] < positions[v6+2])) )
                                            ) {
                                        triangleVerts[i+2] -= 0.1f;
                                    }
                                }
                                else if((positions[v3+0] - positions[v6+0] > -0.1f) && (positions[v3+0] - positions[v6+0] < 0.1f)
                                        && (positions[v3+1] - positions[v6+1] > -0.1f) && (positions[v3+1] - positions[v6+1] < 0.1f)
                                        && (positions[v3+2] - positions[v6+2] > -0.1f) && (positions[v3+2] - positions[v6+2] < 0.1f) ) {
                                    if(( (normals[v3+0] < 0.0f) && ((positions[v3+0] > positions[v4+0]) || (positions[v3+0] > positions[v5+0])) )
                                            || ( (normals[v3+0] > 0.0f) && ((positions[v3+0] < positions[v4+0]) || (positions[v3+0] < positions[v5+0])) )
                                            || ( (normals[v3+1] < 0.0f) && ((positions[v3+1] > positions[v4+1]) || (positions[v3+1] > positions[v5+1])) )
                                            || ( (normals[v3+1] > 0.0f) && ((positions[v3+1] < positions[v4+1]) || (positions[v3+1] < positions[v5+1])) )
                                            || ( (normals[v3+2] < 0.0f) && ((positions[v3+2] > positions[v4+2]) || (positions[v3+2] > positions[v5+2])) )
                                            || ( (normals[v3+2] > 0.0f) && ((positions[v3+2] < positions[v4+2]) || (positions[v3+2] < positions[v5+2])) )
                                            ) {
                                        triangleVerts[i+2] -= 0.1f;
                                    }
                                }
                            }
                        }
                    }

                    // Uses only the first triangleCount * 3 floats, one per corner, rather than
                    // the two per corner the texture stages wrote.
                    texBuffer2 = GlBufferFactory.createFloatBufferRange(triangleVerts, 0, secondTexIndexCount*3);
                }
            }
        }

        // Bitangents
        count = MathUtil.readInt(data, start);
        start += 4;
        // Bitangents reuse the normals array, so they require a non-empty normal section; a count
        // above vertexCount also throws.
        checkCount(data, start, count, 12);
        if( count > 0) {
            if (normals == null || count > vertexCount) {
                throw new IllegalArgumentException("Bitangent count exceeds vertex count: " + count);
            }
            // Overwrites the first count vertices in normals; later vertices keep their normal
            // values.
            int addr = 0;
            for(int i=0; i < count; i++) {
                normals[addr+0] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                normals[addr+1] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                normals[addr+2] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );

                addr += 3;
            }

            // Expanded by corner into triangleVerts, replacing the normals there, and then
            // buffered.
            if(triangleCount > 0) {
                int triCount = triangleCount;
                int ix, iv, out = 0;
                for(int i = 0; i < triCount; i++) {
                    ix = i * 3;

                    iv = triangles[ix++]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];

                    iv = triangles[ix++]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];

                    iv = triangles[ix]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv];
                }

                if(triangleVerts != null) {
                    bitangentBuffer = GlBufferFactory.createFloatBuffer(triangleVerts);
                }

            }
        }

        // Tangents
        count = MathUtil.readInt(data, start);
        start += 4;
        checkCount(data, start, count, 12);
        if( count > 0) {
            // Tangents follow the same rules and reuse the same array, so vertices past count keep
            // their bitangent or normal values.
            if (normals == null || count > vertexCount) {
                throw new IllegalArgumentException("Tangent count exceeds vertex count: " + count);
            }
            int addr = 0;
            for(int i=0; i < count; i++) {
                normals[addr+0] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                normals[addr+1] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                normals[addr+2] =  Float.intBitsToFloat((data[start++] & 0xFF) | ( (data[start++] & 0xFF) << 8) | ( (data[start++]) & 0xFF) << 16 | ( (data[start++] & 0xFF) << 24) );
                addr += 3;
            }

            if(triangleCount > 0) {
                int triCount = triangleCount;
                int ix, iv, out = 0;
                for(int i = 0; i < triCount; i++) {
                    ix = i * 3;

                    iv = triangles[ix++]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];

                    iv = triangles[ix++]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];

                    iv = triangles[ix]*3;
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv++];
                    triangleVerts[out++] = normals[iv];
                }

                if(triangleVerts != null) {
                    tangentBuffer = GlBufferFactory.createFloatBuffer(triangleVerts);
                }

            }


        }


        // Only keep what we actually need.
        texCoords = null;
        // positions, triangles and triangleVerts are kept because buildFrame still reads them;
        // these arrays are needed only during load.
        texIndices = null;
        texCoords2 = null;
        texIndices2 = null;
        normals = null;

    }

    /**
     * Decompress a frame into a vertex buffer.
     */
    public void buildFrame(int frameId) {
        // Builds each frame at most once. An out-of-range id, a part without frame data or an
        // already built frame returns without doing anything.
        if ((frameId >= 0) && (frameId < frameCount) && (frameData != null) && (frameBuffers[frameId] == null)) {
            // Decompress to vertex positions
            int index;

            float[] tangent = {0, 0, 0, 1};
            float[] normal = {0, 0, 0, 1};

            // Frames sit back to back, each vertexCount * 12 + 4 bytes long. With 100 vertices,
            // frame 2 starts at byte 2408 and its floats at byte 2412.
            index = ((vertexCount * 3 * 4) + 4) * frameId;
            index += 4; // Skip the 4-byte frame header
            // Decodes into positions, replacing the loaded or earlier decoded pose, so afterwards
            // positions holds the most recently built frame.
            for (int i = 0; i < vertexCount; i++) {
                int vertex = i * 3;


                // Same little-endian assembly as in load: the byte at index is the lowest.
                int xBits = ((frameData[index] & 0xFF)) | (((frameData[index + 1] & 0xFF) << 8) | ((frameData[index + 2] & 0xFF) << 16) | ((frameData[index + 3] & 0xFF) << 24));

                positions[vertex] = Float.intBitsToFloat(xBits);
                index += 4;

                xBits = ((frameData[index] & 0xFF)) | (((frameData[index + 1] & 0xFF) << 8) | ((frameData[index + 2] & 0xFF) << 16) | ((frameData[index + 3] & 0xFF) << 24));
                positions[vertex + 1] = Float.intBitsToFloat(xBits);
                index += 4;

                xBits = ((frameData[index] & 0xFF)) | (((frameData[index + 1] & 0xFF) << 8) | ((frameData[index + 2] & 0xFF) << 16) | ((frameData[index + 3] & 0xFF) << 24));
                positions[vertex + 2] = Float.intBitsToFloat(xBits);
                index += 4;
            }

            // Now figure triangle positions.
            int ix, iv, out = 0;
            // Expands the new positions by corner into triangleVerts, as load does for the loaded
            // pose, using the same triangles.
            int count = triangleCount;

            for (int i = 0; i < count; i++) {
                ix = i * 3;

                iv = triangles[ix++] * 3;
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];

                iv = triangles[ix++] * 3;
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];

                iv = triangles[ix] * 3;
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv++];
                triangleVerts[out++] = positions[iv];

            }

            if (triangleVerts != null) {
                // The slot is filled only here; a later call with the same id stops at the null
                // check above.
                frameBuffers[frameId] = GlBufferFactory.createFloatBuffer(triangleVerts);
            }
        }
    }

    /**
     * Set the hook
     */
    public void setHook(int id, FrameListener obj) {
        // Replaces any earlier hook; clearHook and reset restore -1 and null together.
        hookId = id;
        hook = obj;
    }

    /**
     * Clear hook
     */
    public void clearHook() {
        hookId = -1;
        hook = null;
    }

    /**
     * Throws when count elements of elementSize bytes would not fit between start and the end of
     * data. The product is computed as a long, so a count of 200000000 with 12-byte elements is
     * compared as 2400000000 instead of wrapping. Zero and negative counts always pass, and only
     * the current section is measured.
     */
    private static void checkCount(byte[] data, int start, int count, long elementSize) {
        if (count > 0 && count * elementSize > (long) data.length - start) {
            throw new IllegalArgumentException("Element count exceeds mesh data: " + count);
        }
    }

    private static void checkIndices(short[] indices, int limit) {
        // Rejects any index below 0 or at or above limit, which keeps the index-times-stride
        // lookups in load inside their arrays.
        for (short index : indices) {
            if (index < 0 || index >= limit) {
                throw new IllegalArgumentException("Index out of range: " + index);
            }
        }
    }

}
