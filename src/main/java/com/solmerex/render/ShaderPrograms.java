/*
 * Compiles and links every 2D, effect and model-part program from one vertex and one fragment
 * source, selecting features by prepending #define lines. init fills the static ids, build turns a
 * space-separated feature list into defines and links, and compile hands each source to GL.
 * onSurfaceChanged rebuilds everything when defaultProgram is no longer a program. Every call goes
 * through GLES20, so a current ES 2 context is needed on the calling thread.
 */
package com.solmerex.render;

import android.opengl.GLES20;
import android.util.Log;

/**
 * The GLSL programs of the ES 2 draw paths. Every program is built from the same vertex and
 * fragment source, with defines for the features its callers bind: TEX (texture, uColorAdd and
 * uColorAlpha), an effect (BLUR, SHOCKWAVE, CLIPANGLE, SHIMMER, RIPPLE), SUB (light map), LIT,
 * SPEC, BUMP, SKIN (55 bone matrices), EXTRUDE (outline and glow shells), SHADOW and DIM (a factor on
 * the colour). The ids stay 0 until init runs on the GL thread.
 */
public class ShaderPrograms {
	// Texture, by effect
	public static int defaultProgram, blurProgram, shockwaveProgram, clipAngleProgram, heatShimmerProgram, rippleProgram;
	// Shapes
	public static int colorProgram, texturedProgram, vertexColorProgram;
	// Model parts
	public static int basicProgram, litProgram, litSpecularProgram, litBumpProgram, subTextureProgram,
			tintedSubTextureProgram, litSubTextureProgram, outlineProgram, glowProgram, shadowProgram;
	public static int skinnedProgram, skinnedLitProgram, skinnedLitSpecularProgram, skinnedLitBumpProgram,
			skinnedOutlineProgram, skinnedGlowProgram, skinnedShadowProgram;

	/**
	 * Vertex stage. place() takes a point to world space: under SKIN as the weighted sum of four
	 * bone matrices, otherwise under LIT or SHADOW by uModelMatrix, and it exists in no other
	 * build, so every call sits behind those conditions. max(aBoneIdx, 0.0) turns an unused slot's
	 * -1 into bone 0, whose weight 0 cancels it, and the weights must total 1 for the result to
	 * keep w = 1. Normals, tangents and binormals go through place with w = 0, so translation
	 * drops out. EXTRUDE moves each vertex along its unit normal by the define's value before any
	 * transform.
	 */
	private static final String VERTEX =
		"attribute vec3 aPosition;\n" +
		"uniform mat4 uMVPMatrix;\n" +
		"#ifdef TEX\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\n#endif\n" +
		"#ifdef VCOLOR\nattribute vec4 aColor;\nvarying vec4 vColor;\n#endif\n" +
		"#ifdef SUB\nattribute vec2 aTexCoordSub;\nvarying vec2 vTexCoordSub;\n#endif\n" +
		"#if defined(LIT) || defined(EXTRUDE)\nattribute vec3 aNormal;\n#endif\n" +
		"#ifdef LIT\nvarying vec3 vNormal;\nvarying vec3 vWorld;\n#endif\n" +
		"#ifdef BUMP\nattribute vec3 aTangent;\nattribute vec3 aBinormal;\nvarying vec3 vTangent;\nvarying vec3 vBinormal;\n#endif\n" +
		"#ifdef SKIN\n" +
		"uniform mat4 uModelView[55];\n" +
		"attribute vec4 aBoneWeight;\n" +
		"attribute vec4 aBoneIdx;\n" +
		// Unused bone slots carry index -1 with weight 0.
		"vec4 place(vec4 v) {\n" +
		"  vec4 i = max(aBoneIdx, 0.0);\n" +
		"  return uModelView[int(i.x)] * v * aBoneWeight.x + uModelView[int(i.y)] * v * aBoneWeight.y\n" +
		"       + uModelView[int(i.z)] * v * aBoneWeight.z + uModelView[int(i.w)] * v * aBoneWeight.w;\n" +
		"}\n" +
		"#elif defined(LIT) || defined(SHADOW)\n" +
		"uniform mat4 uModelMatrix;\n" +
		"vec4 place(vec4 v) { return uModelMatrix * v; }\n" +
		"#endif\n" +
		"void main() {\n" +
		"  vec4 pos = vec4(aPosition, 1.0);\n" +
		"#ifdef EXTRUDE\n  pos.xyz += normalize(aNormal) * EXTRUDE;\n#endif\n" +
		// Skinned parts and shadows get the camera matrix alone; other parts get it with their
		// model matrix folded in.
		"#if defined(SKIN) || defined(SHADOW)\n  vec4 world = place(pos);\n  gl_Position = uMVPMatrix * world;\n" +
		"#else\n  gl_Position = uMVPMatrix * pos;\n#endif\n" +
		"#ifdef LIT\n" +
		"#ifndef SKIN\n  vec4 world = place(pos);\n#endif\n" +
		"  vWorld = world.xyz;\n" +
		"  vNormal = place(vec4(aNormal, 0.0)).xyz;\n" +
		"#endif\n" +
		"#ifdef BUMP\n  vTangent = place(vec4(aTangent, 0.0)).xyz;\n  vBinormal = place(vec4(aBinormal, 0.0)).xyz;\n#endif\n" +
		"#ifdef TEX\n  vTexCoord = aTexCoord;\n#endif\n" +
		"#ifdef VCOLOR\n  vColor = aColor;\n#endif\n" +
		"#ifdef SUB\n  vTexCoordSub = aTexCoordSub;\n#endif\n" +
		"}\n";

	/**
	 * Fragment stage: VCOLOR outputs the vertex colour alone; with TEX the coordinates are warped,
	 * clipped, sampled, blurred, light-mapped, lit, tinted and blended in that order; with
	 * neither, the output is flat uColor. Shockwave example: with centre (0.5, 0.5) and radius
	 * 0.2, a texel at distance 0.22 has band 0.03 and samples 0.03 further out. For CLIPANGLE, uv
	 * (1, 0.5) is 90 degrees, so limits (0, 90) keep the quarter right of and above the centre.
	 * Lighting starts white when uLightCount is 0, and the fixed loop of 4 skips lights past
	 * uLightCount.
	 */
	private static final String FRAGMENT =
		"uniform vec4 uColor;\n" +
		"#ifdef VCOLOR\nvarying vec4 vColor;\n#endif\n" +
		"#ifdef TEX\nuniform sampler2D uTexture;\nuniform vec4 uColorAdd;\nuniform vec4 uColorAlpha;\nvarying vec2 vTexCoord;\n#endif\n" +
		"#ifdef BLUR\nuniform float uBlurSize;\n#endif\n" +
		"#ifdef SHOCKWAVE\nuniform vec3 uShockwaveParam;\n#endif\n" +
		"#ifdef CLIPANGLE\nuniform vec2 uClipAngle;\n#endif\n" +
		"#ifdef SHIMMER\nuniform vec2 uHeatShimmerParam;\n#endif\n" +
		"#ifdef RIPPLE\nuniform vec2 uRippleParam;\n#endif\n" +
		"#ifdef SUB\nuniform sampler2D uTextureSub;\nvarying vec2 vTexCoordSub;\n#endif\n" +
		"#ifdef LIT\n" +
		"uniform vec3 uLightPos[4];\nuniform vec3 uLightDiff[4];\nuniform vec3 uLightSpec[4];\nuniform vec3 uLightAmbi[4];\n" +
		"uniform float uLightIntensity[4];\nuniform int uLightCount;\nuniform vec3 uCameraPos;\n" +
		"varying vec3 vNormal;\nvarying vec3 vWorld;\n" +
		"#endif\n" +
		"#ifdef SPEC\nuniform sampler2D uTextureSpec;\n#endif\n" +
		"#ifdef BUMP\nuniform sampler2D uTextureNormal;\nvarying vec3 vTangent;\nvarying vec3 vBinormal;\n#endif\n" +
		"void main() {\n" +
		"#ifdef VCOLOR\n  gl_FragColor = vColor;\n" +
		"#elif defined(TEX)\n" +
		"  vec2 uv = vTexCoord;\n" +
		// Effect parameters are in texture coordinates; angles in degrees, clockwise from the top.
		"#ifdef SHOCKWAVE\n  vec2 dir = uv - uShockwaveParam.xy;\n  float band = 0.05 - abs(length(dir) - uShockwaveParam.z);\n" +
		"  if (band > 0.0) uv += normalize(dir) * band;\n#endif\n" +
		"#ifdef SHIMMER\n  uv.x += sin(uv.y * 40.0 + uHeatShimmerParam.y) * uHeatShimmerParam.x;\n#endif\n" +
		"#ifdef RIPPLE\n  vec2 off = uv - 0.5;\n  uv += off * sin(length(off) * 40.0 - uRippleParam.y) * uRippleParam.x;\n#endif\n" +
		"#ifdef CLIPANGLE\n  float angle = degrees(atan(uv.x - 0.5, 0.5 - uv.y));\n  if (angle < 0.0) angle += 360.0;\n" +
		"  if (angle < uClipAngle.x || angle > uClipAngle.y) discard;\n#endif\n" +
		"  vec4 c = texture2D(uTexture, uv);\n" +
		"#ifdef BLUR\n  c = (c + texture2D(uTexture, uv + vec2(uBlurSize, 0.0)) + texture2D(uTexture, uv - vec2(uBlurSize, 0.0))\n" +
		"     + texture2D(uTexture, uv + vec2(0.0, uBlurSize)) + texture2D(uTexture, uv - vec2(0.0, uBlurSize))) / 5.0;\n#endif\n" +
		"#ifdef SUB\n  c.rgb *= texture2D(uTextureSub, vTexCoordSub).rgb;\n#endif\n" +
		"#ifdef LIT\n" +
		"  vec3 n = normalize(vNormal);\n" +
		"#ifdef BUMP\n  vec3 m = texture2D(uTextureNormal, uv).xyz * 2.0 - 1.0;\n" +
		"  n = normalize(normalize(vTangent) * m.x + normalize(vBinormal) * m.y + n * m.z);\n#endif\n" +
		"  vec3 light = uLightCount > 0 ? vec3(0.0) : vec3(1.0);\n" +
		"  vec3 shine = vec3(0.0);\n" +
		"  for (int i = 0; i < 4; i++) {\n" +
		"    if (i < uLightCount) {\n" +
		"      vec3 l = normalize(uLightPos[i] - vWorld);\n" +
		"      light += (uLightAmbi[i] + uLightDiff[i] * max(dot(n, l), 0.0)) * uLightIntensity[i];\n" +
		"      vec3 h = normalize(l + normalize(uCameraPos - vWorld));\n" +
		"      shine += uLightSpec[i] * pow(max(dot(n, h), 0.0), 16.0) * uLightIntensity[i];\n" +
		"    }\n" +
		"  }\n" +
		"  c.rgb *= light;\n" +
		"#ifdef SPEC\n  c.rgb += shine * texture2D(uTextureSpec, uv).rgb * c.a;\n#endif\n" +
		"#endif\n" +
		// uColor is the premultiplied tint and alpha; the plain light-map program runs untinted.
		"#ifndef UNTINTED\n  c *= uColor;\n#endif\n" +
		// uColorAlpha blends in a flat colour by its alpha; uColorAdd adds a colour offset.
		"  c.rgb = c.rgb * (1.0 - uColorAlpha.a) + (uColorAlpha.rgb + uColorAdd.rgb) * c.a;\n" +
		"#ifdef DIM\n  c.rgb *= DIM;\n#endif\n" +
		"  gl_FragColor = c;\n" +
		"#else\n  gl_FragColor = uColor;\n#endif\n" +
		"}\n";

	/**
	 * Builds every program; called when the GL surface is created. Textures are padded to powers of
	 * two either way (Texture), so npotSupported changes no program.
	 */
	public static void init(boolean npotSupported) {
		// With premultiplied uColorAlpha (0.5, 0, 0, 0.5) over opaque blue and a white uColor, the
		// final blend gives (0.5, 0, 0.5); unset uniforms read 0, so without uColorAlpha and
		// uColorAdd the texel passes unchanged.
		defaultProgram = build("TEX");
		blurProgram = build("TEX BLUR");
		shockwaveProgram = build("TEX SHOCKWAVE");
		clipAngleProgram = build("TEX CLIPANGLE");
		heatShimmerProgram = build("TEX SHIMMER");
		rippleProgram = build("TEX RIPPLE");
		// With no defines, the vertex stage only transforms aPosition and the fragment stage
		// outputs uColor.
		colorProgram = build("");
		// This has the same TEX defines as defaultProgram and basicProgram, yet it is a separate
		// program object.
		texturedProgram = build("TEX");
		// VCOLOR outputs the interpolated vertex colour untouched, so uColor has no effect here.
		vertexColorProgram = build("VCOLOR");
		basicProgram = build("TEX");
		litProgram = build("TEX LIT");
		litSpecularProgram = build("TEX LIT SPEC");
		litBumpProgram = build("TEX LIT BUMP");
		// UNTINTED skips the uColor multiply, so only the light map, uColorAlpha and uColorAdd
		// change the texel.
		subTextureProgram = build("TEX SUB UNTINTED");
		tintedSubTextureProgram = build("TEX SUB");
		litSubTextureProgram = build("TEX SUB LIT");
		// build turns EXTRUDE=0.5 into #define EXTRUDE 0.5, the distance each vertex moves along
		// its normal; glow uses 1.0.
		outlineProgram = build("EXTRUDE=0.5");
		glowProgram = build("EXTRUDE=1.0");
		// SHADOW places vertices with uModelMatrix and then uMVPMatrix, and with no TEX it draws
		// flat uColor.
		shadowProgram = build("SHADOW");
		// SKIN needs uModelView filled with up to 55 bone matrices, plus aBoneIdx and aBoneWeight
		// per vertex.
		skinnedProgram = build("TEX SKIN");
		skinnedLitProgram = build("TEX SKIN LIT");
		skinnedLitSpecularProgram = build("TEX SKIN LIT SPEC");
		// BUMP calls place(), which exists only with SKIN, LIT or SHADOW, so here it always comes
		// paired with LIT.
		skinnedLitBumpProgram = build("TEX SKIN LIT BUMP");
		skinnedOutlineProgram = build("SKIN EXTRUDE=0.5");
		skinnedGlowProgram = build("SKIN EXTRUDE=1.0");
		skinnedShadowProgram = build("SKIN SHADOW");
	}

	/**
	 * A surface change can follow the loss of the GL context, which takes the programs with it.
	 */
	public static void onSurfaceChanged() {
		// glIsProgram is false for 0 and for any name that is not a program in the current
		// context, so a call before init or on a fresh context triggers a full rebuild.
		if (!GLES20.glIsProgram(defaultProgram)) {
			init(false);
		}
	}

	public static int build(String features) {
		StringBuilder defines = new StringBuilder();
		// Splitting on single spaces yields empty strings for an empty list or doubled spaces,
		// which the length check skips, so an empty list alone produces no defines.
		for (String feature : features.split(" ")) {
			if (feature.length() > 0) {
				// Replacing = with a space makes "EXTRUDE=1.0" a valued define, while "TEX" stays
				// a bare flag.
				defines.append("#define ").append(feature.replace('=', ' ')).append('\n');
			}
		}
		int program = GLES20.glCreateProgram();
		// The defines go first so every #ifdef below sees them; vertex shaders default to highp,
		// so they need no precision line.
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, defines + VERTEX));
		// ES 2 fragment shaders have no default float precision, so mediump is declared ahead of
		// the defines and the source.
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;\n" + defines + FRAGMENT));
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A failed link is logged together with its feature list, and the id is returned either
		// way.
		if (status[0] == 0) {
			Log.e("ShaderPrograms", features + ": " + GLES20.glGetProgramInfoLog(program));
		}
		return program;
	}

	/**
	 * Compile status is not read here; a shader that fails to compile makes the link fail, and
	 * build prints that log.
	 */
	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
