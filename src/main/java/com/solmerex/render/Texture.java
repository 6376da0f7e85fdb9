/*
 * Wraps one image as a textured quad for OpenGL ES, drawn either through GLES 2.0 shader programs
 * or through the GL10 fixed pipeline that a Gl2dDraw manager selects. The image comes from
 * whichever source is set first in the order encoded bytes, Bitmap, asset entry, URL or URI, and a
 * load method turns it into a GL texture on first draw. Loading pads the bitmap to power-of-two
 * sides, sizes the quad from the image, creates and configures the texture object and uploads the
 * pixels with optional mipmap levels. The quad geometry lives in two float arrays mirrored into
 * buffers that draw reads, and every sizing or clipping call rewrites both. Up to three texture
 * objects (plain, white-tinted, grayscale) can exist, each -1 until loaded; unload deletes them
 * and clears the sizes, while dispose also drops the image sources. The asset reader and the
 * shader location fields are static, so they are shared by every instance.
 */
package com.solmerex.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.solmerex.asset.AssetReader;
import com.solmerex.net.Downloader;
import com.solmerex.util.MathUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Texture class */
public class Texture extends GlBufferFactory
{
	// Asset loader
	private static AssetReader loader;
	
	// Application context
	static Context appContext;
	
	// Default filter mode (0 = nearest, 1 = linear)
	private static int DEFAULT_FILTER = 1;
	
	// Configure
	public static void configure(AssetReader loader, Context appContext) {
		// The reader stored here serves the asset branch of every load method; until it is set, a
		// texture named by an asset yields no bitmap and stays unloaded.
		Texture.loader = loader;
		Texture.appContext = appContext;
	}
	
	// Vertex and texture coordinate data of the Texture quad
	private int vertexCount;
	/**
	 * Each setter below writes the float array, then puts the whole array into the matching buffer
	 * and rewinds it to position 0, because draw hands the buffer to GL from its current position.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private float[] vertexData;
	private float[] texCoordData;
	/**
	 * One-element scratch array passed to glGenTextures and glDeleteTextures; the same array
	 * serves all three texture ids, so its content is only meaningful right after such a call.
	 */
	private int[] textureIds;
	
	// Texture ID
	public int textureId;
	/**
	 * Like textureId, each holds -1 until its GL10 loader creates the texture object and again
	 * after unload; both are separate textures built from the same source image.
	 */
	public int textureIdTinted;
	public int textureIdGray;
	
	// Mesh data
	private MeshBuffers meshData;
	
	// Image
	public int assetId;
	public String assetName;
	/**
	 * Decoded on load and then dropped unless keepBytes is true, so after an unload a bytes-based
	 * texture can only be loaded again if keepBytes was set.
	 */
	public byte[] imageBytes;
	public Bitmap bitmap;
	/**
	 * When true, setBitmap and dispose recycle the held bitmap; the load methods never recycle the
	 * bitmap field itself, only copies made from it.
	 */
	public boolean ownsBitmap;
	public Uri uri;
	public String url;
	
	// Size
	public float quadWidth;
	/**
	 * Drawn size of the quad; with free vertices it spans x from 0 to quadWidth and y from 0 down
	 * to -quadHeight.
	 */
	public float quadHeight;
	// Size of original image
	public float imageWidth;
	/**
	 * Pixel size of the image before padding; when both are zero, the next load takes them from
	 * the decoded bitmap, otherwise the size already set is kept.
	 */
	public float imageHeight;
	// Texture size
	public float texWidth;
	/**
	 * Padded size of the uploaded bitmap, so imageWidth / texWidth is the largest s coordinate;
	 * e.g. a 300 px wide image in a 512 px texture gives about 0.586.
	 */
	public float texHeight;
	// Image depth
	public float depth;
	
	// Pivot
	public float pivotX;
	/**
	 * Set to the image centre by each load that takes its size from the image, unless setPivot ran
	 * first.
	 */
	public float pivotY;
	public float rotation;
	/**
	 * Once true, loads and allocate leave pivotX, pivotY and rotation as setPivot left them.
	 */
	private boolean pivotSet;
	
	// Use power-of-two sizes?
	private boolean powerOfTwo = true;
	/**
	 * Keeps imageBytes after decoding and after unload, so the texture can be decoded again later.
	 */
	public boolean keepBytes;
	public boolean hasAlpha;
	/**
	 * While a flag is true, the sizing methods leave the matching array and buffer untouched;
	 * unload sets both back to false.
	 */
	private boolean vertexFixed;
	private boolean texCoordFixed;
	
	// Repeat wrap mode?
	private boolean repeatWrap;
	// Use mipmap?
	private boolean mipmap;
	
	// Filter mode (0 = nearest, 1 = linear)
	private int filterMode = DEFAULT_FILTER;
	
	// Original source size
	public float sourceWidth;
	/**
	 * Nonzero only when the asset header says so; after a load takes its size from the image, a
	 * nonzero pair resizes the quad to this size with setHeight while the texture coordinates
	 * still cover the whole image.
	 */
	public float sourceHeight;
	
	// Label
	public String label;
	
	// Is the image loading?
	public boolean loading;
	
	// Temporary matrix array
	private static float[] mvpMatrix = new float[16];
	
	// Shader program attributes
	private static int mvpMatrixLoc;
	/**
	 * These locations are shared by all instances and are looked up again from the current program
	 * on each GLES20 draw, so values from an earlier call are never relied on.
	 */
	private static int colorLoc;
	private static int positionLoc;
	private static int texCoordLoc;
	private static int textureLoc;
	private static int colorAlphaLoc;
	private static int colorAddLoc;
	private static int blurSizeLoc;
	private static int shockwaveLoc;
	private static int clipAngleLoc;
	private static int heatShimmerLoc;
	private static int rippleLoc;
	
	// OpenGL context
	private GL10 gl;
	/**
	 * Set to 2 by loadTexture and allocate and to 1 by the GL10 loaders; unload reads it to choose
	 * between GLES20 and the stored GL10 object for deleting.
	 */
	private int glVersion;
	
	/**
	 * Creates an empty texture with no source; a source must be set through setBytes, setBitmap,
	 * setAsset or the url and uri fields before a draw can load anything.
	 */
	public Texture() {
		initialize(null, 0);
	}
	
	/**
	 * The bitmap becomes the source; ownsBitmap decides whether setBitmap and dispose recycle it
	 * later.
	 */
	public Texture(Bitmap bitmap, boolean ownsBitmap) {
		initialize(null, 0);
		setBitmap(bitmap, ownsBitmap);
	}
	
	/**
	 * The name and id are passed to the asset reader as open(name) then skip(id) when the texture
	 * loads.
	 */
	public Texture(String name, int id) {
		initialize(name, id);
	}
	
	/** Set nearest filtering */
	public void setNearestFilter() {
		// The filter mode is read only when a texture object is created, so a change after loading
		// takes effect only after unload and a new load.
		this.filterMode = 0;
	}
	
	/** Set linear filtering */
	public void setLinearFilter() {
		this.filterMode = 1;
	}
	
	/** Set repeat wrap mode */
	public void setRepeat(boolean repeat) {
		repeatWrap = repeat;
	}
	
	/** Bind the texture */
	public void bind(boolean repeat, Gl2dDraw manager) {
		// The repeat flag is stored first, so later loads also use it; with no texture yet (id -1)
		// nothing reaches GL and no load is started here.
		repeatWrap = repeat;
		if (textureId != -1) {
			// The manager's glVersion picks the API; version 2 uses the static GLES20 calls, any
			// other value uses the manager's GL10 object.
			if (manager.glVersion == 2) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				if (repeatWrap) {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
				} else {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
				}
			} else {
				GL10 gl = manager.gl;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				if (repeatWrap) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
				} else {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				}
			}
		}
	}
	
	/** Initialize the Texture (common code of the constructors) */
	private void initialize(String name, int id) {
		// All vertices start at the origin and the quad has no area until setSize, setVertices or
		// a load gives it a size.
		float[] vertexData = {
			0, 0, 0,
			0 + 0, 0, 0,
			0, 0 + 0, 0,
			0 + 0, 0 + 0, 0
		};
		// Twelve floats at three per vertex give 4 vertices, the count used for each
		// triangle-strip draw.
		this.vertexCount = vertexData.length / 3;
		this.vertexData = vertexData;
		// Four floats per vertex (s, t, r, q) with q = 1, covering the full 0..1 range until a
		// load or setter rescales s and t to the image inside the padded texture.
		float[] texCoordData = {
			0, 0, 0, 1.0f,
			1.0f, 0, 0, 1.0f,
			0, 1.0f, 0, 1.0f,
			1.0f, 1.0f, 0, 1.0f
		};
		this.texCoordData = texCoordData;
		// The buffers are created once here and rewritten in place by the setters; only dispose
		// replaces them (with null).
		vertexBuffer = createFloatBuffer(vertexData);
		texCoordBuffer = createFloatBuffer(texCoordData);
		// -1 marks "no GL texture yet" for all three ids, which draw and the loaders test before
		// creating one.
		this.textureId = -1;
		this.textureIdTinted = -1;
		this.textureIdGray = -1;
		this.assetName = name;
		this.assetId = id;
		this.imageBytes = null;
		this.bitmap = null;
		this.ownsBitmap = false;
		this.url = null;
		this.uri = null;
		this.label = null;
		this.keepBytes = false;
		this.textureIds = new int[1];
	}
	
	/** Set the asset name */
	public void setAsset(String name, int id) {
		// Only the source fields change; an already created texture stays in use until unload,
		// because the loaders return early while their id is not -1.
		this.assetName = name;
		this.assetId = id;
	}
	
	/** Set the image data from bytes */
	public void setBytes(byte[] data) {
		// As with setAsset, the new bytes are used only once the texture is unloaded and loaded
		// again; bytes take priority over every other source.
		this.imageBytes = data;
	}
	
	/** Set image data from a Bitmap */
	public void setBitmap(Bitmap bitmap, boolean ownsBitmap) {
		// The previous bitmap is recycled only when this texture owned it; the new bitmap is then
		// stored with its own ownership flag.
		if (this.bitmap != null && this.ownsBitmap) {
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
		this.ownsBitmap = ownsBitmap;
	}
	
	/** Draw the Texture */
	public void draw(Gl2dDraw manager) {
		// dispose sets vertexBuffer to null, so drawing a disposed texture does nothing.
		if (vertexBuffer != null) {
			if (manager.glVersion == 2) {
				int program;
				// A pending program id other than -1 takes precedence over every effect program,
				// and its optional source object gets to apply its own state to that program.
				if (manager.pendingTexId != -1) {
					program = manager.pendingTexId;
					GLES20.glUseProgram(program);
					if (manager.pendingTexSource != null) {
						manager.pendingTexSource.apply(program);
					}
				} else {
					// With no pending program, the first nonzero manager field in this order picks
					// the effect program: reserveX, reserveY, cameraAngleY, reserveR, reserveB;
					// with all of them zero the default program is used.
					if (manager.reserveX != 0) {
						program = ShaderPrograms.blurProgram;
					} else if (manager.reserveY != 0) {
						program = ShaderPrograms.shockwaveProgram;
					} else if (manager.cameraAngleY != 0) {
						program = ShaderPrograms.clipAngleProgram;
					} else if (manager.reserveR != 0) {
						program = ShaderPrograms.heatShimmerProgram;
					} else if (manager.reserveB != 0) {
						program = ShaderPrograms.rippleProgram;
					} else {
						program = ShaderPrograms.defaultProgram;
					}
					GLES20.glUseProgram(program);
				}
				// If the load finds no bitmap yet, for example while a URL is still downloading,
				// textureId stays -1 and the next draw tries again; the loading flag keeps the
				// download from starting twice.
				if (this.textureId == -1) {
					loadTexture();
				}
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
				// Locations are queried on every draw because the program can differ from one call
				// to the next.
				mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
				colorLoc = GLES20.glGetUniformLocation(program, "uColor");
				positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
				texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
				textureLoc = GLES20.glGetUniformLocation(program, "uTexture");
				colorAlphaLoc = GLES20.glGetUniformLocation(program, "uColorAlpha");
				colorAddLoc = GLES20.glGetUniformLocation(program, "uColorAdd");
				// The manager's outlineRgba goes into uColorAlpha and shadowRgba into uColorAdd
				// for every program used here.
				GLES20.glUniform4fv(colorAlphaLoc, 1, manager.outlineRgba, 0);
				GLES20.glUniform4fv(colorAddLoc, 1, manager.shadowRgba, 0);
				// The effect uniform is chosen by the same field order as the program choice
				// above, so only one of these uniforms is set per draw.
				if (manager.reserveX != 0) {
					blurSizeLoc = GLES20.glGetUniformLocation(program, "uBlurSize");
					GLES20.glUniform1f(blurSizeLoc, manager.reserveX);
				} else if (manager.reserveY != 0) {
					shockwaveLoc = GLES20.glGetUniformLocation(program, "uShockwaveParam");
					GLES20.glUniform3f(shockwaveLoc, manager.reserveY, manager.reserveZ, manager.reserveW);
				} else if (manager.cameraAngleY != 0) {
					clipAngleLoc = GLES20.glGetUniformLocation(program, "uClipAngle");
					GLES20.glUniform2f(clipAngleLoc, manager.cameraAngleX, manager.cameraAngleY);
				} else if (manager.reserveR != 0) {
					heatShimmerLoc = GLES20.glGetUniformLocation(program, "uHeatShimmerParam");
					// The second value is scaled by 3.14f, e.g. a reserveG of 0.5 becomes 1.57;
					// the ripple branch below scales reserveA the same way.
					GLES20.glUniform2f(heatShimmerLoc, manager.reserveR, manager.reserveG * 3.14f);
				} else if (manager.reserveB != 0) {
					rippleLoc = GLES20.glGetUniformLocation(program, "uRippleParam");
					GLES20.glUniform2f(rippleLoc, manager.reserveB, manager.reserveA * 3.14f);
				}
				// A mesh, when present, replaces the quad's own buffers as the geometry source and
				// also decides the primitive type and vertex count below.
				if (meshData != null) {
					GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, meshData.getVertexBuffer());
					GLES20.glEnableVertexAttribArray(positionLoc);
					// The 16-byte stride steps over four floats per vertex while only the first
					// two (s, t) are read, which matches the four-value layout of the quad's
					// texture coordinates.
					GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 4 * 4, meshData.getTexCoordBuffer());
					GLES20.glEnableVertexAttribArray(texCoordLoc);
				} else {
					GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
					GLES20.glEnableVertexAttribArray(positionLoc);
					GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 4 * 4, this.texCoordBuffer);
					GLES20.glEnableVertexAttribArray(texCoordLoc);
				}
				// Calculate the matrix
				Matrix.multiplyMM(mvpMatrix, 0, manager.viewProjectionMatrix, 0, manager.modelMatrix, 0);
				// Matrix.multiplyMM gives viewProjection × model in column-major order, which is
				// why transpose is false; mvpMatrix is a static scratch array shared by all
				// instances.
				GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0);
				GLES20.glUniform4fv(colorLoc, 1, manager.fillRgba, 0);
				// The sampler is set to unit 0, the unit made active before binding this texture.
				GLES20.glUniform1i(textureLoc, 0);
				if (meshData != null) {
					// The mesh is drawn as separate triangles, taking its vertex count from the
					// length of its polygon array.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, meshData.getPolygons().length);
				} else {
					// A strip of 4 vertices gives the triangles (v0, v1, v2) and (v1, v2, v3),
					// which together fill the quad.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
				}
			} else {
				// Set the GL context
				this.gl = manager.gl;
				// Load the texture if not loaded yet
				if (textureId == -1) {
					// The GL10 loader keeps this gl object so that unload can delete the texture
					// through it later.
					loadTextureGl(gl);
				}
				// Enable the texture
				if (!manager.textureEnabled) {
					// The manager's textureEnabled flag records that GL_TEXTURE_2D is already on,
					// so glEnable is issued once rather than on each draw.
					manager.textureEnabled = true;
					gl.glEnable(GL10.GL_TEXTURE_2D);
				}
				// Draw the texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
				// Unlike the GLES20 path, the fixed pipeline reads all four coordinates per
				// vertex, with q = 1 leaving s and t unscaled.
				gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, this.texCoordBuffer);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount);
			}
		}
	}
	
	/** Draw the texture with tint color */
	public void drawTinted(Gl2dDraw manager) {
		// Set the GL context
		this.gl = manager.gl;
		// Load the texture if not loaded yet
		if (textureIdTinted == -1) {
			// drawTinted works only through the GL10 object; it loads the tinted texture on first
			// use and draws it with the same vertex and texture-coordinate buffers as the plain
			// texture.
			loadTintedTextureGl(gl);
		}
		// Enable the texture
		if (!manager.textureEnabled) {
			manager.textureEnabled = true;
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		// Draw the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIdTinted);
		// The shared quad buffers mean that any size or clip set on this texture also applies to
		// its tinted variant.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount);
	}
	
	/** Draw the texture in grayscale */
	public void drawGray(Gl2dDraw manager) {
		// Set the GL context
		this.gl = manager.gl;
		// Load the texture if not loaded yet
		if (textureIdGray == -1) {
			// drawGray follows the same GL10-only path as drawTinted, with the grayscale texture
			// loaded on first use.
			loadGrayTextureGl(gl);
		}
		// Enable the texture
		if (!manager.textureEnabled) {
			manager.textureEnabled = true;
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		// Draw the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIdGray);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount);
	}
	
	/** Set the size of Texture quad */
	public void setSize(float width, float height) {
		// The image size is set only while still zero, so a size given before loading also becomes
		// the image size and a later load keeps it rather than reading it from the bitmap.
		if (imageWidth == 0) {
			imageWidth = width;
		}
		if (imageHeight == 0) {
			imageHeight = height;
		}
		quadWidth = width;
		quadHeight = height;
		// The strip order is top-left, top-right, bottom-left, bottom-right, with y going down as
		// negative values; z values (indexes 2, 5, 8, 11) are left as they are.
		if (!vertexFixed) {
			vertexData[0] = 0;
			vertexData[1] = -0;
			vertexData[3] = quadWidth + 0;
			vertexData[4] = -0;
			vertexData[6] = 0;
			// e.g. a quadHeight of 40 puts the two bottom vertices at y = -40.
			vertexData[7] = -0 - quadHeight;
			vertexData[9] = quadWidth + 0;
			vertexData[10] = -0 - quadHeight;
			// Refresh the buffer
			vertexBuffer.put(vertexData);
			vertexBuffer.position(0);
		}
		// s and t run from 0 to the image's share of the padded texture; e.g. a 300 × 200 image in
		// 512 × 256 gives a right edge of about 0.586 and a bottom edge of 0.78125.
		if (!texCoordFixed) {
			texCoordData[0] = 0;
			texCoordData[1] = 0;
			texCoordData[2] = 0;
			texCoordData[3] = 1;
			// Before any load texWidth and texHeight are 0, so these coordinates are only
			// meaningful once a load has set the padded size.
			texCoordData[4] = this.imageWidth / texWidth;
			texCoordData[5] = 0;
			texCoordData[6] = 0;
			texCoordData[7] = 1;
			texCoordData[8] = 0;
			texCoordData[9] = this.imageHeight / texHeight;
			texCoordData[10] = 0;
			texCoordData[11] = 1;
			texCoordData[12] = this.imageWidth / texWidth;
			texCoordData[13] = this.imageHeight / texHeight;
			texCoordData[14] = 0;
			texCoordData[15] = 1;
			// Refresh the buffer
			texCoordBuffer.put(texCoordData);
			texCoordBuffer.position(0);
		}
	}
	
	/** Set the quad size without changing the texture coordinates */
	public void setHeight(float width, float height) {
		// Both quad sides change while the texture coordinates stay as they are, so the whole
		// image is stretched to the new size; loads and restoreSize use this to apply sourceWidth
		// and sourceHeight.
		quadWidth = width;
		quadHeight = height;
		if (!vertexFixed) {
			vertexData[0] = 0;
			vertexData[1] = -0;
			vertexData[3] = quadWidth + 0;
			vertexData[4] = -0;
			vertexData[6] = 0;
			vertexData[7] = -0 - quadHeight;
			vertexData[9] = quadWidth + 0;
			vertexData[10] = -0 - quadHeight;
			// Refresh the buffer
			vertexBuffer.put(vertexData);
			vertexBuffer.position(0);
		}
	}
	
	/** Set vertex coordinates */
	public void setVertices(float vertex0X, float vertex0Y, float vertex0Z,
			float vertex1X, float vertex1Y, float vertex1Z,
			float vertex2X, float vertex2Y, float vertex2Z,
			float vertex3X, float vertex3Y, float vertex3Z) {
		if (!vertexFixed) {
			// Y values are stored negated, e.g. a caller's y of 10 becomes -10, matching the
			// downward negative y the other sizing methods use; z values are stored unchanged.
			vertexData[0] = vertex0X;
			vertexData[1] = -vertex0Y;
			vertexData[2] = vertex0Z;
			vertexData[3] = vertex1X;
			vertexData[4] = -vertex1Y;
			vertexData[5] = vertex1Z;
			vertexData[6] = vertex2X;
			vertexData[7] = -vertex2Y;
			vertexData[8] = vertex2Z;
			vertexData[9] = vertex3X;
			vertexData[10] = -vertex3Y;
			vertexData[11] = vertex3Z;
			// Refresh the buffer
			vertexBuffer.put(vertexData);
			vertexBuffer.position(0);
		}
	}
	
	/** Set image depth */
	public void setDepth(float depth) {
		this.depth = depth;
	}
	
	/** Set the clipping rectangle */
	public void setClipRect(float x, float y, float width, float height) {
		// Check boundaries
		if (width > quadWidth - x) {
			// The clip is clamped to the quad, so it never reaches past the right or bottom edge:
			// with quadWidth 100 and x 20, a width of 100 becomes 80.
			width = quadWidth - x;
		}
		if (height > quadHeight - y) {
			height = quadHeight - y;
		}
		// Vertices
		if (!vertexFixed) {
			// The quad shrinks to the clip size while its origin stays at 0, so the visible part
			// is drawn at the quad's top-left corner.
			vertexData[0] = 0;
			vertexData[1] = -0;
			vertexData[3] = width + 0;
			vertexData[4] = -0;
			vertexData[6] = 0;
			vertexData[7] = -0 - height;
			vertexData[9] = width + 0;
			vertexData[10] = -0 - height;
			// Refresh the buffer
			vertexBuffer.put(vertexData);
			vertexBuffer.position(0);
		}
		// Texture
		if (!texCoordFixed) {
			// Quad units are mapped to image pixels and then divided by the padded size; e.g. quad
			// and image 100 × 100, texture 128 × 128, clip (20, 10, 80, 50) gives s from 0.15625
			// to 0.78125 and t from 0.078125 to 0.46875.
			float texCoordX = x / quadWidth * imageWidth;
			float texCoordY = y / quadHeight * imageHeight;
			float texCoordW = width / quadWidth * imageWidth;
			float texCoordH = height / quadHeight * imageHeight;
			texCoordData[0] = texCoordX / texWidth;
			texCoordData[1] = texCoordY / texHeight;
			texCoordData[2] = 0;
			texCoordData[3] = 1;
			texCoordData[4] = (texCoordX + texCoordW) / texWidth;
			texCoordData[5] = texCoordY / texHeight;
			texCoordData[6] = 0;
			texCoordData[7] = 1;
			texCoordData[8] = texCoordX / texWidth;
			texCoordData[9] = (texCoordY + texCoordH) / texHeight;
			texCoordData[10] = 0;
			texCoordData[11] = 1;
			texCoordData[12] = (texCoordX + texCoordW) / texWidth;
			texCoordData[13] = (texCoordY + texCoordH) / texHeight;
			texCoordData[14] = 0;
			texCoordData[15] = 1;
			// Refresh the buffer
			texCoordBuffer.put(texCoordData);
			texCoordBuffer.position(0);
		}
	}
	
	/** Restore size */
	public void restoreSize() {
		// Reset Texture size
		quadWidth = imageWidth;
		// The quad goes back to the image size and the texture coordinates back to the full image,
		// which undoes setClipRect and setHeight.
		quadHeight = imageHeight;
		// Reset the Texture coordinates
		if (!vertexFixed) {
			vertexData[0] = 0;
			vertexData[1] = 0;
			vertexData[3] = quadWidth + 0;
			vertexData[4] = -0;
			vertexData[6] = 0;
			vertexData[7] = -0 - quadHeight;
			vertexData[9] = quadWidth + 0;
			vertexData[10] = -0 - quadHeight;
			// Refresh the buffer
			vertexBuffer.put(vertexData);
			vertexBuffer.position(0);
		}
		if (!texCoordFixed) {
			texCoordData[0] = 0;
			texCoordData[1] = 0;
			texCoordData[2] = 0;
			texCoordData[3] = 1;
			texCoordData[4] = imageWidth / texWidth;
			texCoordData[5] = 0;
			texCoordData[6] = 0;
			texCoordData[7] = 1;
			texCoordData[8] = 0;
			texCoordData[9] = imageHeight / texHeight;
			texCoordData[10] = 0;
			texCoordData[11] = 1;
			texCoordData[12] = imageWidth / texWidth;
			texCoordData[13] = imageHeight / texHeight;
			texCoordData[14] = 0;
			texCoordData[15] = 1;
			// Refresh the buffer
			texCoordBuffer.put(texCoordData);
			texCoordBuffer.position(0);
		}
		// Set the original size
		if (this.sourceWidth != 0 && this.sourceHeight != 0) {
			// When the asset header gave a source size, it is applied again so the restored quad
			// matches what a fresh load would produce.
			this.setHeight(sourceWidth, sourceHeight);
		}
	}
	
	/** Set pivot position */
	public void setPivot(float x, float y, float angle) {
		// Setting the flag stops later loads and allocate from replacing these values with the
		// image centre.
		pivotSet = true;
		pivotX = x;
		pivotY = y;
		rotation = angle;
	}
	
	/** Use mipmap? */
	public void setMipmap(boolean mipmap) {
		// Read only when a texture object is created; with it on, the minifying filter becomes a
		// mipmap filter and the loaders upload the smaller levels.
		this.mipmap = mipmap;
	}
	
	/** Schedule loading the Texture from the URI on the main thread */
	final void scheduleUriLoad() {
		// The loading flag makes repeated calls schedule only one task; the task gets this texture
		// and runs on the main looper after 300 ms.
		if (!loading) {
			loading = true;
			new Handler(Looper.getMainLooper()).postDelayed(new ImageLoadTask(this), 300L);
		}
	}
	
	/** Load the Texture image */
	public void loadTexture() {
		// Marks this texture for the GLES20 API so unload deletes it through GLES20; an existing
		// texture makes the rest of the method a no-op.
		this.glVersion = 2;
		if (this.textureId == -1) {
			Bitmap loaded = null;
			int width = 0;
			int height = 0;
			// Only the first source present in the order bytes, Bitmap, asset, URL, URI is used;
			// the URL and URI branches produce no bitmap in this call and only start or schedule
			// an asynchronous load.
			if (assetName != null || imageBytes != null || url != null || uri != null || bitmap != null) {
				if (imageBytes != null) {
					// Load the texture image from image bytes
					loaded = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					// Without keepBytes the bytes are released right after decoding, so this
					// source is used once.
					if (!keepBytes) {
						// Clear the data to release memory
						imageBytes = null;
					}
					
				} else if (bitmap != null) {
					// Use the specified Bitmap
					loaded = bitmap;
					
				} else if (assetName != null) {
					// Load the texture from asset file
					if (loader != null) {
						// The reader is opened on the asset file, advanced by assetId entries and
						// read as a bitmap, and then closed; its header is read only after
						// closing.
						loader.open(assetName);
						loader.skip(assetId);
						loaded = loader.readBitmap();
						loader.close();
						// When the first header byte equals 3, two shorts at offsets 5 and 7
						// become the source size applied after loading.
						if (loader.header[0] == 3) {
							this.sourceWidth = MathUtil.readShort(loader.header, 5);
							this.sourceHeight = MathUtil.readShort(loader.header, 7);
						}
					}
					
				} else if (url != null) {
					// Load the texture from URL
					if (!loading) {
						// The loading flag is set before the downloader starts, so draws that come
						// before the download finishes do not start another one.
						loading = true;
						new Downloader(url, new ResourceLoadHandler(this)).start();
					}
					
				} else if (uri != null) {
					// Schedule loading the texture from the URI
					scheduleUriLoad();
				}
				// Round the texture size up to a power of two
				if (loaded != null) {
					// These are the unpadded image sides; they become imageWidth and imageHeight
					// when the load takes its size from the image.
					width = loaded.getWidth();
					height = loaded.getHeight();
					texWidth = width;
					texHeight = height;
					if (powerOfTwo) {
						// The loop picks the first power of two from 2 to 2048 not below the side,
						// e.g. 300 becomes 512 and 1 becomes 2; a side above 2048 keeps its own
						// size.
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texWidth <= i) {
								texWidth = i;
								break;
							}
						}
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texHeight <= i) {
								texHeight = i;
								break;
							}
						}
						// A copy is made when padding is needed or the bitmap reports no config;
						// the image is drawn at the top-left of a padded bitmap using ARGB_4444
						// when it has alpha and RGB_565 otherwise.
						if (texWidth != width || texHeight != height || loaded.getConfig() == null) {
							// Copy to internal Bitmap
							Bitmap tempBitmap = Bitmap.createBitmap((int)texWidth, (int)texHeight,
								loaded.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
							Canvas canvas = new Canvas(tempBitmap);
							canvas.drawBitmap(loaded, 0, 0, new Paint());
							// Dispose the original
							if (loaded != bitmap) {
								// The original is recycled unless it is the caller's bitmap field,
								// which stays usable.
								loaded.recycle();
							}
							loaded = tempBitmap;
						}
					}
				}
			}
			// With no bitmap, for example while a URL or URI is still loading, nothing below runs
			// and textureId stays -1.
			if (loaded != null) {
				// Got an image
				if (imageWidth == 0 && imageHeight == 0) {
					// Auto size is requested
					imageWidth = width;
					imageHeight = height;
					// hasAlpha is taken from the uploaded bitmap, which for a padded copy is the
					// ARGB_4444 or RGB_565 bitmap created above.
					hasAlpha = loaded.hasAlpha();
					// Set the vertex buffer
					setSize(imageWidth, imageHeight);
					// The default pivot is the image centre, e.g. 150, 100 for a 300 × 200 image.
					if (!pivotSet) {
						pivotX = imageWidth / 2;
						pivotY = imageHeight / 2;
						rotation = 0;
					}
					// Set the original size
					if (this.sourceWidth != 0 && this.sourceHeight != 0) {
						// A nonzero source size only resizes the quad; the texture coordinates set
						// just above still cover the whole image.
						this.setHeight(this.sourceWidth, this.sourceHeight);
					}
				} else {
					// A size set before loading is kept; its texture coordinates need texWidth and
					// texHeight, known only now.
					setSize(quadWidth, quadHeight);
				}
				// Generate a texture
				GLES20.glGenTextures(1, textureIds, 0);
				// glGenTextures writes the new name into the scratch array, from which it is
				// copied into textureId.
				textureId = textureIds[0];
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				// Filter mode 0 selects nearest sampling and any other value selects linear
				// sampling; the mipmap flag switches the minifying filter to its mipmap form.
				if (filterMode == 0) {
					// Nearest filter
					if (!mipmap) {
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
							GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
					} else {
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
							GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
					}
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
				} else {
					// Linear filter
					if (!mipmap) {
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
							GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					} else {
						GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
							GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
					}
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				}
				// The wrap mode set here is the one from the last bind or setRepeat call before
				// loading; bind can change it later on the bound texture.
				if (repeatWrap) {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
				} else {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
				}
				// Load pixel data
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, loaded, 0);
				// Generate mipmap if necessary
				if (mipmap) {
					// Level i halves the padded sides i times, with a zero side raised to 1; e.g.
					// 512 × 256 gives 256 × 128 down to 1 × 1 at level 9, and level 10 is 0 × 0
					// and ends the loop.
					for (int i = 1; i <= 16; i++) {
						int w = (int)texWidth >> i;
						int h = (int)texHeight >> i;
						// The loop ends only when both sides reach zero, so a non-square texture
						// keeps adding levels with its short side held at 1.
						if (!(w > 0 || h > 0)) {
							break;
						}
						if (w <= 0) {
							w = 1;
						}
						if (h <= 0) {
							h = 1;
						}
						Bitmap mipmapBitmap = Bitmap.createScaledBitmap(loaded, w, h, true);
						// On a config mismatch the source is redrawn into a new bitmap of the
						// padded size with the usual alpha-based config and scaled again; the old
						// source is recycled unless it is the bitmap field.
						if (loaded.getConfig() != mipmapBitmap.getConfig()) {
							// The scaled Bitmap has another config, so copy the source to a new Bitmap first
							mipmapBitmap.recycle();
							Bitmap tempBitmap = Bitmap.createBitmap((int)texWidth, (int)texHeight, loaded.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
							Canvas canvas = new Canvas(tempBitmap);
							canvas.drawBitmap(loaded, 0, 0, new Paint());
							if (loaded != bitmap) {
								loaded.recycle();
							}
							loaded = tempBitmap;
							mipmapBitmap = Bitmap.createScaledBitmap(loaded, w, h, true);
						}
						GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, i, mipmapBitmap, 0);
						mipmapBitmap.recycle();
					}
				}
				// After upload the GL texture holds the pixels, so the working bitmap is recycled
				// unless it is the caller's own bitmap.
				if (loaded != bitmap) {
					loaded.recycle();
				}
			}
		}
	}
	
	/** Allocate an empty texture of the given size */
	public void allocate(int width, int height) {
		// allocate gives a texture with reserved storage and no image; unload first deletes any
		// existing textures and clears the sizes.
		this.unload();
		this.glVersion = 2;
		// unload always leaves textureId at -1, so this block runs on every call.
		if (this.textureId == -1) {
			this.texWidth = width;
			this.texHeight = height;
			this.imageWidth = width;
			this.imageHeight = height;
			// The padded and image sizes are equal here, so the texture coordinates cover the
			// whole 0..1 range; no power-of-two rounding is applied to the given size.
			setSize(imageWidth, imageHeight);
			if (!pivotSet) {
				pivotX = imageWidth / 2;
				pivotY = imageHeight / 2;
				rotation = 0;
			}
			// Set the original size
			if (this.sourceWidth != 0 && this.sourceHeight != 0) {
				this.setHeight(this.sourceWidth, this.sourceHeight);
			}
			// Generate a texture
			GLES20.glGenTextures(1, this.textureIds, 0);
			textureId = this.textureIds[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			// A null data pointer makes GL reserve width × height RGBA pixels of unsigned bytes
			// without filling them.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			if (filterMode == 0) {
				// Nearest filter
				if (!mipmap) {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
				} else {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
				}
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			} else {
				// Linear filter
				if (!mipmap) {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				} else {
					GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
				}
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			}
			if (repeatWrap) {
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
			} else {
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			}
		}
	}
	
	/** Load the Texture with GL10 */
	public void loadTextureGl(GL10 gl) {
		// Same steps as loadTexture but through the given GL10 object, with glVersion set to 1 so
		// unload deletes through the stored gl.
		this.glVersion = 1;
		if (this.textureId == -1) {
			Bitmap loaded = null;
			int width = 0;
			int height = 0;
			if (assetName != null || imageBytes != null || url != null || uri != null || bitmap != null) {
				if (imageBytes != null) {
					// Load the texture image from image bytes
					loaded = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					if (!keepBytes) {
						// Clear the data to release memory
						imageBytes = null;
					}
					
				} else if (bitmap != null) {
					// Use the specified Bitmap
					loaded = bitmap;
					
				} else if (assetName != null) {
					// Load the texture from asset file
					if (loader != null) {
						loader.open(assetName);
						loader.skip(assetId);
						loaded = loader.readBitmap();
						loader.close();
						if (loader.header[0] == 3) {
							this.sourceWidth = MathUtil.readShort(loader.header, 5);
							this.sourceHeight = MathUtil.readShort(loader.header, 7);
						}
					}
					
				} else if (url != null) {
					// Load the texture from URL
					if (!loading) {
						loading = true;
						new Downloader(url, new ResourceReadHandler(this)).start();
					}
					
				} else if (uri != null) {
					// Schedule loading the texture from the URI
					scheduleUriLoad();
				}
				// Round the texture size up to a power of two
				if (loaded != null) {
					width = loaded.getWidth();
					height = loaded.getHeight();
					texWidth = width;
					texHeight = height;
					if (powerOfTwo) {
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texWidth <= i) {
								texWidth = i;
								break;
							}
						}
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texHeight <= i) {
								texHeight = i;
								break;
							}
						}
						// Unlike the GLES20 loader, a bitmap without a config is copied only when
						// padding is needed.
						if (texWidth != width || texHeight != height) {
							// Copy to internal Bitmap
							Bitmap tempBitmap = Bitmap.createBitmap((int)texWidth, (int)texHeight,
								loaded.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
							Canvas canvas = new Canvas(tempBitmap);
							canvas.drawBitmap(loaded, 0, 0, new Paint());
							// Dispose the original
							if (loaded != bitmap) {
								loaded.recycle();
							}
							loaded = tempBitmap;
						}
					}
				}
			}
			if (loaded != null) {
				// Got an image
				if (imageWidth == 0 && imageHeight == 0) {
					// Auto size is requested
					imageWidth = width;
					imageHeight = height;
					hasAlpha = loaded.hasAlpha();
					// Set the vertex buffer
					setSize(imageWidth, imageHeight);
					if (!pivotSet) {
						pivotX = imageWidth / 2;
						pivotY = imageHeight / 2;
						rotation = 0;
					}
					// Set the original size
					if (this.sourceWidth != 0 && this.sourceHeight != 0) {
						this.setHeight(this.sourceWidth, this.sourceHeight);
					}
				} else {
					// A size set before loading is kept; its texture coordinates need texWidth and
					// texHeight, known only now.
					setSize(quadWidth, quadHeight);
				}
				// The gl object is kept so that unload can delete through it, since the GL10 path
				// has no static entry points.
				this.gl = gl;
				// Generate a texture
				gl.glGenTextures(1, this.textureIds, 0);
				textureId = this.textureIds[0];
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				if (filterMode == 0) {
					// Nearest filter
					if (!mipmap) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					} else {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
					}
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
				} else {
					// Linear filter
					if (!mipmap) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
					} else {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
					}
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				}
				if (repeatWrap) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
				} else {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				}
				// Load pixel data
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, loaded, 0);
				// Generate mipmap if necessary
				if (mipmap) {
					for (int i = 1; i <= 16; i++) {
						int w = (int)texWidth >> i;
						int h = (int)texHeight >> i;
						// Levels are made while either side is still nonzero, with a zero side
						// raised to 1; the else branch ends the loop once both sides are zero.
						if (w > 0 || h > 0) {
							// Keep at least one pixel on each side
							if (w <= 0) {
								w = 1;
							}
							if (h <= 0) {
								h = 1;
							}
							// Generate the mipmap bitmap
							Bitmap mipmapBitmap = Bitmap.createScaledBitmap(loaded, w, h, true);
							if (loaded.getConfig() != mipmapBitmap.getConfig()) {
								// The scaled Bitmap has another config, so copy the source to a new Bitmap first
								mipmapBitmap.recycle();
								Bitmap tempBitmap = Bitmap.createBitmap((int)texWidth, (int)texHeight, loaded.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
								Canvas canvas = new Canvas(tempBitmap);
								canvas.drawBitmap(loaded, 0, 0, new Paint());
								if (loaded != bitmap) {
									loaded.recycle();
								}
								loaded = tempBitmap;
								mipmapBitmap = Bitmap.createScaledBitmap(loaded, w, h, true);
							}
							GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, mipmapBitmap, 0);
							mipmapBitmap.recycle();
						} else {
							break;
						}
					}
				}
				if (loaded != bitmap) {
					loaded.recycle();
				}
			}
		}
	}
	
	/** Load a tinted texture */
	public void loadTintedTextureGl(GL10 gl) {
		// The tinted variant has its own id, so it loads independently of the plain texture, but
		// it shares the image and padded size fields with it.
		this.glVersion = 1;
		if (textureIdTinted == -1) {
			Bitmap loaded = null;
			Bitmap tinted = null;
			int width = 0;
			int height = 0;
			if (assetName != null || imageBytes != null || url != null || uri != null || bitmap != null) {
				if (imageBytes != null) {
					// Load the texture image from image bytes
					loaded = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					if (!keepBytes) {
						// Clear the data to release memory
						imageBytes = null;
					}
					
				} else if (bitmap != null) {
					// Use the specified Bitmap
					loaded = bitmap;
					
				} else if (assetName != null) {
					// Load the texture from asset file
					if (loader != null) {
						loader.open(assetName);
						loader.skip(assetId);
						loaded = loader.readBitmap();
						loader.close();
						if (loader.header[0] == 3) {
							this.sourceWidth = MathUtil.readShort(loader.header, 5);
							this.sourceHeight = MathUtil.readShort(loader.header, 7);
						}
					}
					
				} else if (url != null) {
					// Load the texture from URL
					if (!loading) {
						loading = true;
						new Downloader(url, new ResourceFetchHandler(this)).start();
					}
					
				} else if (uri != null) {
					// Schedule loading the texture from the URI
					scheduleUriLoad();
				}
				// Unlike the plain loaders, the tinted bitmap is always a new bitmap made here,
				// padded or not, so the source is never uploaded directly.
				if (loaded != null) {
					// Round the texture size up to a power of two
					width = loaded.getWidth();
					height = loaded.getHeight();
					texWidth = width;
					texHeight = height;
					if (powerOfTwo) {
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texWidth <= i) {
								texWidth = i;
								break;
							}
						}
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texHeight <= i) {
								texHeight = i;
								break;
							}
						}
					}
					// Create a tinted Bitmap
					tinted = Bitmap.createBitmap((int)texWidth, (int)texHeight, loaded.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
					// Set the tint color
					Canvas canvas = new Canvas(tinted);
					Paint paint = new Paint();
					// A multiply of 0 and an add of 0xffffff turn every RGB channel to full white
					// while alpha is kept, so the image becomes a white shape of its own outline.
					paint.setColorFilter(new LightingColorFilter(0x000000, 0xffffff));
					canvas.drawBitmap(loaded, 0, 0, paint);
					// Dispose the original
					if (loaded != bitmap) {
						loaded.recycle();
					}
				}
			}
			// There is no branch for a size set before loading, so the texture coordinates are not
			// recomputed here, unlike in loadTexture and loadTextureGl.
			if (tinted != null) {
				// Got an image
				if (imageWidth == 0 && imageHeight == 0) {
					// Auto size is requested
					imageWidth = width;
					imageHeight = height;
					hasAlpha = tinted.hasAlpha();
					// Set the vertex buffer
					setSize(imageWidth, imageHeight);
					if (!pivotSet) {
						pivotX = imageWidth / 2;
						pivotY = imageHeight / 2;
						rotation = 0;
					}
					// Set the original size
					if (this.sourceWidth != 0 && this.sourceHeight != 0) {
						this.setHeight(this.sourceWidth, this.sourceHeight);
					}
				}
				this.gl = gl;
				// Generate a texture
				gl.glGenTextures(1, this.textureIds, 0);
				// The new name goes into textureIdTinted, leaving the plain textureId untouched.
				textureIdTinted = this.textureIds[0];
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIdTinted);
				if (filterMode == 0) {
					// Nearest filter
					if (!mipmap) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					} else {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
					}
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
				} else {
					// Linear filter
					if (!mipmap) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
					} else {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
					}
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				}
				if (repeatWrap) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
				} else {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				}
				// Load pixel data
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tinted, 0);
				// Generate mipmap if necessary
				if (mipmap) {
					for (int i = 1; i <= 16; i++) {
						int w = (int)texWidth >> i;
						int h = (int)texHeight >> i;
						if (w > 0 || h > 0) {
							// Keep at least one pixel on each side
							if (w <= 0) {
								w = 1;
							}
							if (h <= 0) {
								h = 1;
							}
							// Generate the mipmap bitmap
							Bitmap mipmapBitmap = Bitmap.createScaledBitmap(tinted, w, h, true);
							if (tinted.getConfig() != mipmapBitmap.getConfig()) {
								// The scaled Bitmap has another config, so copy the source to a new Bitmap first
								mipmapBitmap.recycle();
								Bitmap tempBitmap = Bitmap.createBitmap((int)texWidth, (int)texHeight, tinted.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
								Canvas canvas = new Canvas(tempBitmap);
								canvas.drawBitmap(tinted, 0, 0, new Paint());
								if (tinted != bitmap) {
									tinted.recycle();
								}
								tinted = tempBitmap;
								mipmapBitmap = Bitmap.createScaledBitmap(tinted, w, h, true);
							}
							GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, mipmapBitmap, 0);
							mipmapBitmap.recycle();
						} else {
							break;
						}
					}
				}
				// The tinted bitmap or its mipmap copy is always one made in this method, so it is
				// released once uploaded.
				if (tinted != bitmap) {
					tinted.recycle();
				}
			}
		}
	}
	
	/** Load a grayscale texture */
	public void loadGrayTextureGl(GL10 gl) {
		// The grayscale variant loads like the tinted one, but its pixels are rewritten one by one
		// instead of drawn through a colour filter.
		this.glVersion = 1;
		if (textureIdGray == -1) {
			Bitmap loaded = null;
			Bitmap gray = null;
			int width = 0;
			int height = 0;
			if (assetName != null || imageBytes != null || url != null || uri != null || bitmap != null) {
				if (imageBytes != null) {
					// Load the texture image from image bytes
					loaded = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					if (!keepBytes) {
						// Clear the data to release memory
						imageBytes = null;
					}
					
				} else if (bitmap != null) {
					// Use the specified Bitmap
					loaded = bitmap;
					
				} else if (assetName != null) {
					// Load the texture from asset file
					if (loader != null) {
						loader.open(assetName);
						loader.skip(assetId);
						loaded = loader.readBitmap();
						loader.close();
						if (loader.header[0] == 3) {
							this.sourceWidth = MathUtil.readShort(loader.header, 5);
							this.sourceHeight = MathUtil.readShort(loader.header, 7);
						}
					}
					
				} else if (url != null) {
					// Load the texture from URL
					if (!loading) {
						loading = true;
						new Downloader(url, new ResourceStoreHandler(this)).start();
					}
					
				} else if (uri != null) {
					// Schedule loading the texture from the URI
					scheduleUriLoad();
				}
				if (loaded != null) {
					// Round the texture size up to a power of two
					width = loaded.getWidth();
					height = loaded.getHeight();
					texWidth = width;
					texHeight = height;
					if (powerOfTwo) {
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texWidth <= i) {
								texWidth = i;
								break;
							}
						}
						for (int i = 2; i <= 2048; i = i << 1) {
							if (texHeight <= i) {
								texHeight = i;
								break;
							}
						}
					}
					// Create a grayscale Bitmap
					gray = Bitmap.createBitmap((int)texWidth, (int)texHeight, loaded.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
					// Get the all pixel values
					int[] pixels = new int[width * height];
					// Pixels are read with a row stride equal to the image width, so pixel (x, y)
					// sits at index y × width + x.
					loaded.getPixels(pixels, 0, width, 0, 0, width, height);
					// Convert the color to grayscale
					for (int y = 0, offset = -width; y < height; y++) {
						offset += width;
						for (int x = 0; x < width; x++) {
							int color = pixels[offset + x];
							// A pixel value of 0 is left as it is, so those pixels stay fully
							// transparent.
							if (color != 0) {
								// Average the channels and make the pixel opaque
								int r = (color & 0xff0000) >> 16;
								int g = (color & 0xff00) >> 8;
								int b = (color & 0xff) >> 0;
								// The plain mean of the three channels is used with alpha forced
								// opaque, e.g. 0x80FF0000 gives (255 + 0 + 0) / 3 = 85 and becomes
								// 0xFF555555.
								int value = (r + g + b) / 3;
								color = value << 16 | value << 8 | value << 0 | 0xff000000;
								pixels[offset + x] = color;
							}
						}
					}
					// Set the converted pixel values
					gray.setPixels(pixels, 0, width, 0, 0, width, height);
					// Dispose the original
					if (loaded != bitmap) {
						// Only the width × height area at the top-left of the padded bitmap was
						// written above, and the source is then recycled unless it is the bitmap
						// field.
						loaded.recycle();
					}
				}
			}
			// As in the tinted loader, a size set before loading keeps its texture coordinates
			// here.
			if (gray != null) {
				// Got an image
				if (imageWidth == 0 && imageHeight == 0) {
					// Auto size is requested
					imageWidth = width;
					imageHeight = height;
					hasAlpha = gray.hasAlpha();
					// Set the vertex buffer
					setSize(imageWidth, imageHeight);
					if (!pivotSet) {
						pivotX = imageWidth / 2;
						pivotY = imageHeight / 2;
						rotation = 0;
					}
					// Set the original size
					if (this.sourceWidth != 0 && this.sourceHeight != 0) {
						this.setHeight(this.sourceWidth, this.sourceHeight);
					}
				}
				this.gl = gl;
				// Generate a texture
				gl.glGenTextures(1, this.textureIds, 0);
				// The name goes into textureIdGray, so the plain and tinted textures stay as they
				// were.
				textureIdGray = this.textureIds[0];
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIdGray);
				if (filterMode == 0) {
					// Nearest filter
					if (!mipmap) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					} else {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
					}
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
				} else {
					// Linear filter
					if (!mipmap) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
					} else {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
					}
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				}
				if (repeatWrap) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
				} else {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				}
				// Load pixel data
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, gray, 0);
				// Generate mipmap if necessary
				if (mipmap) {
					for (int i = 1; i <= 16; i++) {
						int w = (int)texWidth >> i;
						int h = (int)texHeight >> i;
						if (w > 0 || h > 0) {
							// Keep at least one pixel on each side
							if (w <= 0) {
								w = 1;
							}
							if (h <= 0) {
								h = 1;
							}
							// Generate the mipmap bitmap
							Bitmap mipmapBitmap = Bitmap.createScaledBitmap(gray, w, h, true);
							if (gray.getConfig() != mipmapBitmap.getConfig()) {
								// The scaled Bitmap has another config, so copy the source to a new Bitmap first
								mipmapBitmap.recycle();
								Bitmap tempBitmap = Bitmap.createBitmap((int)texWidth, (int)texHeight, gray.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
								Canvas canvas = new Canvas(tempBitmap);
								canvas.drawBitmap(gray, 0, 0, new Paint());
								if (gray != bitmap) {
									gray.recycle();
								}
								gray = tempBitmap;
								mipmapBitmap = Bitmap.createScaledBitmap(gray, w, h, true);
							}
							GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, mipmapBitmap, 0);
							mipmapBitmap.recycle();
						} else {
							break;
						}
					}
				}
				if (gray != bitmap) {
					gray.recycle();
				}
			}
		}
	}
	
	/** A new text texture needs nothing before its first upload. */
	public void prepare() {
	}
	
	/** A framebuffer texture needs nothing beyond what allocate gives it. */
	public void setRenderTarget(boolean target) {
	}
	
	/** Unload the Texture */
	public void unload() {
		// Each of the three texture ids that is set is deleted through the scratch array and reset
		// to -1; glVersion, set by whichever load ran last, chooses the API for all three.
		if (textureId != -1) {
			textureIds[0] =textureId;
			if (glVersion == 2) {
				GLES20.glDeleteTextures(1, textureIds, 0);
			} else {
				gl.glDeleteTextures(1, textureIds, 0);
			}
			textureId = -1;
		}
		if (textureIdTinted != -1) {
			textureIds[0] =textureIdTinted;
			if (glVersion == 2) {
				GLES20.glDeleteTextures(1, textureIds, 0);
			} else {
				gl.glDeleteTextures(1, textureIds, 0);
			}
			textureIdTinted = -1;
		}
		if (textureIdGray != -1) {
			textureIds[0] =textureIdGray;
			if (glVersion == 2) {
				GLES20.glDeleteTextures(1, textureIds, 0);
			} else {
				gl.glDeleteTextures(1, textureIds, 0);
			}
			textureIdGray = -1;
		}
		// Clearing both image sides makes the next load take its size from the image again, and
		// the padded size is read again from the new bitmap.
		quadWidth = 0;
		quadHeight = 0;
		imageWidth = 0;
		imageHeight = 0;
		texWidth = 0;
		texHeight = 0;
		hasAlpha = false;
		vertexFixed = false;
		texCoordFixed = false;
		// The bytes survive only with keepBytes, matching what the loaders do after decoding.
		if (!keepBytes) {
			imageBytes = null;
		}
	}
	
	/** Dispose the Texture */
	public void dispose() {
		// Beyond unload, every source and both geometry buffers are dropped; with vertexBuffer
		// null, draw returns without any GL calls.
		unload();
		assetName = null;
		imageBytes = null;
		url = null;
		uri = null;
		label = null;
		vertexBuffer = null;
		texCoordBuffer = null;
		vertexData = null;
		texCoordData = null;
		textureIds = null;
		if (meshData != null) {
			meshData.release();
			meshData = null;
		}
		// The bitmap is recycled only when this texture owns it; a borrowed bitmap is just
		// released from the field.
		if (bitmap != null) {
			if (ownsBitmap) {
				bitmap.recycle();
				ownsBitmap = false;
			}
			bitmap = null;
		}
	}
	
	/** Unload all Textures */
	public static void unloadAll(Texture[] textures) {
		// Null arrays and null entries are skipped, so sparse arrays can be passed.
		if (textures != null) {
			for (int i = 0; i < textures.length; i++) {
				if (textures[i] != null) {
					textures[i].unload();
				}
			}
		}
	}
	
	/** Dispose all Textures */
	public static void disposeAll(Texture[] textures) {
		if (textures != null) {
			for (int i = 0; i < textures.length; i++) {
				if (textures[i] != null) {
					textures[i].dispose();
				}
			}
		}
	}
	
	/** Unload all Textures in 2d array */
	public static void unloadAll(Texture[][] textures) {
		// Only the outer array and the single entries are checked for null, so every row must
		// exist.
		if (textures != null) {
			for (int j = 0; j < textures.length; j++) {
				for (int i = 0; i < textures[j].length; i++) {
					if (textures[j][i] != null) {
						textures[j][i].unload();
					}
				}
			}
		}
	}
	
	/** Dispose all Textures in 2d array */
	public static void disposeAll(Texture[][] textures) {
		// Same traversal as the 2d unloadAll, so every row must exist here too.
		if (textures != null) {
			for (int j = 0; j < textures.length; j++) {
				for (int i = 0; i < textures[j].length; i++) {
					if (textures[j][i] != null) {
						textures[j][i].dispose();
					}
				}
			}
		}
	}
}
