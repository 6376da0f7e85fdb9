/*
 * One static program id, which stays 0 until SurfaceSetup.init copies in MatchShaders.standard.
 */
package com.alrevio.tennisstar.match;

/**
 * Program id for players on the court, built by SurfaceSetup.
 */
public class CourtShaders {
	public static int playerShader;
}
