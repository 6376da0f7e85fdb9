/*
 * Loads a model's mesh parts from one asset chunk through a static shared reader and keeps them in
 * two parallel arrays: meshes, the list that is drawn, and baseMeshes, the order as loaded. Each
 * frame, draw renders the visible parts through an OpenGL ES 1.x fixed-function path or an ES 2.0
 * shader path, using computeMeshMatrix for each part's transform. computeMeshMatrix walks parent
 * links recursively and caches each result in the part until invalidateMatrices clears the flags.
 * The shader path also fills caller-supplied matrix arrays, 16 floats per part index, and can
 * redraw a part in up to three extra passes. loadMeshes does nothing until setLoader has supplied
 * a reader and the model has a name, and most accessors call it on first use.
 */
package com.solmerex.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.solmerex.asset.AssetReader;
import com.solmerex.game.Vector3;
import com.solmerex.util.MathUtil;

import javax.microedition.khronos.opengles.GL10;

/** Skeletal mesh model with keyframe and bone-based animation, drawn with OpenGL ES 1.x or 2.0. */
public class SkinnedModel {
    
    /**
     * Uniform and attribute locations shared by every instance. draw looks each one up again from
     * the current program for every part before using it, so a value only means something inside
     * the draw step that fetched it.
     */
    private static int positionLoc, texCoordLoc, texCoordSubLoc, textureLoc, textureSpecLoc, textureNormalLoc,
        textureSubLoc, mvpMatrixLoc, boneWeightLoc, boneIdxLoc,
        normalLoc, tangentLoc, binormalLoc, lightPosLoc, lightDiffLoc, lightSpecLoc, lightAmbiLoc, lightIntensityLoc,
        lightCountLoc, cameraPosLoc, colorLoc, colorAddLoc, colorAlphaLoc, projectionMatrixLoc, modelViewLoc,
        viewMatrixLoc, modelMatrixLoc;
    /**
     * One reader for all models. loadMeshes reads loader.buffer after calling close, so the chunk
     * must still be in the buffer at that point.
     */
    private static AssetReader loader;
    /**
     * Shared scratch space for draw. Android's Matrix.multiplyMM must not write into either of its
     * inputs, so worldMatrix is copied here before it is multiplied in place.
     */
    private static float[] scratchMatrix = new float[16];
    /**
     * Holds the first light position plus w = 1 while the selection pass builds its matrix.
     */
    private static float[] scratchVec4 = new float[4];
    /**
     * Snapshot of gfx.fillRgba taken when draw starts. Each part's alpha animation scales from
     * this copy, so one part's fade does not carry over into the next part.
     */
    private static float[] fillColorCopy = new float[4];
    
    public String name;
    /**
     * Passed to loader.skip before the chunk is read, so it picks which section of the named asset
     * is loaded.
     */
    public int kind;
    /**
     * The list draw walks. setMeshes can replace its entries, and resetMeshes copies baseMeshes
     * back into it.
     */
    public MeshPart[] meshes;
    /**
     * The parts in load order. findBaseMesh and getMeshes read from here, and release resets each
     * of these parts.
     */
    public MeshPart[] baseMeshes;
    /**
     * Any value above zero turns on an extra pass after the normal draw of a part: highlightAmount
     * the back-face pass and outlineAmount the additive stencil pass.
     */
    public float highlightAmount, outlineAmount;
    /**
     * selectionFlag turns on the projected stencil pass. twoSided picks argument 2 instead of 1
     * for each MeshPart that loadMeshes builds.
     */
    public boolean selectionFlag, twoSided;
    /**
     * Another model whose parts line up with this one's by index. The shader path takes bone and
     * helper flags from it, and findMesh can search it.
     */
    public SkinnedModel parent;
    /**
     * Raised on every call to draw, even a skipped one. Parts that pass culling record it in
     * lastDrawFrame, and an attached model draws only when its parent part's value matches its
     * sprite model's counter.
     */
    public int frameCounter;
    /**
     * baseMatrix, tempMatrix and tempMatrix2 are scratch space for computeMeshMatrix. worldMatrix
     * is the model transform built at the start of the shader path, and currentMatrix carries the
     * running transform of the part being drawn.
     */
    public float[] baseMatrix, tempMatrix, tempMatrix2, currentMatrix, poseMatrix, worldMatrix;
    
    public SkinnedModel(String name, int kind) {
        // The matrices are allocated first because only the constructor creates them. release on a
        // new instance only clears empty fields.
        allocateMatrices();
        release();
        setNameAndKind(name, kind);
    }
    
    private void allocateMatrices() {
        baseMatrix = new float[16];
        tempMatrix = new float[16];
        tempMatrix2 = new float[16];
        currentMatrix = new float[16];
        poseMatrix = new float[16];
        worldMatrix = new float[16];
    }
    /**
     * Resets every base part and drops both lists and the parent link. name, kind and the matrices
     * stay, so the next accessor call reloads the parts through loadMeshes.
     */
    public void release() {
        meshes = null;
        if (baseMeshes != null) {
            for (int i=0; i<baseMeshes.length; i++) {
                baseMeshes[i].reset();
                baseMeshes[i] = null;
            }
            baseMeshes = null;
        }
        parent = null;
    }
    
    /**
     * Goes further than release by clearing name and the matrix arrays. After this, loadMeshes
     * returns at once because name is null, and only the constructor allocates the matrices again.
     */
    public void recycle() {
        release();
        name = null;
        kind = 0;
        parent = null;
        baseMatrix = null;
        tempMatrix = null;
        tempMatrix2 = null;
        currentMatrix = null;
        poseMatrix = null;
        worldMatrix = null;
    }
    /**
     * Must be called before any model loads parts, because loadMeshes returns without reading
     * while the reader is null.
     */
    public static void setLoader(AssetReader l) {
        loader = l;
    }
    
    public void setNameAndKind(String n, int k) {
        name = n;
        kind = k;
    }
    /**
     * Follows the parent chain to the root model and returns spareCount of its first part. The
     * root must therefore have at least one part. This model's own parts are loaded even when a
     * parent answers.
     */
    public int getFirstIndex() {
        if (meshes == null) {
            loadMeshes();
        }
        return parent != null ? parent.getFirstIndex() : meshes[0].spareCount;
    }
    /**
     * Puts the as-loaded parts back into the draw list, undoing setMeshes. It does not undo
     * moveMesh, because moveMesh rewrites both arrays. Both arrays come from loadMeshes with the
     * same length, so the copy lines up.
     */
    public void resetMeshes() {
        if (meshes != null && baseMeshes != null) {
            for (int i=0; i<meshes.length; i++) {
                meshes[i] = baseMeshes[i];
            }
        }
    }
    
    /**
     * Returns a new array that holds the same part objects. Reordering the array leaves the model
     * unchanged, but changes to a part are shared with it.
     */
    public MeshPart[] getMeshes() {
        if (baseMeshes == null) {
            loadMeshes();
        }
        MeshPart[] result = new MeshPart[baseMeshes.length];
        for (int i=0; i<baseMeshes.length; i++) {
            result[i] = baseMeshes[i];
        }
        return result;
    }
    
    /**
     * Overwrites only the draw list, keeping baseMeshes as it was so resetMeshes can restore it. m
     * must have at least as many entries as the model has parts.
     */
    public void setMeshes(MeshPart[] m) {
        if (meshes == null) {
            loadMeshes();
        }
        for (int i=0; i<meshes.length; i++) {
            meshes[i] = m[i];
        }
    }
    
    /**
     * Returns the match at position index among all matches, counted from zero, or null if there
     * are fewer. Partial mode uses a case-sensitive substring test and exact mode a
     * case-insensitive comparison. For example, with parts armL, armR and leg, n = arm, partial =
     * true and index 1 returns armR. With checkParent and a parent present, only the parent's list
     * is searched.
     */
    public MeshPart findMesh(String n, boolean checkParent, int index, boolean partial) {
        int i = 0, m = 0;
        if (meshes == null) {
            loadMeshes();
        }
        MeshPart[] list;
        if (checkParent) {
            if (parent != null) {
                if (parent.meshes == null) {
                    parent.loadMeshes();
                }
                list = parent.meshes;
            } else {
                list = meshes;
            }
        } else {
            list = meshes;
        }
        if (list != null) {
            if (partial) {
                while (i < list.length) {
                    if (list[i].name.indexOf(n) != -1) {
                        if (m == index) {
                            return list[i];
                        }
                        m += 1;
                    }
                    i += 1;
                }
            } else {
                while (i < list.length) {
                    if (n.equalsIgnoreCase(list[i].name)) {
                        if (m == index) {
                            return list[i];
                        }
                        m += 1;
                    }
                    i += 1;
                }
            }
        }
        return null;
    }
    
    /**
     * Searches the as-loaded list, so the result does not depend on any reordering done through
     * setMeshes. It returns the first case-insensitive match.
     */
    public MeshPart findBaseMesh(String n) {
        int i;
        if (baseMeshes == null) {
            loadMeshes();
        }
        if (baseMeshes != null) {
            i = 0;
            while (i < baseMeshes.length) {
                if (n.equalsIgnoreCase(baseMeshes[i].name)) {
                    return baseMeshes[i];
                }
                i += 1;
            }
        }
        return null;
    }
    
    /**
     * Gives the position in the draw list of the first case-insensitive match, or -1. moveMesh
     * uses these positions.
     */
    public int indexOfMesh(String n) {
        int i;
        if (meshes == null) {
            loadMeshes();
        }
        if (meshes != null) {
            i = 0;
            while (i < meshes.length) {
                if (n.equalsIgnoreCase(meshes[i].name)) {
                    return i;
                }
                i += 1;
            }
        }
        return -1;
    }
    
    /**
     * Moves a part before the target (position 0) or after it (position 1); any other value puts
     * it at the target's current index. It does nothing unless both names are found.
     */
    public void moveMesh(String srcName, String dstName, int position) {
        int j, src, dst, k = 0;
        src = indexOfMesh(srcName);
        dst = indexOfMesh(dstName);
        if (src != -1 && dst != -1) {
            // Taking the source out shifts later entries down by one, so the target index is
            // adjusted. Moving A before C in A,B,C,D changes dst from 2 to 1, which gives B,A,C,D.
            if (position == 0) {
                if (src < dst) {
                    dst -= 1;
                }
            } else if (position == 1) {
                // Moving D after A in A,B,C,D raises dst from 0 to 1, which gives A,D,B,C.
                if (src > dst) {
                    dst += 1;
                }
            }
            // The indices come from the draw list but the new order is written into baseMeshes.
            // Each slot is also copied into meshes, so both arrays end up the same.
            MeshPart[] original = baseMeshes;
            MeshPart[] copy = new MeshPart[original.length];
            for (int m=0; m<original.length; m++) {
                copy[m] = original[m];
            }
            for (j=0; j<original.length; j++) {
                // Skipping k at the source position is what removes the moved part from its old
                // place. For example, moving A after C turns A,B,C,D into B,C,A,D.
                if (k == src) {
                    k++;
                }
                if (j == dst) {
                    original[j] = copy[src];
                    copy[src] = null;
                } else {
                    original[j] = copy[k];
                    copy[k] = null;
                    k++;
                }
                meshes[j] = original[j];
            }
        }
    }
    
    public void setMeshColor(String meshName, float ambient, float diffuse, float specular, int shininess) {
        // Takes the first exact, case-insensitive match, searching the parent's list when a parent
        // is set. The four values go to the part's setRotation unchanged.
        MeshPart mesh = findMesh(meshName, true, 0, false);
        if (mesh != null) {
            mesh.setRotation(ambient, diffuse, specular, shininess);
        }
    }
    
    /**
     * Builds both lists from one chunk. The chunk holds an int part count, or -1 followed by an
     * int section limit and then the real count. After that, each part is an int size followed by
     * size bytes handed to MeshPart. It returns early once parts exist, so repeated calls are
     * cheap.
     */
    public void loadMeshes() {
        if (meshes != null || name == null || loader == null) {
            return;
        }
        loader.open(name);
        loader.skip(kind);
        loader.readChunk();
        loader.close();
        int offset = 0, meshCount = MathUtil.readInt(loader.buffer, 0), sectionLimit = 0;
        offset += 4;
        // For example, a header of -1, 5000, 3 gives sectionLimit 5000 and three parts, with the
        // first size read at offset 12. A plain count leaves sectionLimit at 0 and the first size
        // at offset 4.
        if (meshCount == -1) {
            sectionLimit = MathUtil.readInt(loader.buffer, offset);
            offset += 4;
            meshCount = MathUtil.readInt(loader.buffer, offset);
            offset += 4;
        }
        meshes = new MeshPart[meshCount];
        baseMeshes = new MeshPart[meshCount];
        for (int i=0; i<meshCount; i++) {
            int size = MathUtil.readInt(loader.buffer, offset);
            offset += 4;
            meshes[i] = new MeshPart(loader.buffer, offset, size, twoSided ? 2 : 1, sectionLimit);
            offset += size;
            // groupId links a part to an earlier part in the same chunk. The slot it points to is
            // filled only if its index is lower than i.
            if (meshes[i].groupId != -1) {
                meshes[i].parent = meshes[meshes[i].groupId];
            }
            baseMeshes[i] = meshes[i];
        }
    }
    
    /**
     * Asks each part with frame buffers to build the given frame. Parts whose frameBuffers is null
     * are skipped.
     */
    public void loadVertexFrame(int frameIndex) {
        if (meshes == null) {
            loadMeshes();
        }
        for (int i=0; i<meshes.length; i++) {
            // frameIndex must be within each part's frameBuffers. Frames already present are not
            // loaded again.
            if (meshes[i].frameBuffers != null && meshes[i].frameBuffers[frameIndex] == null) {
                meshes[i].buildFrame(frameIndex);
            }
        }
    }
    /**
     * Renders every visible part. pos, scale and parentMatrix must be non-null. In the shader
     * path, boneMatrices and outNormals take one 16-float matrix per part index. blendOldMatrices
     * holds the previous matrices in the same layout, and blendAmount is the weight given to them.
     * radiusScale widens the culling spheres.
     */
    public void draw(final Gl2dDraw gfx, final int animFrame, Vector3 pos, final float[] parentMatrix, Vector3 scale, final boolean flipY, final float[] baseWorldMatrix, final MeshPart parentMesh, final Sprite parentSprite, float[] boneMatrices, final float[] outNormals, final float[] blendOldMatrices, final float blendAmount, float radiusScale) {
        int i, j, k = 0;
        boolean opaque = false, highlight = false, outlined = false, skinned = false;
        MeshPart[] rootMeshes = null;
        // The counter goes up even when the guard below skips drawing, and parts that are drawn
        // later in this call record the new value.
        frameCounter++;
        for (i=0; i<4; i++) {
            fillColorCopy[i] = gfx.fillRgba[i];
        }
        // An attached model is drawn only when its parent part recorded the parent sprite's
        // current counter. That happens when the parent part passed culling during the parent's
        // own draw. A parent part that was culled therefore hides everything attached to it.
        if (parentMesh == null || parentSprite == null || parentMesh.lastDrawFrame == parentSprite.model.frameCounter) {
            if (meshes == null) {
                loadMeshes();
            }
            if (gfx.glVersion != 2) {
                // Fixed-function path (no OpenGL ES 2.0 shaders)
                GL10 gl = gfx.gl;
                // X is mirrored unless flipY is set, and a parent sprite with loop set inverts
                // that choice once more.
                boolean mirror = !flipY;
                if (parentSprite != null && parentSprite.loop) {
                    mirror = !mirror;
                }
                for (i=0; i<meshes.length; i++) {
                    if (meshes[i].visible) {
                        // The cache is cleared for every part so computeMeshMatrix recomputes with
                        // this call's frame and parent values.
                        invalidateMatrices();
                        Texture tex = meshes[i].texture;
                        if (tex != null) {
                            tex.bind(meshes[i].wrapsUv, gfx);
                            if (tex.textureId == -1) {
                                tex.loadTextureGl(gl);
                            }
                            if (!gfx.textureEnabled) {
                                gfx.textureEnabled = true;
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                            }
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.textureId);
                        } else if (gfx.textureEnabled) {
                            gfx.textureEnabled = false;
                            gl.glDisable(GL10.GL_TEXTURE_2D);
                        }
                        // Modelview order: position, mirror, parentMatrix, scale, and then the
                        // parent sprite's position, rotation and scale.
                        gl.glPushMatrix();
                        if (pos.x != 0.0f || pos.y != 0.0f || pos.z != 0.0f) {
                            gl.glTranslatef(pos.x, pos.y, pos.z);
                        }
                        if (mirror) {
                            gl.glScalef(-1.0f, 1.0f, 1.0f);
                        }
                        gl.glMultMatrixf(parentMatrix, 0);
                        if (scale.x != 1.0f || scale.y != 1.0f || scale.z != 1.0f) {
                            gl.glScalef(scale.x, scale.y, scale.z);
                        }
                        if (parentMesh != null) {
                            if (parentSprite.position.x != 0.0f || parentSprite.position.y != 0.0f || parentSprite.position.z != 0.0f) {
                                if (mirror) {
                                    // When mirrored, the sprite offset's x is negated so the
                                    // attachment stays on the mirrored side of the parent.
                                    gl.glTranslatef(-parentSprite.position.x, parentSprite.position.y, parentSprite.position.z);
                                } else {
                                    gl.glTranslatef(parentSprite.position.x, parentSprite.position.y, parentSprite.position.z);
                                }
                            }
                            gl.glMultMatrixf(parentSprite.rotationMatrix, 0);
                            if (parentSprite.scale.x != 1.0f || parentSprite.scale.y != 1.0f || parentSprite.scale.z != 1.0f) {
                                gl.glScalef(parentSprite.scale.x, parentSprite.scale.y, parentSprite.scale.z);
                            }
                        }
                        if (!meshes[i].visible) {
                            gl.glTranslatef(50.0f, 0.0f, 0.0f);
                            if (gfx.textureEnabled) {
                                gfx.textureEnabled = false;
                                gl.glDisable(GL10.GL_TEXTURE_2D);
                            }
                            gl.glVertexPointer(3, GL10.GL_FLOAT, 12, meshes[i].vertexBuffer);
                        } else if (meshes[i].frameCount == 0) {
                            gl.glVertexPointer(3, GL10.GL_FLOAT, 12, meshes[i].vertexBuffer);
                        } else {
                            loadVertexFrame(animFrame);
                            if (meshes[i].frameBuffers[animFrame] == null) {
                                gl.glPopMatrix();
                                continue;
                            }
                            gl.glVertexPointer(3, GL10.GL_FLOAT, 12, meshes[i].frameBuffers[animFrame]);
                        }
                        if (parentMesh != null) {
                            // With a parent part, this part's transform hangs under the parent
                            // part as posed at the parent sprite's current frame, not at
                            // animFrame.
                            gl.glMultMatrixf(computeMeshMatrix(meshes[i], animFrame, parentMesh, parentSprite.currentFrame, null), 0);
                        } else {
                            gl.glMultMatrixf(computeMeshMatrix(meshes[i], animFrame, null, 0, null), 0);
                        }
                        if (meshes[i].doubleSided) {
                            gl.glDisable(GL10.GL_CULL_FACE);
                        } else {
                            gl.glEnable(GL10.GL_CULL_FACE);
                        }
                        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, meshes[i].texBuffer);
                        // The draw is not indexed: triangleCount * 3 vertices are read straight
                        // from the arrays.
                        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, meshes[i].triangleCount * 3);
                        // The second texture pass needs gfx.spareEnabled, a second coordinate
                        // buffer and a second texture all present. The shader path uses the same
                        // test when it picks a sub-texture program.
                        if (gfx.spareEnabled && meshes[i].texBuffer2 != null && meshes[i].texture2 != null) {
                            Texture tex2 = meshes[i].texture2;
                            tex2.bind(meshes[i].wrapsUv2, gfx);
                            if (tex2.textureId == -1) {
                                tex2.loadTextureGl(gl);
                            }
                            if (!gfx.textureEnabled) {
                                gfx.textureEnabled = true;
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                            }
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, tex2.textureId);
                            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, meshes[i].texBuffer2);
                            // The second draw blends the sub texture over the first pass using the
                            // destination colour. The blend function goes back to
                            // gfx.currentSrcBlend/currentDstBlend afterwards.
                            gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);
                            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, meshes[i].triangleCount * 3);
                            gl.glBlendFunc(gfx.currentSrcBlend, gfx.currentDstBlend);
                        }
                        gl.glPopMatrix();
                    }
                }
                return;
            }
            // Programmable shader path (GLES 2.0)
            int program;
            boolean mirror = !flipY;
            if (parentSprite != null && parentSprite.loop) {
                mirror = !mirror;
            }
            // The parent's parts supply the bone and helper flags for each index, so a parent must
            // have at least as many parts as this model.
            if (parent != null) {
                if (parent.meshes == null) {
                    parent.loadMeshes();
                }
                rootMeshes = parent.meshes;
            } else {
                rootMeshes = meshes;
            }
            // World transform order: base or identity, parent sprite transform, position, mirror,
            // parentMatrix, then scale. Each full multiply goes through scratchMatrix because
            // multiplyMM cannot write into its own input.
            if (baseWorldMatrix == null) {
                Matrix.setIdentityM(worldMatrix, 0);
            } else {
                for (i=0; i<16; i++) {
                    worldMatrix[i] = baseWorldMatrix[i];
                }
            }
            if (parentSprite != null) {
                for (i=0; i<16; i++) {
                    scratchMatrix[i] = worldMatrix[i];
                }
                Matrix.multiplyMM(worldMatrix, 0, scratchMatrix, 0, parentSprite.transformMatrix, 0);
            }
            if (pos.x != 0.0f || pos.y != 0.0f || pos.z != 0.0f) {
                Matrix.translateM(worldMatrix, 0, pos.x, pos.y, pos.z);
            }
            if (mirror) {
                Matrix.scaleM(worldMatrix, 0, -1.0f, 1.0f, 1.0f);
            }
            for (i=0; i<16; i++) {
                scratchMatrix[i] = worldMatrix[i];
            }
            Matrix.multiplyMM(worldMatrix, 0, scratchMatrix, 0, parentMatrix, 0);
            if (scale.x != 1.0f || scale.y != 1.0f || scale.z != 1.0f) {
                Matrix.scaleM(worldMatrix, 0, scale.x, scale.y, scale.z);
                // Culling radii grow with the largest scale component. For example, scale (1, 2,
                // 0.5) gives a maximum of 2, which doubles radiusScale.
                float maxScale = scale.x > scale.y ? scale.x : scale.y;
                if (maxScale <= scale.z) {
                    maxScale = scale.z;
                }
                radiusScale *= maxScale;
            }
            if (parentSprite != null) {
                if (parentSprite.position.x != 0.0f || parentSprite.position.y != 0.0f || parentSprite.position.z != 0.0f) {
                    if (mirror) {
                        Matrix.translateM(worldMatrix, 0, -parentSprite.position.x, parentSprite.position.y, parentSprite.position.z);
                    } else {
                        Matrix.translateM(worldMatrix, 0, parentSprite.position.x, parentSprite.position.y, parentSprite.position.z);
                    }
                }
                for (i=0; i<16; i++) {
                    scratchMatrix[i] = worldMatrix[i];
                }
                Matrix.multiplyMM(worldMatrix, 0, scratchMatrix, 0, parentSprite.rotationMatrix, 0);
                if (parentSprite.scale.x != 1.0f || parentSprite.scale.y != 1.0f || parentSprite.scale.z != 1.0f) {
                    Matrix.scaleM(worldMatrix, 0, parentSprite.scale.x, parentSprite.scale.y, parentSprite.scale.z);
                    // A non-unit parent sprite scale multiplies radiusScale again, so both scales
                    // add up in the culling test.
                    float maxScale = parentSprite.scale.x > parentSprite.scale.y ? parentSprite.scale.x : parentSprite.scale.y;
                    if (maxScale <= parentSprite.scale.z) {
                        maxScale = parentSprite.scale.z;
                    }
                    radiusScale *= maxScale;
                }
            }
            // When an extra pass is pending, the index was lowered at the end of the last
            // iteration, so the same part comes round again. On such a revisit the setup blocks
            // below are skipped, and the alpha, matrices and textures from the normal pass are
            // reused.
            for (i=0; i<meshes.length; i++) { // draw mesh loop
                if (!opaque && !highlight && !outlined) {
                    // A part is drawn with bone skinning only if it has a bone index buffer and
                    // its tinted flag is set.
                    skinned = meshes[i].tintIndexBuffer != null && meshes[i].tinted;
                    if (!meshes[i].visible) {
                        continue;
                    }
                    // A part with no vertex data is skipped unless the parent's part at this index
                    // is a helper node.
                    if (!(rootMeshes[i].helperNode || meshes[i].vertexBuffer != null)) {
                        continue;
                    }
                    // Compute alpha animation value and update fill color
                    if (meshes[i].weightCount > 0) {
                        int prevFrame = -1;
                        float prevAlpha = -1.0f;
                        for (j=meshes[i].weightCount-1; j>=0; j--) {
                            float curAlpha = meshes[i].weights[j].weight;
                            int curFrame = meshes[i].weights[j].index;
                            if (curFrame <= animFrame) {
                                // A prevAlpha of -1 means no later key was seen, so the last key's
                                // value is held with nothing to blend toward.
                                if (prevAlpha == -1.0f || curFrame == animFrame) {
                                    gfx.fillRgba[3] = curAlpha * fillColorCopy[3];
                                } else {
                                    int range = prevFrame - curFrame;
                                    int frameOfs = animFrame - curFrame;
                                    gfx.fillRgba[3] = (curAlpha + (prevAlpha - curAlpha) * frameOfs / range) * fillColorCopy[3];
                                }
                                gfx.setFillColor(fillColorCopy[0], fillColorCopy[1], fillColorCopy[2], gfx.fillRgba[3]);
                                break;
                            }
                            prevFrame = curFrame;
                            prevAlpha = curAlpha;
                        }
                    } else {
                        // A part without alpha keys starts again from the snapshot, undoing any
                        // fade set by an earlier part.
                        for (j=0; j<4; j++) {
                            gfx.fillRgba[j] = fillColorCopy[j];
                        }
                    }
                    // The part's own alpha multiplies the animated value, so the zero test below
                    // sees the combined result.
                    if (meshes[i].alpha < 1.0f) {
                        gfx.setFillColor(gfx.fillRgba[0], gfx.fillRgba[1], gfx.fillRgba[2], gfx.fillRgba[3] * meshes[i].alpha);
                    }
                    if (gfx.fillRgba[3] == 0.0f) {
                        continue; // alpha is 0, skip drawing
                    }
                    // Clearing this model's and the parent sprite model's caches makes every part
                    // chain recompute against the new currentMatrix, which starts again from the
                    // model world matrix.
                    invalidateMatrices();
                    if (parentSprite != null) {
                        parentSprite.model.invalidateMatrices();
                    }
                    for (j=0; j<16; j++) {
                        currentMatrix[j] = worldMatrix[j];
                    }
                }
                // Bone and helper flags come from the root list, so a child model's parts follow
                // its parent's skeleton layout.
                if (rootMeshes[i].boneNode || rootMeshes[i].helperNode) {
                    // Bone or helper node: only its matrix is updated, nothing is drawn
                    float[] skinMatrix;
                    if (parentMesh != null) {
                        skinMatrix = computeMeshMatrix(rootMeshes[i], animFrame, parentMesh, parentSprite.currentFrame, currentMatrix);
                        if (blendAmount > 0.0f) {
                            // blendArrays runs in place, mixing the new matrix with the old one in
                            // slot i. A blendAmount of 0.25 keeps 75% of the new matrix and takes
                            // 25% of the old.
                            blendArrays(skinMatrix, 0, skinMatrix, 0, blendOldMatrices, i << 4, 16, blendAmount);
                        }
                        for (j=0; j<16; j++) {
                            currentMatrix[j] = skinMatrix[j];
                            // Slot i takes 16 floats starting at i << 4, so index 3 fills floats
                            // 48 to 63.
                            boneMatrices[(i << 4) + j] = skinMatrix[j];
                            outNormals[(i << 4) + j] = skinMatrix[j];
                        }
                    } else {
                        skinMatrix = computeMeshMatrix(rootMeshes[i], animFrame, null, 0, currentMatrix);
                        if (blendAmount > 0.0f) {
                            blendArrays(skinMatrix, 0, skinMatrix, 0, blendOldMatrices, i << 4, 16, blendAmount);
                        }
                        for (j=0; j<16; j++) {
                            currentMatrix[j] = skinMatrix[j];
                            boneMatrices[(i << 4) + j] = skinMatrix[j];
                            outNormals[(i << 4) + j] = skinMatrix[j];
                        }
                    }
                    continue;
                }
                if (!opaque && !highlight && !outlined) {
                    if (parentMesh != null) {
                        if (skinned) {
                            float[] boneMatrix = computeMeshMatrix(meshes[i], animFrame, null, 0, currentMatrix);
                            // The culling test moves the part's matrix to the bounding sphere
                            // centre and checks that point, with radius boundingSphere[3] scaled,
                            // against gfx.frustumPlanes.
                            Matrix.translateM(scratchMatrix, 0, boneMatrix, 0, meshes[i].boundingSphere[0], meshes[i].boundingSphere[1], meshes[i].boundingSphere[2]);
                            // Clearing the cache flag means the bone loop below recomputes this
                            // part under each bone instead of reusing the unparented matrix.
                            meshes[i].dirty = false;
                            if (!MatrixUtil.isSphereInFrustum(gfx.frustumPlanes, scratchMatrix[12], scratchMatrix[13], scratchMatrix[14], meshes[i].boundingSphere[3] * radiusScale)) {
                                continue;
                            }
                            int[] boneList = meshes[i].textureIndices;
                            // textureIndices lists the tintCount bone indices that this part's
                            // vertices refer to. Each bone's slot is filled before the whole array
                            // is uploaded.
                            for (j=0; j<meshes[i].tintCount; j++) {
                                if (blendAmount > 0.0f) {
                                    // Blending overwrites a bone's cached matrix, so the cache is
                                    // cleared before each bone. Otherwise a later bone that uses
                                    // this one as a parent would read the blended value.
                                    invalidateMatrices();
                                }
                                int boneIdx = boneList[j];
                                // Marks each bone used by a drawn skinned part as drawn this call,
                                // so anything attached to that bone passes the guard at the top of
                                // draw.
                                rootMeshes[boneIdx].lastDrawFrame = frameCounter;
                                float[] boneMatrixTemp = computeMeshMatrix(rootMeshes[boneIdx], animFrame, parentMesh, parentSprite.currentFrame, currentMatrix);
                                if (blendAmount > 0.0f) {
                                    blendArrays(rootMeshes[boneIdx].scratchMatrix, 0, boneMatrixTemp, 0, blendOldMatrices, boneIdx << 4, 16, blendAmount);
                                }
                                // This is the mesh matrix relative to this bone. dirty is
                                // cleared right after, so the next bone recomputes it instead of
                                // getting this cached result.
                                float[] skinnedBoneMatrix = computeMeshMatrix(meshes[i], animFrame, rootMeshes[boneIdx], animFrame, null);
                                meshes[i].dirty = false;
                                for (k=0; k<16; k++) {
                                    boneMatrices[(boneIdx << 4) + k] = skinnedBoneMatrix[k];
                                    // outNormals takes the bone's own world matrix, while
                                    // boneMatrices takes the part's transform under that bone.
                                    outNormals[(boneIdx << 4) + k] = rootMeshes[boneIdx].scratchMatrix[k];
                                }
                            }
                        } else {
                            // getNodeIndex is shifted into a 16-float offset into
                            // parentSprite.worldMatrices and shifted back to index nodes. The two
                            // matrices are multiplied to give the base for this part.
                            int nodeIdx = parentSprite.getNodeIndex(parentMesh.name) << 4;
                            Matrix.multiplyMM(scratchMatrix, 0, parentSprite.worldMatrices, nodeIdx, parentSprite.nodes[nodeIdx >> 4].worldMatrix, 0);
                            float[] boneMatrix = computeMeshMatrix(meshes[i], animFrame, null, 0, scratchMatrix);
                            Matrix.translateM(scratchMatrix, 0, boneMatrix, 0, meshes[i].boundingSphere[0], meshes[i].boundingSphere[1], meshes[i].boundingSphere[2]);
                            if (!MatrixUtil.isSphereInFrustum(gfx.frustumPlanes, scratchMatrix[12], scratchMatrix[13], scratchMatrix[14], meshes[i].boundingSphere[3] * radiusScale)) {
                                continue;
                            }
                            // lastDrawFrame is written only after the part passes culling, because
                            // that value decides whether models attached to this part are drawn.
                            meshes[i].lastDrawFrame = frameCounter;
                            if (blendAmount > 0.0f) {
                                blendArrays(boneMatrix, 0, boneMatrix, 0, blendOldMatrices, i << 4, 16, blendAmount);
                            }
                            for (j=0; j<16; j++) {
                                currentMatrix[j] = boneMatrix[j];
                                boneMatrices[(i << 4) + j] = boneMatrix[j];
                                outNormals[(i << 4) + j] = boneMatrix[j];
                            }
                        }
                    } else if (skinned) {
                        float[] boneMatrix = computeMeshMatrix(meshes[i], animFrame, null, 0, currentMatrix);
                        Matrix.translateM(scratchMatrix, 0, boneMatrix, 0, meshes[i].boundingSphere[0], meshes[i].boundingSphere[1], meshes[i].boundingSphere[2]);
                        meshes[i].dirty = false;
                        if (!MatrixUtil.isSphereInFrustum(gfx.frustumPlanes, scratchMatrix[12], scratchMatrix[13], scratchMatrix[14], meshes[i].boundingSphere[3] * radiusScale)) {
                            continue;
                        }
                        int[] boneList = meshes[i].textureIndices;
                        for (j=0; j<meshes[i].tintCount; j++) {
                            if (blendAmount > 0.0f) {
                                invalidateMatrices();
                            }
                            int boneIdx = boneList[j];
                            rootMeshes[boneIdx].lastDrawFrame = frameCounter;
                            // Without a parent sprite, each bone is posed at this model's
                            // animFrame under currentMatrix.
                            float[] boneMatrixTemp = computeMeshMatrix(rootMeshes[boneIdx], animFrame, null, 0, currentMatrix);
                            if (blendAmount > 0.0f) {
                                blendArrays(rootMeshes[boneIdx].scratchMatrix, 0, boneMatrixTemp, 0, blendOldMatrices, boneIdx << 4, 16, blendAmount);
                            }
                            float[] skinnedBoneMatrix = computeMeshMatrix(meshes[i], animFrame, rootMeshes[boneIdx], animFrame, null);
                            meshes[i].dirty = false;
                            for (k=0; k<16; k++) {
                                boneMatrices[(boneIdx << 4) + k] = skinnedBoneMatrix[k];
                                outNormals[(boneIdx << 4) + k] = rootMeshes[boneIdx].scratchMatrix[k];
                            }
                        }
                    } else {
                        float[] boneMatrix = computeMeshMatrix(meshes[i], animFrame, null, 0, currentMatrix);
                        Matrix.translateM(scratchMatrix, 0, boneMatrix, 0, meshes[i].boundingSphere[0], meshes[i].boundingSphere[1], meshes[i].boundingSphere[2]);
                        if (!MatrixUtil.isSphereInFrustum(gfx.frustumPlanes, scratchMatrix[12], scratchMatrix[13], scratchMatrix[14], meshes[i].boundingSphere[3] * radiusScale)) {
                            continue;
                        }
                        meshes[i].lastDrawFrame = frameCounter;
                        if (blendAmount > 0.0f) {
                            blendArrays(boneMatrix, 0, boneMatrix, 0, blendOldMatrices, i << 4, 16, blendAmount);
                        }
                        for (j=0; j<16; j++) {
                            currentMatrix[j] = boneMatrix[j];
                            boneMatrices[(i << 4) + j] = boneMatrix[j];
                            outNormals[(i << 4) + j] = boneMatrix[j];
                        }
                    }
                    // Bind textures
                    Texture tex3 = meshes[i].texture;
                    if (tex3 != null) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        tex3.bind(meshes[i].wrapsUv, gfx);
                        if (tex3.textureId == -1) {
                            tex3.loadTexture();
                        }
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex3.textureId);
                        tex3 = meshes[i].texture3;
                        if (tex3 != null) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                            tex3.bind(meshes[i].wrapsUv, gfx);
                            if (tex3.textureId == -1) {
                                tex3.loadTexture();
                            }
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex3.textureId);
                        }
                        tex3 = meshes[i].texture4;
                        if (tex3 != null) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                            tex3.bind(meshes[i].wrapsUv, gfx);
                            if (tex3.textureId == -1) {
                                tex3.loadTexture();
                            }
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex3.textureId);
                        }
                        tex3 = meshes[i].texture2;
                        if (tex3 != null) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            tex3.bind(meshes[i].wrapsUv, gfx);
                            if (tex3.textureId == -1) {
                                tex3.loadTexture();
                            }
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex3.textureId);
                        }
                    }
                }
                // Program priority: the extra-pass programs first, then gfx.pendingTexId, then the
                // part's hookId, and last a choice based on which buffers the part has.
                if (skinned) {
                    if (opaque) {
                        program = ShaderPrograms.skinnedOutlineProgram;
                        GLES20.glUseProgram(program);
                    } else if (highlight) {
                        program = ShaderPrograms.skinnedGlowProgram;
                        GLES20.glUseProgram(program);
                    } else if (outlined) {
                        program = ShaderPrograms.skinnedShadowProgram;
                        GLES20.glUseProgram(program);
                    } else if (gfx.pendingTexId != -1) {
                        program = gfx.pendingTexId;
                        GLES20.glUseProgram(program);
                        if (gfx.pendingTexSource != null) {
                            gfx.pendingTexSource.apply(program);
                        }
                    } else if (meshes[i].hookId != -1) {
                        program = meshes[i].hookId;
                        GLES20.glUseProgram(program);
                        if (meshes[i].hook != null) {
                            meshes[i].hook.apply(program);
                        }
                    } else {
                        program = ShaderPrograms.skinnedProgram;
                        if (meshes[i].normalBuffer != null) {
                            // The bump program needs normals, tangents, bitangents and texture4
                            // together. Without all of them, the specular program is used when
                            // texture3 exists, and otherwise the plain lit one.
                            if (meshes[i].texture4 == null || meshes[i].tangentBuffer == null || meshes[i].bitangentBuffer == null) {
                                program = meshes[i].texture3 != null ? ShaderPrograms.skinnedLitSpecularProgram : ShaderPrograms.skinnedLitProgram;
                            } else {
                                program = ShaderPrograms.skinnedLitBumpProgram;
                            }
                        }
                        GLES20.glUseProgram(program);
                    }
                    mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
                    viewMatrixLoc = GLES20.glGetUniformLocation(program, "uViewMatrix");
                    projectionMatrixLoc = GLES20.glGetUniformLocation(program, "uProjectionMatrix");
                    positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
                    modelViewLoc = GLES20.glGetUniformLocation(program, "uModelView");
                    boneWeightLoc = GLES20.glGetAttribLocation(program, "aBoneWeight");
                    boneIdxLoc = GLES20.glGetAttribLocation(program, "aBoneIdx");
                    GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, meshes[i].vertexBuffer);
                    GLES20.glEnableVertexAttribArray(positionLoc);
                    // Skinned programs get the view-projection alone as uMVPMatrix, because the
                    // model transform is already inside each bone matrix.
                    GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, gfx.viewProjectionMatrix, 0);
                    GLES20.glUniformMatrix4fv(viewMatrixLoc, 1, false, gfx.viewMatrix, 0);
                    GLES20.glUniformMatrix4fv(projectionMatrixLoc, 1, false, gfx.projectionMatrix, 0);
                    // All 55 matrices are uploaded at once, so boneMatrices must hold at least 880
                    // floats from offset 0. Each bone index in aBoneIdx selects one of them.
                    GLES20.glUniformMatrix4fv(modelViewLoc, 55, false, boneMatrices, 0);
                    if (meshes[i].tintBuffer != null) {
                        GLES20.glVertexAttribPointer(boneWeightLoc, 4, GLES20.GL_FLOAT, false, 0, meshes[i].tintBuffer);
                        GLES20.glEnableVertexAttribArray(boneWeightLoc);
                    }
                    if (meshes[i].tintIndexBuffer != null) {
                        GLES20.glVertexAttribPointer(boneIdxLoc, 4, GLES20.GL_SHORT, false, 0, meshes[i].tintIndexBuffer);
                        GLES20.glEnableVertexAttribArray(boneIdxLoc);
                    }
                } else {
                    if (opaque) {
                        program = ShaderPrograms.outlineProgram;
                        GLES20.glUseProgram(program);
                    } else if (highlight) {
                        program = ShaderPrograms.glowProgram;
                        GLES20.glUseProgram(program);
                    } else if (outlined) {
                        program = ShaderPrograms.shadowProgram;
                        GLES20.glUseProgram(program);
                    } else if (gfx.pendingTexId != -1) {
                        program = gfx.pendingTexId;
                        GLES20.glUseProgram(program);
                        if (gfx.pendingTexSource != null) {
                            gfx.pendingTexSource.apply(program);
                        }
                    } else if (meshes[i].hookId != -1) {
                        program = meshes[i].hookId;
                        GLES20.glUseProgram(program);
                        if (meshes[i].hook != null) {
                            meshes[i].hook.apply(program);
                        }
                    } else {
                        program = ShaderPrograms.basicProgram;
                        if (gfx.spareEnabled && meshes[i].texBuffer2 != null && meshes[i].texture2 != null) {
                            if (meshes[i].normalBuffer != null) {
                                program = ShaderPrograms.litSubTextureProgram;
                            } else if (gfx.tintColor == 0xFFFFFF && gfx.globalAlpha == 0xFF && gfx.drawAlpha == 0xFF) {
                                program = ShaderPrograms.subTextureProgram;
                            } else {
                                program = ShaderPrograms.tintedSubTextureProgram;
                            }
                        } else if (meshes[i].normalBuffer != null) {
                            if (meshes[i].texture4 == null || meshes[i].tangentBuffer == null || meshes[i].bitangentBuffer == null) {
                                program = meshes[i].texture3 != null ? ShaderPrograms.litSpecularProgram : ShaderPrograms.litProgram;
                            } else {
                                program = ShaderPrograms.litBumpProgram;
                            }
                        }
                        GLES20.glUseProgram(program);
                    }
                    mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
                    viewMatrixLoc = GLES20.glGetUniformLocation(program, "uViewMatrix");
                    projectionMatrixLoc = GLES20.glGetUniformLocation(program, "uProjectionMatrix");
                    modelMatrixLoc = GLES20.glGetUniformLocation(program, "uModelMatrix");
                    positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
                    if (meshes[i].frameCount == 0) {
                        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, meshes[i].vertexBuffer);
                        GLES20.glEnableVertexAttribArray(positionLoc);
                    } else {
                        // A frame that cannot be built skips the part before any uniform is set or
                        // anything is drawn.
                        loadVertexFrame(animFrame);
                        if (meshes[i].frameBuffers[animFrame] == null) {
                            continue;
                        }
                        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, meshes[i].frameBuffers[animFrame]);
                        GLES20.glEnableVertexAttribArray(positionLoc);
                    }
                    // Non-skinned parts get view-projection times the part matrix as uMVPMatrix,
                    // and the part matrix alone as uModelMatrix.
                    Matrix.multiplyMM(scratchMatrix, 0, gfx.viewProjectionMatrix, 0, currentMatrix, 0);
                    GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, scratchMatrix, 0);
                    GLES20.glUniformMatrix4fv(viewMatrixLoc, 1, false, gfx.viewMatrix, 0);
                    GLES20.glUniformMatrix4fv(projectionMatrixLoc, 1, false, gfx.projectionMatrix, 0);
                    GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, currentMatrix, 0);
                }
                // Each program is queried for the full set of names. GL ignores a uniform write to
                // location -1, so a program without a given light or texture uniform still works.
                lightPosLoc = GLES20.glGetUniformLocation(program, "uLightPos");
                lightDiffLoc = GLES20.glGetUniformLocation(program, "uLightDiff");
                lightSpecLoc = GLES20.glGetUniformLocation(program, "uLightSpec");
                lightAmbiLoc = GLES20.glGetUniformLocation(program, "uLightAmbi");
                lightIntensityLoc = GLES20.glGetUniformLocation(program, "uLightIntensity");
                lightCountLoc = GLES20.glGetUniformLocation(program, "uLightCount");
                cameraPosLoc = GLES20.glGetUniformLocation(program, "uCameraPos");
                colorLoc = GLES20.glGetUniformLocation(program, "uColor");
                colorAddLoc = GLES20.glGetUniformLocation(program, "uColorAdd");
                colorAlphaLoc = GLES20.glGetUniformLocation(program, "uColorAlpha");
                texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
                texCoordSubLoc = GLES20.glGetAttribLocation(program, "aTexCoordSub");
                textureLoc = GLES20.glGetUniformLocation(program, "uTexture");
                textureSpecLoc = GLES20.glGetUniformLocation(program, "uTextureSpec");
                textureNormalLoc = GLES20.glGetUniformLocation(program, "uTextureNormal");
                textureSubLoc = GLES20.glGetUniformLocation(program, "uTextureSub");
                normalLoc = GLES20.glGetAttribLocation(program, "aNormal");
                tangentLoc = GLES20.glGetAttribLocation(program, "aTangent");
                binormalLoc = GLES20.glGetAttribLocation(program, "aBinormal");
                // Four lights are sent as arrays, with uLightCount saying how many are in use.
                GLES20.glUniform3fv(lightPosLoc, 4, gfx.quadPositions, 0);
                GLES20.glUniform3fv(lightDiffLoc, 4, gfx.quadAxisX, 0);
                GLES20.glUniform3fv(lightSpecLoc, 4, gfx.quadAxisY, 0);
                GLES20.glUniform3fv(lightAmbiLoc, 4, gfx.quadAxisZ, 0);
                GLES20.glUniform1fv(lightIntensityLoc, 4, gfx.quadWeights, 0);
                GLES20.glUniform1i(lightCountLoc, gfx.quadCount);
                GLES20.glUniform3fv(cameraPosLoc, 1, gfx.lightPosition, 0);
                if (meshes[i].texBuffer != null) {
                    GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, meshes[i].texBuffer);
                    GLES20.glEnableVertexAttribArray(texCoordLoc);
                }
                if (meshes[i].normalBuffer != null) {
                    GLES20.glVertexAttribPointer(normalLoc, 3, GLES20.GL_FLOAT, false, 0, meshes[i].normalBuffer);
                    GLES20.glEnableVertexAttribArray(normalLoc);
                }
                if (meshes[i].tangentBuffer != null) {
                    GLES20.glVertexAttribPointer(tangentLoc, 3, GLES20.GL_FLOAT, false, 0, meshes[i].tangentBuffer);
                    GLES20.glEnableVertexAttribArray(tangentLoc);
                }
                if (meshes[i].bitangentBuffer != null) {
                    GLES20.glVertexAttribPointer(binormalLoc, 3, GLES20.GL_FLOAT, false, 0, meshes[i].bitangentBuffer);
                    GLES20.glEnableVertexAttribArray(binormalLoc);
                }
                GLES20.glUniform4fv(colorLoc, 1, gfx.fillRgba, 0);
                GLES20.glUniform4fv(colorAddLoc, 1, gfx.shadowRgba, 0);
                GLES20.glUniform4fv(colorAlphaLoc, 1, gfx.outlineRgba, 0);
                // Sampler indexes 0 to 3 match the texture units bound above.
                GLES20.glUniform1i(textureLoc, 0);
                GLES20.glUniform1i(textureSpecLoc, 1);
                GLES20.glUniform1i(textureNormalLoc, 2);
                GLES20.glUniform1i(textureSubLoc, 3);
                // Single-float sub coordinates are bound whenever the part uses them. Two-float
                // ones are bound only with gfx.spareEnabled and a sub texture, the same condition
                // used when choosing the program.
                if (meshes[i].smoothed) {
                    GLES20.glVertexAttribPointer(texCoordSubLoc, 1, GLES20.GL_FLOAT, false, 0, meshes[i].texBuffer2);
                    GLES20.glEnableVertexAttribArray(texCoordSubLoc);
                } else if (gfx.spareEnabled && meshes[i].texBuffer2 != null && meshes[i].texture2 != null) {
                    GLES20.glVertexAttribPointer(texCoordSubLoc, 2, GLES20.GL_FLOAT, false, 0, meshes[i].texBuffer2);
                    GLES20.glEnableVertexAttribArray(texCoordSubLoc);
                }
                // The highlight pass culls front faces so only back faces are drawn, in
                // gfx.ambientRgba, and then restores back-face culling. It runs first of the three
                // extra passes.
                if (opaque) {
                    GLES20.glUniform4fv(colorLoc, 1, gfx.ambientRgba, 0);
                    GLES20.glEnable(GLES20.GL_CULL_FACE);
                    GLES20.glCullFace(GLES20.GL_FRONT);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, meshes[i].triangleCount * 3);
                    GLES20.glCullFace(GLES20.GL_BACK);
                    opaque = false;
                    // Lowering the index again keeps the same part for any pass still pending.
                    // With all three flags set, a part is drawn four times in all.
                    if (highlight || outlined) {
                        --i;
                    }
                } else if (highlight) {
                    GLES20.glUniform4fv(colorLoc, 1, gfx.highlightRgba, 0);
                    GLES20.glEnable(GLES20.GL_STENCIL_TEST);
                    // Each pixel drawn writes stencil value 2, and pixels already at 2 are
                    // rejected. Overlapping triangles therefore add their colour only once in this
                    // pass.
                    GLES20.glStencilFunc(GLES20.GL_NOTEQUAL, 2, -1);
                    GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
                    // Additive blending with depth writes off. Both are restored after the draw,
                    // with blending going back to gfx.currentSrcBlend/currentDstBlend.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                    // Depth writes are off for the additive pass, so it does not hide anything
                    // drawn later.
                    GLES20.glDepthMask(false);
                    GLES20.glEnable(GLES20.GL_CULL_FACE);
                    GLES20.glCullFace(GLES20.GL_FRONT);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, meshes[i].triangleCount * 3);
                    GLES20.glCullFace(GLES20.GL_BACK);
                    GLES20.glBlendFunc(gfx.currentSrcBlend, gfx.currentDstBlend);
                    GLES20.glDepthMask(true);
                    GLES20.glDisable(GLES20.GL_STENCIL_TEST);
                    highlight = false;
                    if (opaque || outlined) {
                        --i;
                    }
                } else if (outlined) {
                    GLES20.glUniform4fv(colorLoc, 1, gfx.specularRgba, 0);
                    GLES20.glEnable(GLES20.GL_STENCIL_TEST);
                    // Stencil value 1 limits this pass to one write per pixel, in the same way the
                    // previous pass uses 2.
                    GLES20.glStencilFunc(GLES20.GL_NOTEQUAL, 1, -1);
                    GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
                    GLES20.glDepthMask(false);
                    GLES20.glEnable(GLES20.GL_CULL_FACE);
                    scratchVec4[0] = gfx.quadPositions[0];
                    scratchVec4[1] = gfx.quadPositions[1];
                    scratchVec4[2] = gfx.quadPositions[2];
                    scratchVec4[3] = 1.0f;
                    // Only the first light position (xyz with w = 1) feeds this matrix. The other
                    // three lights play no part in this pass.
                    VectorMath.makeShadowMatrix(gfx.cornerPoints, scratchVec4, baseMatrix);
                    // This pass replaces uMVPMatrix with gfx.viewProjectionMatrix times a matrix built in
                    // baseMatrix from gfx.cornerPoints and the first uLightPos entry. baseMatrix
                    // and tempMatrix are borrowed here; computeMeshMatrix rewrites both before
                    // reading them.
                    Matrix.multiplyMM(tempMatrix, 0, gfx.viewProjectionMatrix, 0, baseMatrix, 0);
                    GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, tempMatrix, 0);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, meshes[i].triangleCount * 3);
                    GLES20.glDepthMask(true);
                    GLES20.glDisable(GLES20.GL_STENCIL_TEST);
                    outlined = false;
                    if (opaque || highlight) {
                        --i;
                    }
                } else {
                    // Render vertex arrays
                    if (meshes[i].doubleSided) {
                        GLES20.glDisable(GLES20.GL_CULL_FACE);
                    } else {
                        GLES20.glEnable(GLES20.GL_CULL_FACE);
                    }
                    // A translucent part is drawn without depth writes, so parts drawn after it
                    // are not rejected by its depth.
                    if (meshes[i].alpha < 1.0f) {
                        GLES20.glDepthMask(false);
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, meshes[i].triangleCount * 3);
                    if (meshes[i].alpha < 1.0f) {
                        GLES20.glDepthMask(true);
                    }
                    // Extra passes redraw the same mesh on the next iterations
                    if (highlightAmount > 0.0f) {
                        opaque = true;
                    }
                    if (outlineAmount > 0.0f) {
                        highlight = true;
                    }
                    if (selectionFlag) {
                        outlined = true;
                    }
                    if (opaque || highlight || outlined) {
                        --i;
                    }
                }
            }
            return;
        }
    }
    /**
     * Returns the part's world matrix for the given frame. The result is its parent's matrix (or
     * parentMatrix) times a local matrix built from a rotation key or localMatrix, a translation
     * key or inherited offset, and a scale key.
     */
    public float[] computeMeshMatrix(MeshPart mesh, int animFrame, MeshPart parentMesh, int parentAnimFrame, float[] parentMatrix) {
        int i;
        float kx, ky, kz;
        kx = ky = kz = 0.0f;
        if (mesh == null) {
            return null;
        }
        // Cached result. It is kept until dirty is cleared, so callers must invalidate
        // whenever the frame, parent or parentMatrix changes. The returned array is the mesh's own
        // transform and is rewritten on the next recompute.
        if (mesh.dirty) {
            return mesh.scratchMatrix;
        }
        // The parent is resolved first because the recursive call reuses this model's baseMatrix
        // and temp matrices. Everything written to them below must come after it returns. An own
        // parent link wins over parentMesh, which is posed at parentAnimFrame.
        if (mesh.parent != null) {
            parentMatrix = computeMeshMatrix(mesh.parent, animFrame, parentMesh, parentAnimFrame, parentMatrix);
        } else if (parentMesh != null) {
            parentMatrix = computeMeshMatrix(parentMesh, parentAnimFrame, null, 0, parentMatrix);
        }
        Matrix.setIdentityM(baseMatrix, 0);
        // Keys are stepped, not blended: with keys at frames 0, 5 and 12 and animFrame 7, the key
        // at 5 is used. Its rotation values are multiplied with the part's rotationMatrix.
        if (mesh.skinBoneCount > 0) {
            i = mesh.skinBoneCount - 1;
            while (true) {
                if (i < 0) {
                    break;
                } else if (mesh.skinBones[i].index <= animFrame) {
                    Matrix.multiplyMM(tempMatrix, 0, mesh.skinBones[i].values, 0, mesh.rotationMatrix, 0);
                    break;
                } else {
                    i -= 1;
                }
            }
        } else {
            // Without rotation keys, the rotation comes from localMatrix times rotationMatrix,
            // placed under the parent's worldMatrix. The translation column is then cleared, so
            // only rotation and scale are inherited here.
            Matrix.multiplyMM(tempMatrix2, 0, mesh.localMatrix, 0, mesh.rotationMatrix, 0);
            if (mesh.parent != null) {
                Matrix.multiplyMM(tempMatrix, 0, mesh.parent.worldMatrix, 0, tempMatrix2, 0);
                tempMatrix[12] = 0.0f;
                tempMatrix[13] = 0.0f;
                tempMatrix[14] = 0.0f;
                tempMatrix[15] = 1.0f;
            } else if (parentMesh != null) {
                Matrix.multiplyMM(tempMatrix, 0, parentMesh.worldMatrix, 0, tempMatrix2, 0);
                tempMatrix[12] = 0.0f;
                tempMatrix[13] = 0.0f;
                tempMatrix[14] = 0.0f;
                tempMatrix[15] = 1.0f;
            } else {
                Matrix.multiplyMM(tempMatrix, 0, baseMatrix, 0, tempMatrix2, 0);
                tempMatrix[12] = 0.0f;
                tempMatrix[13] = 0.0f;
                tempMatrix[14] = 0.0f;
                tempMatrix[15] = 1.0f;
            }
        }
        // The translation is the latest position key at or before animFrame. Without keys, it is
        // localMatrix's offset carried through the parent's worldMatrix, or localMatrix's own
        // offset when there is no parent.
        if (mesh.keyCount > 0) {
            for (i = mesh.keyCount - 1; i >= 0; i--) {
                if (mesh.keys[i].index <= animFrame) {
                    kx = mesh.keys[i].vector.x;
                    ky = mesh.keys[i].vector.y;
                    kz = mesh.keys[i].vector.z;
                    break;
                }
            }
        } else if (mesh.parent != null) {
            Matrix.multiplyMM(tempMatrix2, 0, mesh.parent.worldMatrix, 0, mesh.localMatrix, 0);
            kx = tempMatrix2[12];
            ky = tempMatrix2[13];
            kz = tempMatrix2[14];
        } else if (parentMesh != null) {
            Matrix.multiplyMM(tempMatrix2, 0, parentMesh.worldMatrix, 0, mesh.localMatrix, 0);
            kx = tempMatrix2[12];
            ky = tempMatrix2[13];
            kz = tempMatrix2[14];
        } else {
            kx = mesh.localMatrix[12];
            ky = mesh.localMatrix[13];
            kz = mesh.localMatrix[14];
        }
        if (mesh.jointCount > 0) {
            for (i = mesh.jointCount - 1; i >= 0; i--) {
                if (mesh.joints[i].index <= animFrame) {
                    // scaleM scales only the first three columns, so the translation written right
                    // after it is not scaled.
                    Matrix.scaleM(tempMatrix, 0, mesh.joints[i].vector.x, mesh.joints[i].vector.y, mesh.joints[i].vector.z);
                    break;
                }
            }
        }
        tempMatrix[12] = kx;
        tempMatrix[13] = ky;
        tempMatrix[14] = kz;
        if (parentMatrix != null) {
            Matrix.multiplyMM(mesh.scratchMatrix, 0, parentMatrix, 0, tempMatrix, 0);
        } else {
            // baseMatrix is still the identity here, so a part with no parent matrix keeps its
            // local matrix as its world matrix.
            Matrix.multiplyMM(mesh.scratchMatrix, 0, baseMatrix, 0, tempMatrix, 0);
        }
        // The flag set here tells the check at the top of this method to return the cached matrix
        // until invalidateMatrices clears it.
        mesh.dirty = true;
        return mesh.scratchMatrix;
    }
    
    /**
     * Clears the cache flag on this model's parts and on its parent's parts. draw calls it before
     * each part so every computeMeshMatrix call uses the current frame and matrices.
     */
    public void invalidateMatrices() {
        MeshPart[] list = parent != null ? parent.meshes : null;
        if (list != null) {
            for (int i=0; i<list.length; i++) {
                list[i].dirty = false;
            }
        }
        if (meshes != null) {
            for (int i=0; i<meshes.length; i++) {
                meshes[i].dirty = false;
            }
        }
    }
    
    /**
     * Same as setTexturesAt with offset 0, so each part's flags value indexes textures directly.
     */
    public void setTextures(Texture[] textures, Texture lightmap) {
        setTexturesAt(textures, 0, lightmap);
    }
    
    /**
     * textures is indexed by flags + offset, which must be in range. Hidden parts and parts
     * with a negative flags value get no main texture but still receive the lightmap.
     */
    public void setTexturesAt(Texture[] textures, int offset, Texture lightmap) {
        int i, index;
        if (meshes == null) {
            loadMeshes();
        }
        for (i=0; i<meshes.length; i++) {
            // For example, a part with flags 2 and offset 4 gets textures[6].
            if (textures != null && meshes[i].flags >= 0 && meshes[i].visible) {
                index = meshes[i].flags + offset;
                meshes[i].setTextures(textures[index], lightmap);
            } else {
                meshes[i].setTextures(null, lightmap);
            }
        }
    }
    
    /**
     * The parent's parts must line up with this model's by index, because the shader path reads
     * bone and helper flags from the parent's list at the same positions.
     */
    public void setParent(SkinnedModel p) {
        parent = p;
    }
    
    /**
     * Any value above zero turns on the back-face pass in the shader path. The fixed-function path
     * ignores it.
     */
    public void enableHighlight() {
        highlightAmount = 1.0f;
    }
    
    public void disableHighlight() {
        highlightAmount = 0.0f;
    }
    
    /**
     * Turns on the additive stencil pass, which draws in gfx.highlightRgba in the shader path.
     */
    public void enableOutline() {
        outlineAmount = 1.0f;
    }
    
    public void disableOutline() {
        outlineAmount = 0.0f;
    }
    
    /**
     * Turns on the pass that draws in gfx.specularRgba with the matrix from makeShadowMatrix.
     */
    public void enableSelection() {
        selectionFlag = true;
    }
    
    public void disableSelection() {
        selectionFlag = false;
    }
    /**
     * Linear blend per element: factor 0 gives src1 and 1 gives src2, so 1.0 and 3.0 at 0.25 give
     * 1.5. dst may be the same range as src1 because each element is read before it is written.
     */
    public static void blendArrays(float[] dst, int dstOff, float[] src1, int src1Off, float[] src2, int src2Off, int count, float blendFactor) {
        float inv = 1.0f - blendFactor;
        for (int i=0; i<count; i++) {
            dst[dstOff + i] = src1[src1Off + i] * inv + src2[src2Off + i] * blendFactor;
        }
    }
    /**
     * Null entries are skipped. The released models keep their names, so they reload their parts
     * on next use.
     */
    public static void releaseAll(SkinnedModel[] arr) {
        if (arr != null) {
            for (int i=0; i<arr.length; i++) {
                if (arr[i] != null) {
                    arr[i].release();
                }
            }
        }
    }
    
    /**
     * The outer array may be null, but each inner array must be non-null.
     */
    public static void releaseAll(SkinnedModel[][] arr) {
        if (arr != null) {
            for (int i=0; i<arr.length; i++) {
                for (int j=0; j<arr[i].length; j++) {
                    if (arr[i][j] != null) {
                        arr[i][j].release();
                    }
                }
            }
        }
    }
    
    /**
     * Recycling clears each model's name and matrices, so these instances cannot reload parts or
     * compute transforms afterwards.
     */
    public static void resetAll(SkinnedModel[] arr) {
        if (arr != null) {
            for (int i=0; i<arr.length; i++) {
                if (arr[i] != null) {
                    arr[i].recycle();
                }
            }
        }
    }
    
    /**
     * Same as the one-dimensional version, and each inner array must be non-null.
     */
    public static void resetAll(SkinnedModel[][] arr) {
        if (arr != null) {
            for (int i=0; i<arr.length; i++) {
                for (int j=0; j<arr[i].length; j++) {
                    if (arr[i][j] != null) {
                        arr[i][j].recycle();
                    }
                }
            }
        }
    }
}
