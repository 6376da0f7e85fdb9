package com.solmerex.render;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

/**
 * Matrix helpers for camera setup, projection and frustum culling
 *
 */
public class MatrixUtil 
{
	/**
	 * Shared scratch arrays; every method here overwrites product. Callers must not pass these
	 * arrays as inputs, and calls must not overlap across threads.
	 */
	public static float[] product = new float[16];
	public static float[] temp = new float[16];
	public static float[] matrix = new float[16];
	public static float[] vectorIn = new float[4];
	public static float[] vectorOut = new float[4];
	

	/**
	 * Multiply the current matrix by the look-at matrix for the viewer
	 * 
	 * @param eyeX camera position x
	 * @param eyeY camera position y
	 * @param eyeZ camera position z
	 * @param centerX camera look position x
	 * @param centerY camera look position y
	 * @param centerZ camera look position z
	 * @param upX up vector x
	 * @param upY up vector y
	 * @param upZ up vector z
	 */
	public static void applyLookAt(GL10 gl, float eyeX, float eyeY, float eyeZ,
			float centerX, float centerY, float centerZ, float upX, float upY,
			float upZ) 
	{
		float x, y, z;
		float xp, yp, zp;
		float xxp;
		float yyp, zzp;
		
		x = centerX - eyeX;
		y = centerY - eyeY;
		z = centerZ - eyeZ;
		// Eye and center must differ; a zero length makes mag infinite and the direction NaN.
		float mag = 1.0f / Matrix.length(x, y, z);
		x *= mag;
		y *= mag;
		z *= mag;
		
		// side = forward x up. up must not be parallel to the view direction, or this is zero and
		// mag2 is infinite.
		xp = y*upZ - z*upY;
        yp = z*upX - x*upZ;
        zp = x*upY - y*upX;
        
        float mag2 = 1.0f / Matrix.length(xp, yp, zp);
        xp *= mag2;
		yp *= mag2;
		zp *= mag2;
		
		// The recomputed up = side x forward is already unit length, because both inputs are unit
		// and perpendicular, so it is not normalized again.
		xxp = yp*z - zp*y;
        yyp = zp*x - xp*z;
        zzp = xp*y - yp*x;
		
		// Written column-major, so the rows of the rotation are side, up and -forward.
		product[0] = xp;
		product[1] = xxp;
		product[2] = -x;
		product[3] = 0.0f;
		
		product[4] = yp;
		product[5] = yyp;
        product[6] = -y;
        product[7] = 0.0f;
        
		product[8] = zp;
		product[9] = zzp;
        product[10] = -z;
        product[11] = 0.0f;
        
        product[12] = 0.0f;
        product[13] = 0.0f;
        product[14] = 0.0f;
        product[15] = 1.0f;
		
		// Both calls multiply onto the current matrix. Translating after the rotation call means
		// vertices move by -eye first and are rotated afterwards.
		gl.glMultMatrixf(product, 0);		
	    gl.glTranslatef(-eyeX, -eyeY, -eyeZ);
	}
	
	
	/**
	 * Apply the perpective projection
	 * 
	 * @param fovyInDegrees The Y direction field of view in degrees
	 * @param aspectRatio The aspect ratio (usually width/height, as in gluPerspective()
	 * @param near The near clip plane
	 * @param far The far clip plane
	 */
	public static void applyPerspective(GL10 gl, float fovyInDegrees, float aspectRatio,
			float near, float far) 
	{
		// fovy·π/360 is half the field of view in radians. Example: fovy 90 gives tan(45°) = 1, so
		// top equals near.
		float top = near * (float) Math.tan(fovyInDegrees * (Math.PI / 360.0));
        float bottom = -top;
        // Example: aspect 800/480 ≈ 1.667 with top 1 gives left -1.667 and right 1.667.
        float left = bottom * aspectRatio;
        float right = top * aspectRatio;
        // glFrustumf multiplies the current matrix instead of replacing it.
        gl.glFrustumf(left, right, bottom, top, near, far);
	}
	
	/**
	 * Map object coordinates to window coordinates.
	 * 
	 * @param objx The x coordinate.
	 * @param objy The y coordinate
	 * @param objz The z coordinate
	 * @param modelMatrix The current modelview matrix.
	 * @param a_modelMatrix_offset The offset into the modelMatrix array.
	 * @param projMatrix The current projection matrix.
	 * @param a_projMatrix_offset The offset into the projMatrix array.
	 * @param viewport The current viewport.
	 * @param a_viewport_offset The offset into the viewport array.
	 * @param win_pos Return the computed window coordinates here. So that you can organize your own data structures use offset.
	 * @param a_win_pos_offset An offset into win_pos where the data should start.
	 * @return 1 if successful, otherwise 0.
	 */
	public static int projectPoint(float objx, float objy, float objz, float[] modelMatrix, 
			int a_modelMatrix_offset, float[] projMatrix, int a_projMatrix_offset, int[] viewport, 
			int a_viewport_offset, float[] win_pos, int a_win_pos_offset )
	{
		int result;

		// Arrays are column-major as android.opengl.Matrix expects; the result is proj ×
		// modelView, so the modelview applies first.
		Matrix.multiplyMM(product, 0, projMatrix, a_projMatrix_offset, 
				modelMatrix, a_modelMatrix_offset);
		
		vectorIn[0] = objx;
		vectorIn[1] = objy;
		vectorIn[2] = objz;
		vectorIn[3] = 1.0f;

		// Transform the object coordinates into clip space.
		Matrix.multiplyMV ( vectorOut, 0, product, 0, vectorIn, 0 );

		// w = 0 cannot be divided out; the method returns 0 and leaves win_pos untouched.
		if ( vectorOut[3] == 0.0f )
		{
			result = 0;
		} 
		else
		{	
			float rw = 1.0f / vectorOut[3];

			// Maps NDC -1..1 onto viewport x..x+width. Example: NDC 0 with viewport (0,0,800,480)
			// gives 400.
			win_pos[a_win_pos_offset ] = viewport[a_viewport_offset] +
						      viewport[a_viewport_offset + 2] * (vectorOut[0] * rw + 1.0f) * 0.5f;
			win_pos[a_win_pos_offset + 1] = viewport[a_viewport_offset + 1] +
						      viewport[a_viewport_offset + 3] * (vectorOut[1] * rw + 1.0f) * 0.5f;
			// Depth is mapped from -1..1 to 0..1, without applying a custom depth range.
			win_pos[a_win_pos_offset + 2] =  (vectorOut[2] * rw + 1.0f) * 0.5f;

			result = 1;
		}

		return result;
	}
	
	/**
	 * Extract the six normalized clipping planes of the view frustum
	 * @param frustum where to store the six planes
	 * @param proj the projection matrix
	 * @param modelView the modelview matrix
	 */
	public static void extractFrustum(float[][] frustum, float[] proj, float[] modelView) 
	{

	    /* Now compose the matrix by multiplying the projection 
	     * matrix by the modelview matrix.
	     */
	    product[0] = modelView[0] * proj[0] + modelView[1] * proj[4] + modelView[2] * proj[8] + modelView[3] * proj[12];
	    product[1] = modelView[0] * proj[1] + modelView[1] * proj[5] + modelView[2] * proj[9] + modelView[3] * proj[13];
	    product[2] = modelView[0] * proj[2] + modelView[1] * proj[6] + modelView[2] * proj[10] + modelView[3] * proj[14];
	    product[3] = modelView[0] * proj[3] + modelView[1] * proj[7] + modelView[2] * proj[11] + modelView[3] * proj[15];

	    product[4] = modelView[4] * proj[0] + modelView[5] * proj[4] + modelView[6] * proj[8] + modelView[7] * proj[12];
	    product[5] = modelView[4] * proj[1] + modelView[5] * proj[5] + modelView[6] * proj[9] + modelView[7] * proj[13];
	    product[6] = modelView[4] * proj[2] + modelView[5] * proj[6] + modelView[6] * proj[10] + modelView[7] * proj[14];
	    product[7] = modelView[4] * proj[3] + modelView[5] * proj[7] + modelView[6] * proj[11] + modelView[7] * proj[15];

	    product[8] = modelView[8] * proj[0] + modelView[9] * proj[4] + modelView[10] * proj[8] + modelView[11] * proj[12];
	    product[9] = modelView[8] * proj[1] + modelView[9] * proj[5] + modelView[10] * proj[9] + modelView[11] * proj[13];
	    product[10] = modelView[8] * proj[2] + modelView[9] * proj[6] + modelView[10] * proj[10] + modelView[11] * proj[14];
	    product[11] = modelView[8] * proj[3] + modelView[9] * proj[7] + modelView[10] * proj[11] + modelView[11] * proj[15];

	    product[12] = modelView[12] * proj[0] + modelView[13] * proj[4] + modelView[14] * proj[8] + modelView[15] * proj[12];
	    product[13] = modelView[12] * proj[1] + modelView[13] * proj[5] + modelView[14] * proj[9] + modelView[15] * proj[13];
	    product[14] = modelView[12] * proj[2] + modelView[13] * proj[6] + modelView[14] * proj[10] + modelView[15] * proj[14];
	    product[15] = modelView[12] * proj[3] + modelView[13] * proj[7] + modelView[14] * proj[11] + modelView[15] * proj[15];

	    /* Extract the right clipping plane */
	    frustum[0][0] = product[3] - product[0];
	    frustum[0][1] = product[7] - product[4];
	    frustum[0][2] = product[11] - product[8];
	    frustum[0][3] = product[15] - product[12];

	    /*
	     * Normalize it
	     */
	    float t = (float) Math.sqrt(frustum[0][0] * frustum[0][0] + frustum[0][1] * frustum[0][1] + frustum[0][2]
	            * frustum[0][2]);
	    // After dividing by the normal's length, plane values are distances in world units, which
	    // isSphereInFrustum compares against the radius.
	    frustum[0][0] /= t;
	    frustum[0][1] /= t;
	    frustum[0][2] /= t;
	    frustum[0][3] /= t;

	    /* Extract the left clipping plane */
	    frustum[1][0] = product[3] + product[0];
	    frustum[1][1] = product[7] + product[4];
	    frustum[1][2] = product[11] + product[8];
	    frustum[1][3] = product[15] + product[12];

	    /* Normalize it */
	    t = (float) Math.sqrt(frustum[1][0] * frustum[1][0] + frustum[1][1] * frustum[1][1] + frustum[1][2]
	            * frustum[1][2]);
	    frustum[1][0] /= t;
	    frustum[1][1] /= t;
	    frustum[1][2] /= t;
	    frustum[1][3] /= t;

	    /* Extract the bottom clipping plane */
	    frustum[2][0] = product[3] + product[1];
	    frustum[2][1] = product[7] + product[5];
	    frustum[2][2] = product[11] + product[9];
	    frustum[2][3] = product[15] + product[13];

	    /* Normalize it */
	    t = (float) Math.sqrt(frustum[2][0] * frustum[2][0] + frustum[2][1] * frustum[2][1] + frustum[2][2]
	            * frustum[2][2]);
	    frustum[2][0] /= t;
	    frustum[2][1] /= t;
	    frustum[2][2] /= t;
	    frustum[2][3] /= t;

	    /* Extract the top clipping plane */
	    frustum[3][0] = product[3] - product[1];
	    frustum[3][1] = product[7] - product[5];
	    frustum[3][2] = product[11] - product[9];
	    frustum[3][3] = product[15] - product[13];

	    /* Normalize it */
	    t = (float) Math.sqrt(frustum[3][0] * frustum[3][0] + frustum[3][1] * frustum[3][1] + frustum[3][2]
	            * frustum[3][2]);
	    frustum[3][0] /= t;
	    frustum[3][1] /= t;
	    frustum[3][2] /= t;
	    frustum[3][3] /= t;

	    /* Extract the far clipping plane */
	    frustum[4][0] = product[3] - product[2];
	    frustum[4][1] = product[7] - product[6];
	    frustum[4][2] = product[11] - product[10];
	    frustum[4][3] = product[15] - product[14];

	    /* Normalize it */
	    t = (float) Math.sqrt(frustum[4][0] * frustum[4][0] + frustum[4][1] * frustum[4][1] + frustum[4][2]
	            * frustum[4][2]);
	    frustum[4][0] /= t;
	    frustum[4][1] /= t;
	    frustum[4][2] /= t;
	    frustum[4][3] /= t;

	    /* Extract the near clipping plane */
	    frustum[5][0] = product[3] + product[2];
	    frustum[5][1] = product[7] + product[6];
	    frustum[5][2] = product[11] + product[10];
	    frustum[5][3] = product[15] + product[14];

	    /* Normalize it */
	    t = (float) Math.sqrt(frustum[5][0] * frustum[5][0] + frustum[5][1] * frustum[5][1] + frustum[5][2]
	            * frustum[5][2]);
	    frustum[5][0] /= t;
	    frustum[5][1] /= t;
	    frustum[5][2] /= t;
	    frustum[5][3] /= t;
	}
	
	/**
	 * Check whether a sphere lies at least partly inside the frustum
	 * @param frustum the six frustum planes
	 * @param x the sphere center x
	 * @param y the sphere center y
	 * @param z the sphere center z
	 * @param radius the sphere radius
	 * @return true if the sphere is not fully outside any plane
	 */
	public static boolean isSphereInFrustum(float[][] frustum,  float x, float y, float z, float radius) 
	{

	    boolean result = true;

	    int p;
	    for (p = 0; p < 6; p++) 
	    {
	        // Signed distance from the center to plane p. At or below -radius the whole sphere
	        // lies behind the plane, so a sphere that only touches it counts as outside. Spheres
	        // near the frustum corners can still pass.
	        if (frustum[p][0] * x + frustum[p][1] * y + frustum[p][2] * z + frustum[p][3] <= -radius) 
	        {
	            /* Outside of frustum */
	        	result = false;
	        	break;
	        }
	    }
	        
	    
	    return result;
	}
	
	/**
	 * Compute a bounding sphere around the axis-aligned bounds of a vertex buffer
	 * @param buffer the vertex positions, three floats per vertex, read from the start
	 * @param offset unused
	 * @param size the number of vertices
	 * @param s where to store center x, y, z and radius
	 * @param s_offset the offset into s
	 */
	public static void computeBoundingSphere(float[] buffer, int offset, int size, float[] s, int s_offset)
	{
		// Sentinel bounds of ±1e8. With size 0 they stay in place, giving center (0,0,0) and a
		// radius of about 1.73e8.
		float mx = 100000000f;
		float mX = -100000000f;
		float my = 100000000f;
		float mY = -100000000f;
		float mz = 100000000f;
		float mZ = -100000000f;

		int c = 0;

		int i;
		for (i=0;i<size;i++)
		{
			// Reads from buffer index 0 whatever the offset, three floats per vertex.
			if (mx > buffer[c+0])
			{
				mx = buffer[c+0];
			}
			if (mX < buffer[c+0])
			{
				mX = buffer[c+0];
			}
			if (my > buffer[c+1])
			{
				my = buffer[c+1];
			}
			if (mY < buffer[c+1])
			{
				mY = buffer[c+1];
			}
			if (mz > buffer[c+2])
			{
				mz = buffer[c+2];
			}
			if (mZ < buffer[c+2])
			{
				mZ = buffer[c+2];
			}
			c += 3;
		}

		s[s_offset+0] = mx + (mX-mx)/2f;
		s[s_offset+1] = my + (mY-my)/2f;
		s[s_offset+2] = mz + (mZ-mz)/2f;
		// The radius is half the box diagonal, so the sphere encloses the box. Example: a 2×2×2
		// box gives sqrt(12)/2 ≈ 1.73.
		s[s_offset+3] = (float) Math.sqrt((mX-mx)*(mX-mx) 
				+ (mY-my)*(mY-my) + (mZ-mz)*(mZ-mz))/2f;
	}	

}
