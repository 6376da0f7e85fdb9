/*
 * Holds a texture and its integer x, y position; clear drops only the texture.
 */
package com.solmerex.game;

import com.solmerex.render.Texture;

class ImageSlot {
	Texture image;
	int x;
	int y;

	public void clear() {
		image = null;
	}

	public Texture getImage() {
		return image;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
