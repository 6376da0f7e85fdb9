/*
 * Rebuilds the shader programs and stores their ids in MatchShaders and CourtShaders, which hold 0
 * until init runs on a fresh surface.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.ShaderPrograms;

/**
 * Builds the match shaders on every new GL surface, since a lost context takes its programs along.
 */
public class SurfaceSetup {
	public static void init() {
		// Drawn only with no tint and full alpha, so the programs skip the tint colour.
		MatchShaders.standard = ShaderPrograms.build("TEX SKIN UNTINTED");
		// normal and playerShader reuse the id of standard, so they must be assigned after
		// standard is built.
		MatchShaders.normal = MatchShaders.standard;
		CourtShaders.playerShader = MatchShaders.standard;
		MatchShaders.dimmed = ShaderPrograms.build("TEX SKIN UNTINTED DIM=0.3");
		MatchShaders.dimmedRacket = ShaderPrograms.build("TEX UNTINTED DIM=0.3");
	}
}
