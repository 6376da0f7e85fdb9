/*
 * A shape of type 1 carrying an integer variant; the six-size constructor sets variant to 0.
 */
package com.alrevio.tennisstar.match;

public class Token extends TintedSprite {
	public int variant;
	
	public Token(int id,float x, float y, float z, float dx, float dy, float dz)
	{
		super(id,x,y,z,dx,dy,dz);
		setShapeType(1);
		variant = 0;
	}
	
	public Token(int id,float x, float y, float z, float dx, float dy, float dz,int variant)
	{
		super(id,x,y,z,dx,dy,dz);
		setShapeType(1);
		this.variant = variant;
	}
}
