package com.solmerex.render;

/**
 * Performs vector math for shadows
 *
 */
public class VectorMath 
{
	/**
	 * Shared scratch arrays: computeNormal and makeShadowMatrix overwrite them, so callers must
	 * not pass them as arguments or run these methods at the same time on several threads.
	 */
	public static float[] tempA = new float[3];
	public static float[] tempB = new float[3];
	public static float[] tempPlane = new float[4];
	
	/**
	 * Compute the difference of v1 and v2 and store in result
	 * @param v1 the first value
	 * @param v2 the second value
	 * @param result where to store result
	 */
	public static void v_sub(float[] v1, float[] v2, float[] result) 
	{
		result[0] = v1[0] - v2[0];
		result[1] = v1[1] - v2[1];
		result[2] = v1[2] - v2[2];
	}

	/**
	 * Scale a value by length
	 * @param v the value to scale
	 * @param length the length to scale by
	 */
	public static void v_scale( float[] v, float length) 
	{
	    v[0] *= length;
	    v[1] *= length;
	    v[2] *= length;
	}

	/**
	 * Get the squared length of a vector
	 * @param v the vector to get the squared length of
	 * @return the squared length of the vector
	 */
	public static float v_lenSquared(float[] v) 
	{
		return v[0] * v[0] + v[1] * v[1] + v[2] * v[2];	
	}
	
	/**
	 * Get the length of v
	 * @param v the vector to get the length of
	 * @return the length of the vector v
	 */
	public static float v_len(float[] v)
	{
		return (float) Math.sqrt(v_lenSquared(v));
	}

	/**
	 * Normalize a vector in place
	 * @param v the vector to normalize
	 */
	public static void v_normf(float[] v)
	{
		float len = v_len(v);
		// A zero-length vector gives 1/0 = infinity, which turns every component into NaN.
		v_scale(v, 1.0f / len);
	}

	/**
	 * Compute the unit normal of the triangle v1, v2, v3
	 * @param v1 the first corner
	 * @param v2 the second corner
	 * @param v3 the third corner
	 * @param result where to store the normal
	 */
	public static void computeNormal(float[] v1, float[] v2, float[] v3, float[] result) 
	{
	    /* The two triangle sides, kept in the shared temporaries */
	    v_sub(v2, v1, tempA);
	    // The normal is (v2-v1) x (v3-v1), so swapping two corners flips it. Example: (0,0,0),
	    // (1,0,0), (0,1,0) gives (0,0,1).
	    v_sub(v3, v1, tempB);
	    cross(tempA, tempB, result);
	    v_normf(result);
	}

	/**
	 * Compute the cross product of v1 and v2
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @param result where to store the cross product
	 */
	public static void cross(float[] v1, float[] v2,  float[] result) 
	{

	    // result must not be v1 or v2, because later components still read them after earlier ones
	    // are written.
	    result[0] = v1[1] * v2[2] - v2[1] * v1[2];
	    result[1] = -v1[0] * v2[2] + v2[0] * v1[2];
	    result[2] = v1[0] * v2[1] - v2[0] * v1[1];
	}
	
	/**
	 * Compute the plane equation through v1, v2, v3
	 * @param v1 the first point
	 * @param v2 the second point
	 * @param v3 the third point
	 * @param result where to store the plane (normal and distance)
	 */
	public static void computePlane(float[] v1, float[] v2, float[] v3, float[] result) 
	{

		computeNormal(v1, v2, v3, result);
	    // d = -n·v3, so n·p + d = 0 for every point p on the plane; a point 2 units along the
	    // normal gives 2.
	    result[3] = - (result[0] * v3[0]) - (result[1] * v3[1]) - (result[2] * v3[2]);
	}	
	
	/**
	 * Build a matrix that projects geometry onto the floor plane from the light
	 * @param floor three points on the floor plane
	 * @param light the light position
	 * @param dest where to store the 4x4 shadow matrix
	 */
	public static void makeShadowMatrix(float[][] floor, float[] light, float[] dest)
	{	
		computePlane(floor[0], floor[1], floor[2], tempPlane);
	
		// light must have four entries, the fourth being its homogeneous w.
		float dot = tempPlane[0]*light[0] + tempPlane[1]*light[1] + tempPlane[2]*light[2] + tempPlane[3]*light[3];
		
				
		// dest is column-major (index = column*4 + row): entry(row, col) = dot·[row == col] -
		// light[row]·plane[col].
		dest[0] = dot - light[0]*tempPlane[0];
		dest[4] = 0 - light[0]*tempPlane[1];
		dest[8] = 0 - light[0]*tempPlane[2];
		dest[12] = 0 - light[0]*tempPlane[3];
		
		dest[1] = 0 - light[1]*tempPlane[0];
		dest[5] = dot - light[1]*tempPlane[1];
		dest[9] = 0 - light[1]*tempPlane[2];
		dest[13] = 0 - light[1]*tempPlane[3];
		
		dest[2] = 0 - light[2]*tempPlane[0];
		dest[6] = 0 - light[2]*tempPlane[1];
		dest[10] = dot - light[2]*tempPlane[2];
		dest[14] = 0 - light[2]*tempPlane[3];
		
		dest[3] = 0 - light[3]*tempPlane[0];
		dest[7] = 0 - light[3]*tempPlane[1];
		dest[11] = 0 - light[3]*tempPlane[2];
		dest[15] = dot - light[3]*tempPlane[3];
	}
	 	
}
