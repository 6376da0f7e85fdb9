/*
 * Static ids that stay 0 until SurfaceSetup.init runs; normal holds the same id as standard, not a
 * separate program.
 */
package com.alrevio.tennisstar.match;

/**
 * Program ids of the match's model shaders, built by SurfaceSetup: standard and normal draw an
 * untinted skinned model; dimmed and dimmedRacket draw a part darkened, skinned or rigid.
 */
public class MatchShaders {
	public static int standard, normal, dimmed, dimmedRacket;
}
