package com.solmerex.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Log;

import com.solmerex.game.SlotTable;
import com.solmerex.util.MathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Gl2dDraw
{
    /**
     * Every saved* field is the twin of a live field: saveState copies the live value in and
     * restoreState copies it back. There is exactly one slot per field, so a second saveState
     * before restoreState overwrites the first snapshot, and nested save/restore pairs do not
     * work.
     */
    public boolean savedExtraEnabled;
    /**
     * Nonzero mirrors later sprites horizontally about the texture pivot, but only while
     * flipEnabled is true; enableFlipX and disableFlipX set it to 1 and 0.
     */
    public int flipX;
    public int savedFlipX;
    public int flipY;
    public int savedFlipY;
    /**
     * Chooses the blend pair used by the draw methods: 1, 2, 3, 4 and 8 map to specific pairs, and
     * any other value, like blendEnabled being false, keeps premultiplied-alpha blending (GL_ONE,
     * GL_ONE_MINUS_SRC_ALPHA).
     */
    public int blendMode;
    public int savedBlendMode;
    /**
     * Value in 0..255 giving the strength of the extra gray pass in the ES 1 sprite path; the same
     * value also dims the normal pass by (255 - overlayAlpha) / 255, so the two passes share the
     * sprite's alpha.
     */
    public int overlayAlpha;
    public int savedOverlayAlpha;
    /**
     * Degrees kept in [0, 360) by setRotateZ. Drawing rotates only when the value is above zero,
     * and drawTextureRegion puts all three rotation fields back at the end of each call, because
     * billboard mode changes them during the draw.
     */
    public float rotateZ;
    public float savedRotateZ;
    public float rotateX;
    public float savedRotateX;
    public float rotateY;
    public float savedRotateY;
    /**
     * orderX, orderY and orderZ hold the 1-based step (1..3) at which each axis rotation is
     * applied in drawTextureRegion. The constructor sets Z to 1, X to 2 and Y to 3; billboard mode
     * changes this to X, Y, Z and leaves it that way.
     */
    public int orderZ;
    public int savedOrderZ;
    public int orderX;
    public int savedOrderX;
    public int orderY;
    public int savedOrderY;
    /**
     * Shadow channels are copied straight, without premultiplying, into shadowRgba by the ES 2
     * draw paths while shadowEnabled is true; otherwise those paths send an all-zero shadow.
     */
    public float shadowR;
    public float savedShadowR;
    public float shadowG;
    public float savedShadowG;
    public GL10 gl;
    /**
     * Packed 0xRRGGBB drawing color. setColor keeps colorR, colorG and colorB in step with it and
     * never stores 0, so this field is 0 only before the first setColor call.
     */
    public int color;
    public int savedColor;
    public float savedColorR;
    public float savedColorG;
    public float savedColorB;
    public float savedAlphaScale;
    public float posX;
    public float savedPosX;
    public float posY;
    public float savedPosY;
    public float width;
    public float savedWidth;
    public float height;
    public float savedHeight;
    /**
     * While true, each sprite is also rotated by clipManRotate and scaled by
     * clipManScaleX/clipManScaleY about the design point (clipManX, clipManY). The ortho off-rect
     * culling in drawTextureRegion is then skipped, because the extra transform can move a sprite
     * into view.
     */
    public boolean clipman;
    public boolean savedClipman;
    public float clipManX;
    public float savedClipManX;
    public float clipManY;
    public float savedClipManY;
    public float clipManRotate;
    public float savedClipManRotate;
    public float shadowB;
    public float savedShadowB;
    public float shadowA;
    public float savedShadowA;
    /**
     * Value in 0..255; nonzero turns the outline color on in the draw paths. setOutline derives
     * outlineA, outlineR, outlineG and outlineB (each 0..1) from this value and outlineColor, and
     * recomputes them only when either one changes.
     */
    public int outlineAlpha;
    public int savedOutlineAlpha;
    public int outlineColor;
    public int savedOutlineColor;
    public float outlineR;
    public float savedOutlineR;
    public float outlineG;
    public float savedOutlineG;
    public float outlineB;
    public float savedOutlineB;
    public float outlineA;
    public float savedOutlineA;
    public int savedTintColor;
    public float savedTintR;
    public float savedTintG;
    public float savedTintB;
    public float savedTintA;
    /**
     * currentSrcBlend and currentDstBlend cache the last pair sent to glBlendFunc, so the draw
     * methods call GL only when the pair they pick differs. Any code that calls glBlendFunc
     * directly must update both fields, as startFbo does; otherwise a later draw may skip a needed
     * change.
     */
    public int currentDstBlend;
    /**
     * viewX, viewY, viewW and viewH describe the pixel area of the surface, with a top-left
     * origin, that the design space is stretched onto. setRect and resetViewport scale design
     * coordinates into this area, and saveScreenshotSized reads it back.
     */
    public float viewX;
    public float viewY;
    public float viewW;
    public float viewH;
    /**
     * Horizontal and vertical scale of the clipman transform; when both are 1 the scale step is
     * skipped.
     */
    public float clipManScaleX;
    public float savedClipManScaleX;
    public float clipManScaleY;
    public float savedClipManScaleY;
    /**
     * The reserve* fields and their saved twins are only copied by saveState and restoreState
     * here.
     */
    public float reserveX;
    public float savedReserveX;
    public float reserveY;
    public float savedReserveY;
    public float reserveZ;
    public float savedReserveZ;
    public float reserveW;
    public float savedReserveW;
    /**
     * Kept in [0, 360) by setAngles, for example -30 becomes 330; saved and restored together with
     * the other state.
     */
    public float cameraAngleX;
    public float savedCameraAngleX;
    public float cameraAngleY;
    public float savedCameraAngleY;
    public float reserveR;
    public float savedReserveR;
    public float reserveG;
    public float savedReserveG;
    public float reserveB;
    public float savedReserveB;
    public float reserveA;
    public float savedReserveA;
    /** Whether GL_TEXTURE_2D is on in the ES 1 paths; whoever switches it keeps this in step. */
    public boolean textureEnabled;
    /**
     * Source half of the blend cache; see currentDstBlend. Both fields start at 0, which matches
     * no pair a draw method can choose, so the first draw always sends glBlendFunc.
     */
    public int currentSrcBlend;
    /**
     * getFontSize reads the size from the Paint, not from this field; setFontSize moves the old
     * value into previousFontSize before overwriting it.
     */
    private int fontSize;
    private int previousFontSize;
    /**
     * Extra pixels added to every line's advance in processString on top of fontHeight, which is
     * the font size plus 2.
     */
    private int lineSpacing;
    private Texture spareTexture;
    /**
     * 1 after applyOrtho, 2 after setPerspective and 0 before either. Ortho mode turns design y
     * (downward) into designHeight - y and culls sprites against the rect; perspective mode uses
     * -y and does not cull.
     */
    private int projectionMode;
    /**
     * True between a successful startFbo and endFbo. setRect, resetViewport and
     * saveScreenshotSized then rescale the view area into the 1024x1024 framebuffer instead of the
     * window.
     */
    private boolean fboActive;
    /**
     * cameraPitch and cameraYaw are set by lookAt and read by billboard drawing and
     * buildCameraMatrix.
     */
    public float cameraPitch;
    public float cameraYaw;
    /**
     * Average advance of one Hangul character (A) and of one other wide character (B). setFontSize
     * recomputes both from sample strings, and processString uses them for every character above
     * U+007F instead of measuring it.
     */
    private float charWidthA;
    private float charWidthB;
    /**
     * When 1, every draw method returns before drawing anything.
     */
    private int hideMode;
    /**
     * pixelBytes, pixelInts and pixelBuffer are the screenshot read-back buffers. resizeSurface
     * allocates them once with room for at least 1048576 pixels, so the fixed 1024x1024 resample
     * in saveScreenshotSized fits even on small surfaces.
     */
    private byte[] pixelBytes;
    private int[] pixelInts;
    private ByteBuffer pixelBuffer;
    /**
     * Fixed 1024x1024 RGB_565 bitmap that holds the resampled screenshot; RGB_565 has no alpha
     * channel, so the alpha gathered during the resample is dropped here.
     */
    private Bitmap screenBitmap;
    /**
     * Width and height passed to the last saveScreenshotSized call; there they only pick landscape
     * or portrait output.
     */
    private int shotWidth;
    private int shotHeight;
    /**
     * Surface size in pixels from the last resizeSurface; setPerspective takes its aspect ratio
     * from these values, not from the design size.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Set by destroy, after which most arrays and helpers are null and draw calls would fail.
     */
    public boolean destroyed;
    public int savedGlobalAlpha;
    public int savedDrawAlpha;
    public boolean savedFlipEnabled;
    public boolean savedBlendEnabled;
    public boolean savedOverlayEnabled;
    public boolean savedRotateEnabled;
    public boolean savedShadowEnabled;
    public boolean savedOutlineEnabled;
    public boolean savedTintEnabled;
    public boolean savedSpareEnabled;
    private final int bufferWidth;
    private final int bufferHeight;
    /**
     * Width/height pairs of the reusable text bitmaps, from the largest (2048x128) to the smallest
     * (128x32). findAtlasCanvas and findAtlasBitmap scan them from the small end, so text lands in
     * the smallest bitmap that fits.
     */
    private int[][] atlasSizes;
    private final int stateOff;
    private final int stateOn;
    private final int fboWidth;
    private final int fboHeight;
    /**
     * 1 selects the GL10 paths and 2 the GLES20 paths. setRenderMode turns any other value into 1,
     * and the framebuffer methods use GLES20 regardless.
     */
    public int glVersion;
    /**
     * designWidth and designHeight define the logical coordinate space that every draw call uses;
     * setRect maps it onto the view area, and resize rescales the current rect when it changes.
     */
    public int designWidth;
    public int designHeight;
    /**
     * Value in 0..255, mirrored as alphaScale by setGlobalAlpha. The alpha a draw uses is
     * alphaScale * drawAlpha / 255; for example globalAlpha 128 with drawAlpha 255 gives about
     * 0.502, and either at 0 makes draws return early or draw nothing.
     */
    public int globalAlpha;
    public int drawAlpha;
    /**
     * Each *Enabled flag gates its feature in the draw paths without clearing that feature's own
     * values, so turning a flag back on restores the earlier effect; spareEnabled and extraEnabled
     * are only saved and restored here.
     */
    public boolean flipEnabled;
    public boolean blendEnabled;
    public boolean overlayEnabled;
    public boolean rotateEnabled;
    public boolean shadowEnabled;
    public boolean outlineEnabled;
    public boolean tintEnabled;
    public boolean spareEnabled;
    public boolean extraEnabled;
    /**
     * Drawing color in 0..1 per channel, kept in step with color by setColor and multiplied by the
     * tint for fills and lines.
     */
    public float colorR;
    public float colorG;
    public float colorB;
    public float alphaScale;
    /**
     * 0xFFFFFF (16777215) means no tint; any other value makes sprites, fills and lines multiply
     * their color by tintR, tintG and tintB while tintEnabled is true.
     */
    public int tintColor;
    public float tintR;
    public float tintG;
    public float tintB;
    public float tintA;
    /**
     * Advance cache for character codes 0..127, where -1 means not measured yet. setFontSize
     * resets all 128 entries, because widths change with size and typeface.
     */
    private float[] charWidths;
    /**
     * NUL-terminated copy of the string that processString is laying out; strings must be shorter
     * than 10240 characters, the array size, to fit with their terminator.
     */
    private char[] charBuf;
    /**
     * Characters of the run that processString is collecting for one drawChars call,
     * NUL-terminated just before the draw; it has 256 slots.
     */
    private char[] charTmpBuf;
    /**
     * Quad shape filled by drawQuadZ, and so by fillRect and fillRectZ.
     */
    private RectShape quadEffectA;
    /**
     * Shape used by drawQuadEffected; releaseGlResources deletes its texture when the context is
     * replaced.
     */
    private CircleTexture quadEffectB;
    /**
     * Shape used by drawLineSegment, and so by drawLine and drawFrame.
     */
    private LineShape lineEffect;
    /**
     * Antialiased text paint; its typeface and size drive all text measuring and rasterizing in
     * this class.
     */
    private Paint paint;
    /**
     * Paint with the CLEAR transfer mode, used to wipe an atlas bitmap to transparent before a new
     * string is drawn into it.
     */
    private Paint clipPaint;
    /**
     * One ARGB_4444 bitmap per atlasSizes entry, reused by every uncached drawText call;
     * hintCanvases holds the Canvas that draws into the bitmap at the same index.
     */
    private Bitmap[] textCaches;
    private Canvas[] hintCanvases;
    /**
     * Shared scratch Rect for Paint.getTextBounds; each measurement overwrites it, so values must
     * be copied out before the next call.
     */
    private Rect textBounds;
    private float[] charWidthResult;
    /**
     * Up to 200 rendered strings, looked up by exact text in drawText. A full cache is emptied
     * completely, not trimmed one entry at a time.
     */
    private ModelPart[] cachedTexts;
    public float[] workMatrix;
    public float[] scratchMatrix;
    /**
     * x, y, width and height last sent to glViewport, with y counted from the bottom edge as GL
     * expects.
     */
    public int[] viewport;
    /**
     * ES 2 camera matrices. viewProjectionMatrix = projection * view is recomputed whenever either
     * one changes, and frustumPlanes is re-extracted at the same time.
     */
    public float[] projectionMatrix;
    public float[] viewMatrix;
    public float[] viewProjectionMatrix;
    /**
     * Premultiplied RGBA for the next ES 2 draw, written by setFillColor just before each draw.
     */
    public float[] fillRgba;
    /**
     * quadPositions, quadAxisX, quadAxisY and quadAxisZ each hold three floats per entry for up to
     * 4 entries (slot i uses indices 3i..3i+2), and quadWeights holds one weight per entry;
     * addQuadVertices appends and clearQuads empties.
     */
    public float[] quadPositions;
    public float[] quadAxisX;
    public float[] quadAxisY;
    public float[] quadAxisZ;
    public float[] quadWeights;
    public int quadCount;
    /**
     * Light position last set by setLightPosition.
     */
    public float[] lightPosition;
    public float[] shadowRgba;
    public float[] outlineRgba;
    public float[] ambientRgba;
    public float[] highlightRgba;
    public float[] specularRgba;
    /**
     * Three points whose middle component is the value given to setCornerScale; the constructor
     * uses 1.
     */
    public float[][] cornerPoints;
    public float[] modelMatrix;
    /**
     * Six planes of four coefficients each, refreshed by applyOrtho, setPerspective and lookAt in
     * the ES 2 path.
     */
    public float[][] frustumPlanes;
    /**
     * -1 means no pending texture id; processString clears it while it draws an inline image and
     * writes the id back afterwards.
     */
    public int pendingTexId;
    public FrameListener pendingTexSource;
    /**
     * 0 means plain sprites. 2 turns each sprite about Y to face the camera yaw, and any other
     * nonzero value also turns it about X to face the pitch. Either billboard mode sets the axis
     * order to X, Y, Z and leaves it set.
     */
    public int effectMode;
    /**
     * Index 0 holds the framebuffer name and index 1 the depth renderbuffer name; -1 means not
     * created, which releaseGlResources, destroy and startFbo all check.
     */
    private int[] fboIds;
    /**
     * 1024x1024 texture attached as the framebuffer's color target; flushFbo draws it back to the
     * screen.
     */
    private Texture fboTexture;
    /**
     * Allocated at the same size alongside fboTexture by startFbo and released with it; only
     * fboTexture is attached to the framebuffer.
     */
    private Texture backFboTexture;

    /**
     * Fills in the defaults (full alpha, white color and tint, every feature flag on, font size
     * 20) and allocates the text bitmaps and scratch arrays. It makes no GL calls, so it can run
     * before a context exists; GL objects are created later by setupGlState, texture loading and
     * startFbo.
     */
    public Gl2dDraw(final int designWidth, final int designHeight)
    {
        int index = 0;
        this.bufferWidth = 1024;
        this.bufferHeight = 1024;
        this.atlasSizes = new int[][]{{2048, 128}, {1024, 128}, {1024, 64}, {1024, 32}, {512, 128}, {512, 64}, {512, 32}, {256, 128},
                {256, 64}, {256, 32}, {128, 128}, {128, 64}, {128, 32}};
        this.stateOff = 0;
        this.stateOn = 1;
        this.fboWidth = 1024;
        this.fboHeight = 1024;
        this.glVersion = 1;
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        this.globalAlpha = 255;
        this.drawAlpha = 255;
        this.flipEnabled = true;
        this.blendEnabled = true;
        this.overlayEnabled = true;
        this.rotateEnabled = true;
        this.shadowEnabled = true;
        this.outlineEnabled = true;
        this.tintEnabled = true;
        this.spareEnabled = true;
        this.extraEnabled = true;
        this.colorR = 1.0f;
        this.colorG = 1.0f;
        this.colorB = 1.0f;
        this.alphaScale = 1.0f;
        this.tintColor = 16777215;
        this.tintR = 1.0f;
        this.tintG = 1.0f;
        this.tintB = 1.0f;
        this.tintA = 1.0f;
        this.charWidths = new float[128];
        this.charBuf = new char[10240];
        this.charTmpBuf = new char[256];
        this.quadEffectA = new RectShape();
        this.quadEffectB = new CircleTexture();
        this.lineEffect = new LineShape();
        // Arguments are in Z, X, Y order, so Z rotation is step 1, X step 2 and Y step 3.
        this.setAxisOrder(1, 2, 3);
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }
        if (this.clipPaint == null) {
            this.clipPaint = new Paint();
            this.clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (this.textCaches == null) {
            this.textCaches = new Bitmap[this.atlasSizes.length];
            this.hintCanvases = new Canvas[this.atlasSizes.length];
            for (int i = 0; i < this.atlasSizes.length; i++) {
                // ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888, so the largest
                // 2048x128 atlas takes 512 KB.
                this.textCaches[i] = Bitmap.createBitmap(this.atlasSizes[i][0], this.atlasSizes[i][1], Bitmap.Config.ARGB_4444);
                if (this.hintCanvases[i] == null) {
                    this.hintCanvases[i] = new Canvas(this.textCaches[i]);
                }
            }
        }
        if (this.textBounds == null) {
            this.textBounds = new Rect();
        }
        if (this.charWidthResult == null) {
            this.charWidthResult = new float[1];
        }
        if (this.cachedTexts == null) {
            this.cachedTexts = new ModelPart[200];
        }
        // Must stay after paint, textBounds and charWidths are created, because setFontSize uses
        // all three.
        this.setFontSize(20);
        this.workMatrix = new float[16];
        this.scratchMatrix = new float[16];
        this.viewport = new int[4];
        this.projectionMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.viewProjectionMatrix = new float[16];
        this.fillRgba = new float[4];
        this.quadPositions = new float[12];
        this.quadAxisX = new float[12];
        this.quadAxisY = new float[12];
        this.quadAxisZ = new float[12];
        this.quadWeights = new float[4];
        this.quadCount = 0;
        this.lightPosition = new float[3];
        this.shadowRgba = new float[4];
        this.outlineRgba = new float[4];
        this.ambientRgba = new float[4];
        this.highlightRgba = new float[4];
        this.specularRgba = new float[4];
        final int[] cornerDimensions = {3, 3};
        // Array.newInstance with dimensions {3, 3} gives a rectangular float[3][3], like the {6,
        // 4} array for the frustum planes below.
        this.cornerPoints = (float[][]) Array.newInstance(float.class, cornerDimensions);
        this.modelMatrix = new float[16];
        final int[] planeDimensions = {6, 4};
        this.frustumPlanes = (float[][]) Array.newInstance(float.class, planeDimensions);
        this.pendingTexId = -1;
        this.pendingTexSource = null;
        this.effectMode = 0;
        this.fboIds = new int[2];
        // -1 marks both GL names as not created, so the first startFbo generates them.
        for (; index < this.fboIds.length; index++) {
            this.fboIds[index] = -1;
        }
        this.fboTexture = new Texture();
        this.backFboTexture = new Texture();
        // The lighting colors are stored premultiplied: the highlight (0.5, 0.5, 0.5, 0.5) is kept
        // as 0.25 for each color channel with alpha 0.5.
        this.setAmbientColor(0.0f, 0.0f, 0.0f, 1.0f);
        this.setHighlightColor(0.5f, 0.5f, 0.5f, 0.5f);
        this.setSpecularColor(0.0f, 0.0f, 0.0f, 0.5f);
        this.setCornerScale(1.0f);
    }

    /**
     * Runs each time a GL context is created. It stores gl, drops objects that belonged to an
     * earlier context, sets an ortho projection for the current rect and then turns on front-face
     * culling, LEQUAL depth testing and premultiplied-alpha blending for the active API. Call
     * setRenderMode first, because the branch here depends on glVersion.
     */
    public void setupGlState(final GL10 gl, final EGLConfig eglConfig, final boolean isNpotSupported) {
        this.setGl(gl);
        // Runs before any new setup so cached text textures, the shape texture and the framebuffer
        // objects from an earlier context are released before this context is configured.
        this.releaseGlResources();
        // Width and height can still be 0 before the first resizeSurface; the ES 2 branch of
        // applyOrtho replaces a zero size with 1.
        this.applyOrtho();
        if (this.glVersion == 2) {
            ShaderPrograms.init(isNpotSupported);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_FRONT);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        else {
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glCullFace(GL10.GL_FRONT);
            gl.glShadeModel(GL10.GL_FLAT);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // The ES 1 draw paths rely on these two client arrays being enabled once here; nothing
            // later in this class turns them on again.
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    /**
     * Runs when the surface changes size. It keeps the view area proportional to the surface,
     * stores the new size, resets the rect to the whole design space and allocates the read-back
     * buffers on first use. Example: viewX 100 on an 800-wide surface becomes 100 * 1200 / 800 =
     * 150 when the surface grows to 1200 wide.
     */
    public void resizeSurface(final GL10 gl, final int viewW, final int viewH) {
        int size = 1048576;
        this.setGl(gl);
        if (this.glVersion == 2) {
            ShaderPrograms.onSurfaceChanged();
        }
        // A zero view width or height means no view area has been set yet, so the whole surface
        // becomes the view area.
        if (this.viewW != 0.0f && this.viewH != 0.0f) {
            this.viewX = this.viewX * viewW / this.viewWidth;
            this.viewY = this.viewY * viewH / this.viewHeight;
            this.viewW = this.viewW * viewW / this.viewWidth;
            this.viewH = this.viewH * viewH / this.viewHeight;
        }
        else {
            this.viewX = 0.0f;
            this.viewY = 0.0f;
            this.viewW = viewW;
            this.viewH = viewH;
        }
        this.viewWidth = viewW;
        this.viewHeight = viewH;
        this.resetViewport();
        // The buffers hold at least 1048576 pixels: an 800x480 surface (384000 pixels) still gets
        // 1048576, while 1920x1080 gets 2073600. They are allocated only while null, so later
        // calls keep the first size.
        final int pixels = this.viewWidth * this.viewHeight;
        if (pixels >= 1048576) {
            size = pixels;
        }
        if (this.pixelBytes == null) {
            this.pixelBytes = new byte[size * 4];
        }
        if (this.pixelInts == null) {
            this.pixelInts = new int[size];
        }
        if (this.pixelBuffer == null) {
            this.pixelBuffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder());
        }
        if (this.screenBitmap == null) {
            // Created only once at the fixed 1024x1024 size that the resample loop in
            // saveScreenshotSized writes.
            this.screenBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.RGB_565);
        }
    }

    /**
     * Clears color to transparent black and clears depth; the ES 2 branch ignores the gl argument.
     */
    public void clearScreen(final GL10 gl) {
        if (this.glVersion == 2) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
        else {
            this.setGl(gl);
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }
    }

    /**
     * Any value other than 2 selects ES 1. Call this before setupGlState and before drawing,
     * because every GL branch reads glVersion.
     */
    public void setRenderMode(final int glVersion) {
        if (glVersion == 2) {
            this.glVersion = glVersion;
        }
        else {
            this.glVersion = 1;
        }
    }

    /**
     * Frees GL-side objects and keeps the Java-side ones, so the same instance can be set up again
     * by setupGlState after a context loss. Cache slots are emptied, so drawText renders those
     * strings again, and the framebuffer names go back to -1, so startFbo creates new ones.
     */
    public void releaseGlResources() {
        if (this.quadEffectB != null) {
            this.quadEffectB.deleteTexture();
        }
        if (this.fboTexture != null) {
            this.fboTexture.unload();
        }
        if (this.backFboTexture != null) {
            this.backFboTexture.unload();
        }
        if (this.cachedTexts != null) {
            for (int i = 0; i < this.cachedTexts.length; ++i) {
                if (this.cachedTexts[i] != null) {
                    this.cachedTexts[i].release();
                    this.cachedTexts[i] = null;
                }
            }
        }
        // Checks each name against -1 separately, so a half-created pair (framebuffer without
        // renderbuffer) is still released, and marks each as deleted.
        if (this.fboIds != null) {
            if (this.fboIds[0] != -1) {
                GLES20.glDeleteFramebuffers(1, this.fboIds, 0);
                this.fboIds[0] = -1;
            }
            if (this.fboIds[1] != -1) {
                GLES20.glDeleteRenderbuffers(1, this.fboIds, 1);
                this.fboIds[1] = -1;
            }
        }
    }

    /**
     * Final teardown: it recycles bitmaps, disposes shapes and textures, deletes framebuffer
     * objects and nulls most arrays, so no draw, layout or screenshot method may run afterwards.
     * Like all GL calls, the deletes here need the context to be current on the calling thread.
     */
    public void destroy() {
        this.destroyed = true;
        this.gl = null;
        this.charWidths = null;
        this.charBuf = null;
        this.charTmpBuf = null;
        if (this.quadEffectA != null) {
            this.quadEffectA.release();
            this.quadEffectA = null;
        }
        if (this.quadEffectB != null) {
            this.quadEffectB.dispose();
            this.quadEffectB = null;
        }
        if (this.lineEffect != null) {
            this.lineEffect.release();
            this.lineEffect = null;
        }
        if (this.textCaches != null) {
            for (int i = 0; i < this.textCaches.length; ++i) {
                // The canvases in hintCanvases draw into these bitmaps, so they are nulled
                // afterwards as well.
                this.textCaches[i].recycle();
                this.textCaches[i] = null;
            }
            this.textCaches = null;
        }
        this.hintCanvases = null;
        this.paint = null;
        this.clipPaint = null;
        this.textBounds = null;
        this.charWidthResult = null;
        if (this.cachedTexts != null) {
            for (int i = 0; i < this.cachedTexts.length; ++i) {
                if (this.cachedTexts[i] != null) {
                    this.cachedTexts[i].release();
                    this.cachedTexts[i] = null;
                }
            }
            this.cachedTexts = null;
        }
        if (this.spareTexture != null) {
            this.spareTexture.dispose();
            this.spareTexture = null;
        }
        this.workMatrix = null;
        this.scratchMatrix = null;
        this.viewport = null;
        this.projectionMatrix = null;
        this.viewMatrix = null;
        this.viewProjectionMatrix = null;
        this.fillRgba = null;
        this.quadPositions = null;
        this.quadAxisX = null;
        this.quadAxisY = null;
        this.quadAxisZ = null;
        this.quadWeights = null;
        this.lightPosition = null;
        this.shadowRgba = null;
        this.outlineRgba = null;
        this.ambientRgba = null;
        this.highlightRgba = null;
        this.specularRgba = null;
        this.cornerPoints = null;
        this.modelMatrix = null;
        this.frustumPlanes = null;
        if (this.fboIds != null) {
            if (this.fboIds[0] != -1) {
                GLES20.glDeleteFramebuffers(1, this.fboIds, 0);
                this.fboIds[0] = -1;
            }
            if (this.fboIds[1] != -1) {
                GLES20.glDeleteRenderbuffers(1, this.fboIds, 1);
                this.fboIds[1] = -1;
            }
            this.fboIds = null;
        }
        if (this.fboTexture != null) {
            this.fboTexture.dispose();
            this.fboTexture = null;
        }
        if (this.backFboTexture != null) {
            this.backFboTexture.dispose();
            this.backFboTexture = null;
        }
        this.pixelBytes = null;
        this.pixelInts = null;
        this.pixelBuffer = null;
        if (this.screenBitmap != null) {
            this.screenBitmap.recycle();
            this.screenBitmap = null;
        }
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public void setGl(final GL10 gl) {
        this.gl = gl;
    }

    public GL10 getGl() {
        return this.gl;
    }

    /**
     * Loads a typeface from the app's assets and then resets the size to 20. This re-runs
     * setFontSize so the wide-character averages and the ASCII width cache match the new typeface.
     */
    public void mlLoadFont(final String s, final Context context) {
        this.paint.setTypeface(Typeface.createFromAsset(context.getAssets(), s));
        this.setFontSize(20);
    }

    /**
     * Sets the Paint size and refreshes every metric derived from it: the Hangul and other
     * wide-character averages, and the per-ASCII advance cache (all entries back to -1), which
     * processString refills on demand.
     */
    public void setFontSize(final int fontSize) {
        int i = 0;
        // previousFontSize is written here only.
        this.previousFontSize = this.fontSize;
        this.fontSize = fontSize;
        this.paint.setTextSize(fontSize);
        // average glyph widths used for Hangul and for other wide characters
        this.paint.getTextBounds("가나다라마바사아자차카타파하", 0, "가나다라마바사아자차카타파하".length(), this.textBounds);
        // Width of the sample's bounds divided by its character count: if the 14-character sample
        // measures 280 px wide, each Hangul character advances 20 px.
        this.charWidthA = (float) (this.textBounds.right - this.textBounds.left) / "가나다라마바사아자차카타파하".length();
        this.paint.getTextBounds("にほんご日本語ひらがなカタカナ", 0, "にほんご日本語ひらがなカタカナ".length(), this.textBounds);
        this.charWidthB = (float) (this.textBounds.right - this.textBounds.left) / "にほんご日本語ひらがなカタカナ".length();
        // -1 marks every ASCII advance as unknown, so processString measures each code again with
        // the new size.
        for (; i < this.charWidths.length; ++i) {
            this.charWidths[i] = -1.0f;
        }
    }

    public void setTextSpace(final int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setShadowEnabled(final boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /**
     * Maps a design-space rectangle onto a GL viewport in pixels: it scales by view size over
     * design size, adds the view origin and flips y, because GL counts rows from the bottom.
     * Example without a framebuffer: design 480x800, view area 960x1600 at 0,0 on a 1600-high
     * surface, rect (10, 20, 100, 50) gives x 20, width 200, height 100 and y 1600 - (40 + 100) =
     * 1460.
     */
    public void setRect(final float posX, final float posY, final float width, final float height) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        // With a framebuffer bound, the view area is first rescaled from surface pixels to the
        // 1024x1024 target (for example viewW 960 on a 960-wide surface becomes 1024), and the y
        // flip uses 1024 instead of the surface height.
        if (this.fboActive) {
            final float viewX = this.viewX * 1024.0f / this.viewWidth;
            final float viewY = this.viewY * 1024.0f / this.viewHeight;
            final float viewW = this.viewW * 1024.0f / this.viewWidth;
            final float viewH = this.viewH * 1024.0f / this.viewHeight;
            final float n = posX * viewW / this.designWidth;
            final float n2 = posY * viewH / this.designHeight;
            final float n3 = viewW * width / this.designWidth;
            final float n4 = viewH * height / this.designHeight;
            this.viewport[0] = (int)(viewX + n);
            this.viewport[1] = (int)(1024.0f - (n2 + n4) - viewY);
            this.viewport[2] = (int)n3;
            this.viewport[3] = (int)n4;
        }
        else {
            final float n5 = this.viewW * posX / this.designWidth;
            final float n6 = this.viewH * posY / this.designHeight;
            final float n7 = this.viewW * width / this.designWidth;
            final float n8 = this.viewH * height / this.designHeight;
            this.viewport[0] = (int)(n5 + this.viewX);
            this.viewport[1] = (int)(this.viewHeight - (n6 + n8) - this.viewY);
            this.viewport[2] = (int)n7;
            this.viewport[3] = (int)n8;
        }
        if (this.glVersion == 2) {
            GLES20.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
        }
        else {
            this.gl.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
        }
        // In ortho mode the projection is rebuilt to cover exactly the new rect, so design
        // coordinates keep mapping one-to-one onto the smaller viewport; a perspective projection
        // is left as it is.
        if (this.projectionMode == 1) {
            this.applyOrtho();
        }
    }

    /**
     * Rect edges are taken as inclusive, so width is right - left + 1: left 10 and right 109 give
     * width 100. getRect returns the same inclusive form, so the two round-trip for integer rects.
     */
    public void setRectBounds(final Rect rect) {
        this.setRect(rect.left, rect.top, rect.right - rect.left + 1, rect.bottom - rect.top + 1);
    }

    /**
     * Narrows the current rect to its intersection with (x, y, width, height). Example: current
     * 0,0 480x800 clipped by 400,700 200x200 gives left 400, top 700, right min(599, 479) = 479
     * and bottom min(899, 799) = 799, so the new rect is 80x100.
     */
    public void clipTo(final float posX, final float posY, final float n, final float n2) {
        final Rect rect = this.getRect();
        final float n3 = posX + n - 1.0f;
        final float n4 = posY + n2 - 1.0f;
        final float left = posX < rect.left ? rect.left : posX;
        final float top = posY < rect.top ? rect.top : posY;
        final float right = n3 > rect.right ? rect.right : n3;
        final float bottom = n4 > rect.bottom ? rect.bottom : n4;
        rect.left = (int)left;
        rect.top = (int)top;
        rect.right = (int)right;
        rect.bottom = (int)bottom;
        this.setRectBounds(rect);
    }

    /**
     * Builds a new Rect on each call, with coordinates truncated to int and right/bottom
     * inclusive.
     */
    public Rect getRect() {
        final Rect rect = new Rect();
        rect.left = (int)this.posX;
        rect.top = (int)this.posY;
        rect.right = (int)(this.posX + this.width - 1.0f);
        rect.bottom = (int)(this.posY + this.height - 1.0f);
        return rect;
    }

    /**
     * Turns on the clipman transform for later sprite draws: rotation in degrees (applied negated,
     * so positive values turn clockwise on screen) and x/y scale about (x, y) in design
     * coordinates. clearClip turns it off and keeps the values.
     */
    public void setClip(final float posX, final float posY, final float n, final float n2, final float n3) {
        this.clipman = true;
        this.clipManX = posX;
        this.clipManY = posY;
        this.clipManRotate = n;
        this.clipManScaleX = n2;
        this.clipManScaleY = n3;
    }

    public void clearClip() {
        this.clipman = false;
    }

    /**
     * Stores both angles reduced into [0, 360): 720 becomes 0 and -30 becomes 330, because Java's
     * % keeps the sign of the dividend and the negative result is shifted up by 360.
     */
    public void setAngles(final float angleX, final float angleY) {
        this.cameraAngleX = angleX;
        this.cameraAngleY = angleY;
        this.cameraAngleX %= 360.0f;
        if (this.cameraAngleX < 0.0f) {
            this.cameraAngleX += 360.0f;
        }
        this.cameraAngleY %= 360.0f;
        if (this.cameraAngleY < 0.0f) {
            this.cameraAngleY += 360.0f;
        }
    }

    public void resetAngles() {
        this.cameraAngleX = 0.0f;
        this.cameraAngleY = 0.0f;
    }

    /**
     * Resets the rect to the whole design space and the viewport to the whole view area, or to its
     * 1024x1024 equivalent while a framebuffer is bound, and rebuilds the ortho projection when
     * ortho is active.
     */
    public void resetViewport() {
        this.posX = 0.0f;
        this.posY = 0.0f;
        this.width = this.designWidth;
        this.height = this.designHeight;
        if (this.fboActive) {
            final float viewX = this.viewX * 1024.0f / this.viewWidth;
            final float viewY = this.viewY * 1024.0f / this.viewHeight;
            final float viewW = this.viewW * 1024.0f / this.viewWidth;
            final float viewH = this.viewH * 1024.0f / this.viewHeight;
            this.viewport[0] = (int)viewX;
            this.viewport[1] = (int)(1024.0f - (viewY + viewH));
            this.viewport[2] = (int)viewW;
            this.viewport[3] = (int)viewH;
        }
        else {
            this.viewport[0] = (int)this.viewX;
            // GL's viewport y is the bottom edge: a view area at viewY 0 that is 1600 high on a
            // 1600-high surface gives 0.
            this.viewport[1] = (int)(this.viewHeight - (this.viewY + this.viewH));
            this.viewport[2] = (int)this.viewW;
            this.viewport[3] = (int)this.viewH;
        }
        if (this.glVersion == 2) {
            GLES20.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
        }
        else {
            this.gl.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
        }
        if (this.projectionMode == 1) {
            this.applyOrtho();
        }
    }

    /**
     * Changes the view area and then re-applies the current design rect, so the viewport follows
     * the new area without the caller repeating the rect.
     */
    public void setViewportRect(final float viewX, final float viewY, final float viewW, final float viewH) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewW = viewW;
        this.viewH = viewH;
        this.setRect(this.posX, this.posY, this.width, this.height);
    }

    /**
     * Sets an orthographic projection that covers exactly the current rect in design units with y
     * growing upward: bottom is designHeight - (posY + height) and top is designHeight - posY.
     * Draw methods therefore convert design y with designHeight - y; for example, with design
     * height 800 and the full rect, design y 100 becomes GL y 700. Depth testing is turned off and
     * z spans -10000..10000.
     */
    public void applyOrtho() {
        if (this.glVersion == 2) {
            this.projectionMode = 1;
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // A zero width or height would make the left and right (or bottom and top) planes
            // equal, which Matrix.orthoM rejects, so the ES 2 branch uses 1 instead.
            final float width = this.width > 0.0f ? this.width : 1.0f;
            final float height = this.height > 0.0f ? this.height : 1.0f;
            Matrix.orthoM(this.projectionMatrix, 0, this.posX, width + this.posX, this.designHeight - (height + this.posY), this.designHeight - this.posY, -10000.0f, 10000.0f);
            Matrix.setIdentityM(this.viewMatrix, 0);
            Matrix.multiplyMM(this.viewProjectionMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
            MatrixUtil.extractFrustum(this.frustumPlanes, this.projectionMatrix, this.viewMatrix);
        }
        else {
            this.projectionMode = 1;
            this.gl.glDisable(GL10.GL_DEPTH_TEST);
            this.gl.glMatrixMode(GL10.GL_PROJECTION);
            this.gl.glLoadIdentity();
            this.gl.glOrthof(this.posX, this.width + this.posX, this.designHeight - (this.height + this.posY), this.designHeight - this.posY, -10000.0f, 10000.0f);
            this.gl.glMatrixMode(GL10.GL_MODELVIEW);
            this.gl.glLoadIdentity();
        }
    }

    /**
     * Switches to a perspective projection. The vertical field of view is in degrees and is
     * converted with π/180; then top = near * tan(fov / 2) and right = aspect * top. Example: near
     * 1 and fov 90 give top 1, and a 1280x720 surface gives right of about 1.778. The ES 2 branch
     * keeps the view matrix, while the ES 1 branch resets modelview to identity, so lookAt has to
     * follow it there.
     */
    public void setPerspective(final boolean depthTest, final float near, final float far, final float fovY) {
        if (this.glVersion == 2) {
            this.projectionMode = 2;
            if (depthTest) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            }
            else {
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }
            // The aspect ratio comes from surface pixels, not from the design size or the current
            // rect.
            final float aspect = (float) this.viewWidth / this.viewHeight;
            final float top = (float)(near * Math.tan(0.017453292519943295 * fovY / 2.0));
            final float right = aspect * top;
            Matrix.frustumM(this.projectionMatrix, 0, -right, right, -top, top, near, far);
            Matrix.multiplyMM(this.viewProjectionMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
            MatrixUtil.extractFrustum(this.frustumPlanes, this.projectionMatrix, this.viewMatrix);
        }
        else {
            this.projectionMode = 2;
            if (depthTest) {
                this.gl.glEnable(GL10.GL_DEPTH_TEST);
            }
            else {
                this.gl.glDisable(GL10.GL_DEPTH_TEST);
            }
            this.gl.glMatrixMode(GL10.GL_PROJECTION);
            this.gl.glLoadIdentity();
            MatrixUtil.applyPerspective(this.gl, fovY, (float) this.viewWidth / this.viewHeight, near, far);
            this.gl.glMatrixMode(GL10.GL_MODELVIEW);
            // Clears any earlier modelview, including a camera set by lookAt.
            this.gl.glLoadIdentity();
        }
    }

    /**
     * Sets the camera and records yaw from the eye and center in the XZ plane and pitch from the
     * (-Y, Z) pair; billboard drawing and buildCameraMatrix read both. The ES 2 branch also
     * refreshes the combined matrix and the frustum planes.
     */
    public void lookAt(final float eyeX, final float eyeY, final float eyeZ, final float centerX, final float centerY, final float centerZ, final float upX, final float upY, final float upZ) {
        this.cameraYaw = MathUtil.angleBetween(eyeX, eyeZ, centerX, centerZ);
        this.cameraPitch = MathUtil.angleBetween(-eyeY, eyeZ, -centerY, centerZ);
        if (this.glVersion == 2) {
            Matrix.setLookAtM(this.viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
            Matrix.multiplyMM(this.viewProjectionMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
            MatrixUtil.extractFrustum(this.frustumPlanes, this.projectionMatrix, this.viewMatrix);
        }
        else {
            MatrixUtil.applyLookAt(this.gl, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        }
    }

    /**
     * Draws the whole texture at its own quad size with the given anchor bits, loading it on first
     * use (ES 2 through loadTexture, ES 1 through loadTextureGl with the stored gl), and then
     * delegates to drawTextureRegion.
     */
    public void drawTexture(final Texture texture, final float n, final float n2, final int n3) {
        if (this.glVersion == 2) {
            if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f && texture != null) {
                if (texture.textureId == -1) {
                    texture.loadTexture();
                }
                this.drawTextureRegion(texture, n, n2, texture.quadWidth, texture.quadHeight, n3, 0.0f, 0.0f, texture.quadWidth, texture.quadHeight);
            }
        }
        else if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f && this.gl != null && texture != null) {
            if (texture.textureId == -1) {
                texture.loadTextureGl(this.gl);
            }
            this.drawTextureRegion(texture, n, n2, texture.quadWidth, texture.quadHeight, n3, 0.0f, 0.0f, texture.quadWidth, texture.quadHeight);
        }
    }

    /**
     * Draws the whole texture scaled uniformly by the last argument, so 2.0 doubles both sides
     * while still sampling the full texture.
     */
    public void drawTextureScaled(final Texture texture, final float n, final float n2, final int n3, final float n4) {
        if (texture.textureId == -1) {
            texture.loadTextureGl(this.gl);
        }
        this.drawTextureRegion(texture, n, n2, texture.quadWidth * n4, texture.quadHeight * n4, n3, 0.0f, 0.0f, texture.quadWidth, texture.quadHeight);
    }

    /**
     * Core sprite routine behind drawTexture, drawText, processString images and flushFbo: it
     * draws the source region (srcX, srcY, srcWidth, srcHeight) of a texture into a drawWidth x
     * drawHeight box at design (x, y). It returns early for hidden or empty requests, converts y,
     * applies the anchor bits, picks a blend pair, builds the transform and color state, and calls
     * Texture.draw. Both branches restore the rotation fields at the end.
     */
    public void drawTextureRegion(final Texture texture, float x, final float y, final float drawWidth, final float drawHeight, final int anchor, final float srcX, final float srcY, float srcWidth, float srcHeight) {
        // Effective alpha, for example alphaScale 0.5 with drawAlpha 255 gives 0.5; 0 makes the
        // call return without drawing.
        final float alpha = this.alphaScale * this.drawAlpha / 255.0f;
        final float prevRotateX = this.rotateX;
        final float prevRotateY = this.rotateY;
        final float prevRotateZ = this.rotateZ;
        if (this.glVersion == 2) {
            // Every early return happens before any field or GL state is changed, so nothing needs
            // restoring on these paths.
            if (this.hideMode == 1 || this.width == 0.0f || this.height == 0.0f || texture == null || drawWidth <= 0.0f || drawHeight <= 0.0f || srcWidth <= 0.0f
                    || srcHeight <= 0.0f || alpha == 0.0f) {
                return;
            }
            float drawY;
            // Ortho mode flips design y with designHeight - y (see applyOrtho); perspective mode
            // only negates it.
            if (this.projectionMode == 1) {
                drawY = this.designHeight - y;
            }
            else {
                drawY = -y;
            }
            if (texture.textureId == -1) {
                texture.loadTexture();
            }
            // The source region is clamped to the texture's quad: srcX 100 with srcWidth 1E08, as
            // processString passes, on a 256-wide quad gives 156, so a huge size means "to the
            // edge".
            if (srcWidth > texture.quadWidth - srcX) {
                srcWidth = texture.quadWidth - srcX;
            }
            if (srcHeight > texture.quadHeight - srcY) {
                srcHeight = texture.quadHeight - srcY;
            }
            // Anchor bits: 0x10 centers horizontally, 0x20 centers vertically, 0x08 aligns the
            // right edge and 0x02 the bottom edge; with no bits, (x, y) is the top-left. Example:
            // a 100-wide sprite with 0x10 at x 240 starts at 190.
            if ((anchor & 0x10) == 0x10) {
                x -= drawWidth / 2.0f;
            }
            // GL y grows upward and the quad extends downward from drawY, so adding half the
            // height raises the top edge until y marks the vertical center.
            if ((anchor & 0x20) == 0x20) {
                drawY -= -drawHeight / 2.0f;
            }
            if ((anchor & 0x8) == 0x8) {
                x -= drawWidth;
            }
            if ((anchor & 0x2) == 0x2) {
                drawY -= -drawHeight;
            }
            // skip sprites entirely outside the current rect in ortho mode
            if (this.projectionMode == 1 && !this.clipman && (x > this.posX + this.width || x + drawWidth < this.posX
                    || this.designHeight - drawY > this.posY + this.height || this.designHeight - drawY + drawHeight < this.posY)) {
                // The test turns drawY back into design y with designHeight - drawY and compares
                // the sprite box with the current rect; clipman and perspective draws are never
                // culled here.
                return;
            }
            // Blend pairs, by GL's standard enum values: default (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
            // for premultiplied alpha; modes 2 and 4 (GL_DST_COLOR, GL_ONE_MINUS_SRC_ALPHA); mode
            // 8 (GL_ONE, GL_ONE) additive; mode 3 (GL_ONE_MINUS_DST_COLOR, GL_ONE); mode 1
            // (GL_ONE, GL_ONE_MINUS_SRC_COLOR). drawQuadZ, drawQuadEffected, drawLineSegment and
            // refreshBlend use the same table.
            int srcBlend = 1;
            int dstBlend = 771;
            if (this.blendEnabled) {
                if (this.blendMode == 4) {
                    srcBlend = 774;
                    dstBlend = 771;
                }
                else if (this.blendMode == 8) {
                    srcBlend = 1;
                    dstBlend = 1;
                }
                else if (this.blendMode == 3) {
                    srcBlend = 775;
                    dstBlend = 1;
                }
                else if (this.blendMode == 1) {
                    srcBlend = 1;
                    dstBlend = 769;
                }
                else if (this.blendMode == 2) {
                    srcBlend = 774;
                    dstBlend = 771;
                }
            }
            // glBlendFunc is sent only when the chosen pair differs from the cached one.
            if (this.currentSrcBlend != srcBlend || this.currentDstBlend != dstBlend) {
                this.currentSrcBlend = srcBlend;
                this.currentDstBlend = dstBlend;
                GLES20.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
            }
            // Billboarding changes the rotation fields before the transform is built, which is why
            // they are saved at the top and restored at the end.
            if (this.effectMode != 0) {
                this.setAxisOrder(3, 1, 2);
                if (this.effectMode == 2) {
                    final float yaw = this.cameraYaw;
                    // Yaw strictly between 90 and 270 is negated. With rotateY 0, yaw 120 gives 0
                    // - (-120) = 120, while yaw 30 gives -30, which setRotateY stores as 330.
                    final float faceYaw = yaw > 90.0f && yaw < 270.0f ? -yaw : yaw;
                    this.setRotateY(this.rotateY - faceYaw);
                }
                else {
                    final float yaw = this.cameraYaw;
                    final float pitch = this.cameraPitch;
                    final float faceYaw = yaw > 90.0f && yaw < 270.0f ? -yaw : yaw;
                    final float facePitch = pitch > 90.0f && pitch < 270.0f ? -pitch : pitch;
                    this.setRotateY(this.rotateY - faceYaw);
                    this.setRotateX(this.rotateX - facePitch);
                }
            }
            // Android matrices are column-major, so elements 12, 13 and 14 are the translation:
            // the sprite's origin moves to (x, drawY) at the texture's depth.
            Matrix.setIdentityM(this.modelMatrix, 0);
            this.modelMatrix[12] = x;
            this.modelMatrix[13] = drawY;
            this.modelMatrix[14] = texture.depth;
            // Translate to the clip point relative to the sprite, rotate and scale, then translate
            // back; because each Matrix call multiplies on the right, the rotation and scale act
            // about (clipManX, clipManY) rather than about the sprite origin.
            if (this.clipman) {
                final float clipManY = this.projectionMode == 1 ? this.designHeight - this.clipManY : -this.clipManY;
                final float n16 = this.clipManX - this.modelMatrix[12];
                final float n17 = clipManY - this.modelMatrix[13];
                Matrix.translateM(this.modelMatrix, 0, n16, n17, 0.0f);
                if (this.clipManRotate != 0.0f) {
                    // Rotation is negated because GL y points up, so a positive clipManRotate
                    // turns clockwise as seen in design coordinates.
                    Matrix.rotateM(this.modelMatrix, 0, -this.clipManRotate, 0.0f, 0.0f, 1.0f);
                }
                if (this.clipManScaleX != 1.0f || this.clipManScaleY != 1.0f) {
                    Matrix.scaleM(this.modelMatrix, 0, this.clipManScaleX, this.clipManScaleY, 1.0f);
                }
                Matrix.translateM(this.modelMatrix, 0, -n16, -n17, -0.0f);
            }
            // Rotation runs only for angles above zero (the setters keep them in [0, 360)) or when
            // a flip is active. Both act about the texture pivot, which is converted from source
            // pixels to the draw size: pivotX 32 of sourceWidth 64 drawn 128 wide gives 64, and
            // the y offset is negative because the sprite extends downward.
            if (this.rotateEnabled && (this.rotateZ > 0.0f || this.rotateX > 0.0f || this.rotateY > 0.0f) || this.flipEnabled && (this.flipX != 0 || this.flipY != 0)) {
                final float n18 = texture.pivotX * drawWidth / texture.sourceWidth;
                final float n19 = -drawHeight * texture.pivotY / texture.sourceHeight;
                Matrix.translateM(this.modelMatrix, 0, n18, n19, 0.0f);
                if (this.flipEnabled && (this.flipX != 0 || this.flipY != 0)) {
                    Matrix.scaleM(this.modelMatrix, 0, this.flipX != 0 ? -1.0f : 1.0f, this.flipY != 0 ? -1.0f : 1.0f, 1.0f);
                }
                if (this.rotateEnabled) {
                    // Applies the X, Y and Z rotations at the steps given by orderX, orderY and
                    // orderZ; an axis whose order is outside 1..3 is never applied.
                    for (int order = 1; order <= 3; ++order) {
                        if (this.orderX == order && this.rotateX > 0.0f) {
                            Matrix.rotateM(this.modelMatrix, 0, this.rotateX, 1.0f, 0.0f, 0.0f);
                        }
                        if (this.orderY == order && this.rotateY > 0.0f) {
                            Matrix.rotateM(this.modelMatrix, 0, this.rotateY, 0.0f, 1.0f, 0.0f);
                        }
                        if (this.orderZ == order && this.rotateZ > 0.0f) {
                            Matrix.rotateM(this.modelMatrix, 0, -this.rotateZ, 0.0f, 0.0f, 1.0f);
                        }
                    }
                }
                Matrix.translateM(this.modelMatrix, 0, -n18, -n19, -0.0f);
            }
            // Scales the source region to the draw box: a 64x64 region drawn at 128x32 scales by 2
            // and 0.5.
            if (drawWidth != srcWidth || drawHeight != srcHeight) {
                Matrix.scaleM(this.modelMatrix, 0, drawWidth / srcWidth, drawHeight / srcHeight, 1.0f);
            }
            // setClipRect narrows the texture to the source region for this draw only; restoreSize
            // afterwards is needed so the next user of the same Texture sees its full size again.
            if (srcX != 0.0f || srcY != 0.0f || srcWidth != texture.quadWidth || srcHeight != texture.quadHeight) {
                texture.setClipRect(srcX, srcY, srcWidth, srcHeight);
            }
            // setFillColor premultiplies, so a tint (1, 0.5, 0) at alpha 0.5 is sent as (0.5,
            // 0.25, 0, 0.5).
            if (this.tintEnabled && this.tintColor != 16777215) {
                this.setFillColor(this.tintR, this.tintG, this.tintB, alpha);
            }
            else {
                this.setFillColor(1.0f, 1.0f, 1.0f, alpha);
            }
            // Shadow and outline uniforms are written on every draw, with zeros when disabled, so
            // values from an earlier sprite never carry over.
            if (this.shadowEnabled) {
                this.setShadowColor(this.shadowR, this.shadowG, this.shadowB, this.shadowA);
            }
            else {
                this.setShadowColor(0.0f, 0.0f, 0.0f, 0.0f);
            }
            if (this.outlineEnabled && this.outlineAlpha != 0) {
                this.setOutlineColor(this.outlineR, this.outlineG, this.outlineB, this.outlineA);
            }
            else {
                this.setOutlineColor(0.0f, 0.0f, 0.0f, 0.0f);
            }
            // setupGlState enables front-face culling, and a flip mirrors the quad, which reverses
            // its winding; culling is therefore turned off for sprites and stays off afterwards.
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            if (alpha > 0.0f) {
                texture.draw(this);
            }
            // Must test exactly the same condition as the setClipRect call above, so that
            // restoreSize runs only when the region was narrowed.
            if (srcX != 0.0f || srcY != 0.0f || srcWidth != texture.quadWidth || srcHeight != texture.quadHeight) {
                texture.restoreSize();
            }
        }
        else {
            // ES 1 branch: same steps as the ES 2 branch, but the transform goes on the GL matrix
            // stack, color goes through glColor4f and outline and overlay are drawn as extra
            // passes of the same quad.
            if (this.hideMode == 1 || this.width == 0.0f || this.height == 0.0f || this.gl == null || texture == null || drawWidth <= 0.0f || drawHeight <= 0.0f
                    || srcWidth <= 0.0f || srcHeight <= 0.0f || alpha == 0.0f) {
                return;
            }
            float drawY;
            if (this.projectionMode == 1) {
                drawY = this.designHeight - y;
            }
            else {
                drawY = -y;
            }
            if (texture.textureId == -1) {
                texture.loadTextureGl(this.gl);
            }
            if (srcWidth > texture.quadWidth - srcX) {
                srcWidth = texture.quadWidth - srcX;
            }
            if (srcHeight > texture.quadHeight - srcY) {
                srcHeight = texture.quadHeight - srcY;
            }
            if ((anchor & 0x10) == 0x10) {
                x -= drawWidth / 2.0f;
            }
            if ((anchor & 0x20) == 0x20) {
                drawY -= -drawHeight / 2.0f;
            }
            // The right-edge anchor is kept in drawX so that x itself stays as adjusted by the
            // centering bit.
            final float drawX = (anchor & 0x8) == 0x8 ? x - drawWidth : x;
            if ((anchor & 0x2) == 0x2) {
                drawY -= -drawHeight;
            }
            // Every transform below sits between this push and the pop at the end; no return
            // occurs in between, so the caller's modelview is always restored.
            this.gl.glPushMatrix();
            int srcBlend = 1;
            int dstBlend = 771;
            if (this.blendEnabled) {
                if (this.blendMode == 4) {
                    srcBlend = 774;
                    dstBlend = 771;
                }
                else if (this.blendMode == 8) {
                    srcBlend = 1;
                    dstBlend = 1;
                }
                else if (this.blendMode == 3) {
                    srcBlend = 775;
                    dstBlend = 1;
                }
                else if (this.blendMode == 1) {
                    srcBlend = 1;
                    dstBlend = 769;
                }
                else if (this.blendMode == 2) {
                    srcBlend = 774;
                    dstBlend = 771;
                }
            }
            if (this.currentSrcBlend != srcBlend || this.currentDstBlend != dstBlend) {
                this.currentSrcBlend = srcBlend;
                this.currentDstBlend = dstBlend;
                this.gl.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
            }
            if (this.effectMode != 0) {
                this.setAxisOrder(3, 1, 2);
                if (this.effectMode == 2) {
                    final float yaw = this.cameraYaw;
                    final float faceYaw = yaw > 90.0f && yaw < 270.0f ? -yaw : yaw;
                    this.setRotateY(this.rotateY - faceYaw);
                }
                else {
                    final float yaw = this.cameraYaw;
                    final float pitch = this.cameraPitch;
                    final float faceYaw = yaw > 90.0f && yaw < 270.0f ? -yaw : yaw;
                    final float facePitch = pitch > 90.0f && pitch < 270.0f ? -pitch : pitch;
                    this.setRotateY(this.rotateY - faceYaw);
                    this.setRotateX(this.rotateX - facePitch);
                }
            }
            // Unlike the ES 2 branch, off-rect culling is not done here.
            this.gl.glTranslatef(drawX, drawY, texture.depth);
            if (this.clipman) {
                final float clipManY2 = this.projectionMode == 1 ? this.designHeight - this.clipManY : -this.clipManY;
                final float n20 = this.clipManX - drawX;
                final float n21 = clipManY2 - drawY;
                this.gl.glTranslatef(n20, n21, 0.0f);
                if (this.clipManRotate != 0.0f) {
                    this.gl.glRotatef(-this.clipManRotate, 0.0f, 0.0f, 1.0f);
                }
                if (this.clipManScaleX != 1.0f || this.clipManScaleY != 1.0f) {
                    this.gl.glScalef(this.clipManScaleX, this.clipManScaleY, 1.0f);
                }
                this.gl.glTranslatef(-n20, -n21, -0.0f);
            }
            if (this.rotateEnabled && (this.rotateZ > 0.0f || this.rotateX > 0.0f || this.rotateY > 0.0f) || this.flipEnabled && (this.flipX != 0 || this.flipY != 0)) {
                final float n22 = texture.pivotX * drawWidth / texture.sourceWidth;
                final float n23 = -drawHeight * texture.pivotY / texture.sourceHeight;
                this.gl.glTranslatef(n22, n23, 0.0f);
                if (this.flipEnabled && (this.flipX != 0 || this.flipY != 0)) {
                    this.gl.glScalef(this.flipX != 0 ? -1.0f : 1.0f, this.flipY != 0 ? -1.0f : 1.0f, 1.0f);
                }
                if (this.rotateEnabled) {
                    for (int order = 1; order <= 3; ++order) {
                        if (this.orderX == order && this.rotateX > 0.0f) {
                            this.gl.glRotatef(this.rotateX, 1.0f, 0.0f, 0.0f);
                        }
                        if (this.orderY == order && this.rotateY > 0.0f) {
                            this.gl.glRotatef(this.rotateY, 0.0f, 1.0f, 0.0f);
                        }
                        if (this.orderZ == order && this.rotateZ > 0.0f) {
                            this.gl.glRotatef(-this.rotateZ, 0.0f, 0.0f, 1.0f);
                        }
                    }
                }
                this.gl.glTranslatef(-n22, -n23, -0.0f);
            }
            if (drawWidth != srcWidth || drawHeight != srcHeight) {
                this.gl.glScalef(drawWidth / srcWidth, drawHeight / srcHeight, 1.0f);
            }
            if (srcX != 0.0f || srcY != 0.0f || srcWidth != texture.quadWidth || srcHeight != texture.quadHeight) {
                texture.setClipRect(srcX, srcY, srcWidth, srcHeight);
            }
            // Base-pass alpha, reduced by the outline and overlay passes. Example: alpha 1,
            // outlineAlpha 64 and overlayAlpha 128 give (191 / 255) * (127 / 255), about 0.373,
            // and the two extra passes add the rest.
            float n12;
            if (this.outlineEnabled && this.outlineAlpha > 0) {
                n12 = (255 - this.outlineAlpha) / 255.0f * alpha;
            }
            else {
                n12 = alpha;
            }
            // The overlay pass shares the sprite's alpha, so the base pass gives up the overlay's
            // share.
            if (this.overlayEnabled && this.overlayAlpha > 0) {
                n12 *= (255 - this.overlayAlpha) / 255.0f;
            }
            if (this.tintEnabled && this.tintColor != 16777215) {
                this.gl.glColor4f(this.tintR * n12, this.tintG * n12, this.tintB * n12, n12);
            }
            else {
                this.gl.glColor4f(n12, n12, n12, n12);
            }
            this.gl.glDisable(GL10.GL_CULL_FACE);
            if (n12 > 0.0f) {
                texture.draw(this);
            }
            // Outline pass: the outline color, premultiplied by outlineA * alpha and multiplied by
            // the tint, drawn through drawTinted on the same transform.
            if (this.outlineEnabled && this.outlineAlpha > 0) {
                final float outlinePass = this.outlineA * alpha;
                if (this.tintEnabled && this.tintColor != 16777215) {
                    this.gl.glColor4f(this.outlineR * outlinePass * this.tintR, this.outlineG * outlinePass * this.tintG, this.outlineB * outlinePass * this.tintB, outlinePass);
                }
                else {
                    this.gl.glColor4f(this.outlineR * outlinePass, this.outlineG * outlinePass, this.outlineB * outlinePass, outlinePass);
                }
                texture.drawTinted(this);
            }
            // Overlay pass at overlayAlpha / 255 * alpha, drawn through drawGray and tinted like
            // the base pass.
            if (this.overlayEnabled && this.overlayAlpha > 0) {
                final float n24 = this.overlayAlpha / 255.0f * alpha;
                if (this.tintEnabled && this.tintColor != 16777215) {
                    this.gl.glColor4f(this.tintR * n24, this.tintG * n24, this.tintB * n24, n24);
                }
                else {
                    this.gl.glColor4f(n24, n24, n24, n24);
                }
                texture.drawGray(this);
            }
            if (srcX != 0.0f || srcY != 0.0f || srcWidth != texture.quadWidth || srcHeight != texture.quadHeight) {
                texture.restoreSize();
            }
            // Restores the modelview saved by the push above.
            this.gl.glPopMatrix();
        }
        // Puts back the rotations that billboard mode changed, so the next draw starts from the
        // caller's values; the axis order set by billboard mode is not put back.
        this.rotateX = prevRotateX;
        this.rotateY = prevRotateY;
        this.rotateZ = prevRotateZ;
    }

    /**
     * Returns the canvas of the smallest atlas that fits width n and height n2, scanning from the
     * last (smallest) entry toward the first; widths of 2048 and heights of 128 count as fitting
     * anything, and index 0 is the fallback. Example: 300x40 skips every 128- and 256-wide entry
     * and 512x32, and picks 512x64 at index 5. findAtlasBitmap must use the same test, because
     * drawText draws on one and wraps the other.
     */
    public Canvas findAtlasCanvas(final int n, final int n2) {
        Canvas canvas;
        for (int i = this.atlasSizes.length - 1; i > 0; --i) {
            // No entry is taller than 128, so any height passes on the 128-high entries.
            if ((this.atlasSizes[i][0] >= n || this.atlasSizes[i][0] >= 2048) && (this.atlasSizes[i][1] >= n2 || this.atlasSizes[i][1] >= 128)) {
                canvas = this.hintCanvases[i];
                return canvas;
            }
        }
        canvas = this.hintCanvases[0];
        return canvas;
    }

    /**
     * Same scan as findAtlasCanvas, returning the bitmap at the chosen index; the two methods must
     * stay in step.
     */
    public Bitmap findAtlasBitmap(final int n, final int n2) {
        Bitmap bitmap;
        for (int i = this.atlasSizes.length - 1; i > 0; --i) {
            if ((this.atlasSizes[i][0] >= n || this.atlasSizes[i][0] >= 2048) && (this.atlasSizes[i][1] >= n2 || this.atlasSizes[i][1] >= 128)) {
                bitmap = this.textCaches[i];
                return bitmap;
            }
        }
        bitmap = this.textCaches[0];
        return bitmap;
    }

    /**
     * Draws a string by rasterizing it with the Paint into an atlas bitmap, wrapping the bitmap in
     * a Texture and drawing that through drawTextureRegion, tinted by the current color; the
     * result is then stored in cachedTexts so later calls with the same text reuse it. Returns the
     * string, or null for null input or when the text box lies entirely outside the current rect.
     */
    public String drawText(final String s, float n, float n2, final int n3) {
        if (s != null) {
            final int length = this.cachedTexts.length;
            ModelPart modelPart = null;
            int i;
            for (i = 0; i < length; ++i) {
                // Lookup is an exact string match over all 200 slots, so the same text drawn in
                // different colors shares one entry.
                if (this.cachedTexts[i] != null && this.cachedTexts[i].name.equals(s)) {
                    modelPart = this.cachedTexts[i];
                    break;
                }
            }
            if (modelPart != null) {
                // flags is compared with the current font size: an entry with a smaller value is
                // released and the string is rendered again below, while any other entry is drawn
                // as it is.
                if (modelPart.flags < this.getFontSize()) {
                    this.cachedTexts[i] = null;
                    modelPart.release();
                    modelPart = null;
                }
                else {
                    // Measuring a fixed mixed-script sample gives one line height and top for
                    // every string, so vertical anchoring and the baseline do not depend on the
                    // glyphs the text happens to contain.
                    this.paint.getTextBounds("한A韓_", 0, "한A韓_".length(), this.textBounds);
                    final int n4 = this.textBounds.bottom - this.textBounds.top;
                    final int top = this.textBounds.top;
                    this.paint.getTextBounds(s, 0, s.length(), this.textBounds);
                    final int n5 = this.textBounds.right - this.textBounds.left;
                    final int n6 = this.textBounds.bottom - this.textBounds.top;
                    if ((n3 & 0x10) == 0x10) {
                        n -= n5 >> 1;
                    }
                    if ((n3 & 0x20) == 0x20) {
                        n2 -= n4 >> 1;
                    }
                    if ((n3 & 0x8) == 0x8) {
                        n -= n5;
                    }
                    if ((n3 & 0x2) == 0x2) {
                        n2 -= n4;
                    }
                    // Shifts the glyph box down by how far its top lies below the sample's top: a
                    // sample top of -18 and a string top of -10 move it down 8 px, so strings
                    // sharing a y share a baseline.
                    final int n7 = this.textBounds.top - top;
                    // Glyphs are rasterized in white, so the drawing color is applied by
                    // multiplying it into the tint for this draw; setTintColor then restores the
                    // caller's tint, recomputing the components because multiplyTint changed them.
                    final int savedTint = this.getTintColor();
                    this.multiplyTint(this.color);
                    this.drawTextureRegion(modelPart.buffer, n, n7 + n2, n5, n6, 0, 0.0f, 0.0f, modelPart.offset, modelPart.count);
                    this.setTintColor(savedTint);
                    return s;
                }
            }
            // Cache miss, or an entry just discarded: the same measuring and anchoring as above,
            // followed by rasterizing.
            final int length2 = s.length();
            this.paint.getTextBounds("한A韓_", 0, "한A韓_".length(), this.textBounds);
            final int n8 = this.textBounds.bottom - this.textBounds.top;
            final int top2 = this.textBounds.top;
            this.paint.getTextBounds(s, 0, length2, this.textBounds);
            final int n9 = this.textBounds.right - this.textBounds.left;
            final int n10 = this.textBounds.bottom - this.textBounds.top;
            if ((n3 & 0x10) == 0x10) {
                n -= n9 >> 1;
            }
            if ((n3 & 0x20) == 0x20) {
                n2 -= n8 >> 1;
            }
            if ((n3 & 0x8) == 0x8) {
                n -= n9;
            }
            if ((n3 & 0x2) == 0x2) {
                n2 -= n8;
            }
            // Text entirely outside the current rect is neither rasterized nor cached, and the
            // call returns null.
            if (!MathUtil.boxesIntersect(n, n2, 0.0f, n9, n10, 1.0f, this.posX, this.posY, 0.0f, this.width, this.height, 1.0f)) {
                return null;
            }
            final Canvas findAtlasCanvas = this.findAtlasCanvas(n9, n10);
            // The atlas bitmap is shared by every string of similar size, so it is wiped to
            // transparent before the new text is drawn.
            findAtlasCanvas.drawRect(0.0f, 0.0f, (float)findAtlasCanvas.getWidth(), (float)findAtlasCanvas.getHeight(), this.clipPaint);
            this.paint.setColor(-1);
            // Drawing at (-left, -top) puts the glyph box's top-left corner at the bitmap origin,
            // which is the region drawTextureRegion samples from (0, 0).
            findAtlasCanvas.drawText(s, 0, length2, (float)(-this.textBounds.left), (float)(-this.textBounds.top), this.paint);
            // The new Texture wraps the shared atlas bitmap; prepare runs before the draw, and
            // loadTexture runs before the Texture is stored in the cache.
            final Texture texture = new Texture(this.findAtlasBitmap(n9, n10), false);
            texture.prepare();
            final int n11 = this.textBounds.top - top2;
            final int savedTint2 = this.getTintColor();
            this.multiplyTint(this.color);
            this.drawTextureRegion(texture, n, n2 + n11, (float)n9, (float)n10, 0, 0.0f, 0.0f, (float)n9, (float)n10);
            this.setTintColor(savedTint2);
            // Always true at this point, since a cache hit has returned and a discarded entry set
            // modelPart to null. The first empty slot receives the new entry; with none free, the
            // whole cache is released and the entry goes to slot 0, so the 201st distinct string
            // empties the cache.
            if (modelPart == null) {
                for (int j = 0; j < length; ++j) {
                    if (this.cachedTexts[j] == null) {
                        texture.loadTexture();
                        this.cachedTexts[j] = new ModelPart(new String(s), texture, n9, n10, this.getFontSize());
                        return s;
                    }
                }
                // cache full: drop every entry and start over
                for (int k = 0; k < this.cachedTexts.length; ++k) {
                    // Releasing every entry, not one, keeps the cache from ever holding more than
                    // 200 textures.
                    if (this.cachedTexts[k] != null) {
                        this.cachedTexts[k].release();
                        this.cachedTexts[k] = null;
                    }
                }
                // Same storing steps as the free-slot path above, always into slot 0.
                texture.loadTexture();
                this.cachedTexts[0] = new ModelPart(new String(s), texture, n9, n10, this.getFontSize());
            }
            return s;
        }
        return null;
    }

    /**
     * The length comes from MathUtil.charStringLength; processString NUL-terminates charTmpBuf
     * before calling this, so only the current run is drawn.
     */
    public void drawChars(final char[] array, final float n, final float n2, final int n3) {
        this.drawText(new String(array, 0, MathUtil.charStringLength(array)), n, n2, n3);
    }

    /**
     * Read from the Paint and truncated to int.
     */
    public int getFontSize() {
        return (int)this.paint.getTextSize();
    }

    /**
     * Lays out markup text in a box and, depending on mode, draws it (0) or returns the
     * height (1), the page count (2), the widest line (3) or the last "|NN" tag (4).
     * Markup: '`' page break, '|NN' tag, '$#N' inline image, '$RRGGBB' color, '$z' color reset,
     * '@' forced line break.
     */
    public int processString(final String s, final float x, float y, final int anchor, final float boxWidth, final float boxHeight, final int page, int start, final int mode, final SlotTable resourceManager, final int fromLine, final int toLine) {
        // baseColor is what a '$z' code restores; fontHeight, the font size plus 2, is the base
        // line advance before lineSpacing is added.
        final int baseColor = this.getColor();
        final int fontHeight = this.getFontSize() + 2;
        int tagNumber = -1;
        int lineY;
        if (s == null) {
            lineY = -1;
        }
        else {
            // A null string or a box width of zero or less returns -1 in every mode.
            if (!(boxWidth <= 0.0f)) {
                // Copies the text and NUL-terminates it, because the markup parser reads ahead
                // (pos + 1, pos + 2, ...) and later reads must hit the terminator instead of
                // leftovers from a longer earlier string.
                s.getChars(0, s.length(), this.charBuf, 0);
                this.charBuf[s.length()] = '\0';
                int lineHeight;
                int lineWidth;
                if (mode == 0) {
                    final int totalHeight = this.measureHeight(s, boxWidth, boxHeight, page, start, resourceManager, fromLine, toLine);
                    lineWidth = this.measureWidth(s, boxWidth, boxHeight, page, start, resourceManager, 0, 0);
                    lineHeight = this.measureHeight(s, boxWidth, boxHeight, page, start, resourceManager, 0, 0);
                    // 0x20 centers the text block in the box and 0x02 aligns it to the bottom: a
                    // 200-high box with 120 px of text moves down 40 or 80 px.
                    if ((anchor & 0x20) == 0x20) {
                        y += (boxHeight - totalHeight) / 2.0f;
                    }
                    if ((anchor & 0x2) == 0x2) {
                        y += boxHeight - totalHeight;
                    }
                }
                else {
                    lineWidth = 0;
                    lineHeight = 0;
                }
                // Length is taken up to the terminator written above.
                final int length = MathUtil.charStringLength(this.charBuf);
                int lineIndex = 0;
                // Starts at fontHeight + lineSpacing and grows within a line to the tallest inline
                // image.
                int lineAdvance = fontHeight + this.lineSpacing;
                // A leading page-break mark is skipped, so it does not produce an empty first
                // page.
                if (this.charBuf[start] == '`') {
                    start++;
                }
                float maxWidth = 0.0f;
                float drawX = x;
                float cursorX = 0.0f;
                int forceBreak = 0;
                float segmentX = 0.0f;
                int segmentLength = 0;
                lineY = 0;
                int pos = start;
                int pageIndex = 0;
                // In draw mode on the requested page and within the line range, layout stops once
                // the next line would start below the bottom of the current rect; measuring modes
                // run until the end of the text, a page limit or toLine.
                for (; pos < length && (pageIndex != page || lineIndex < fromLine || lineIndex > toLine || mode != 0 || !(y - this.posY + lineY > this.posY + this.height)); pos++) {
                    // A line that would not fit in boxHeight starts a new page, and the loop ends
                    // once it passes the requested page. Example: advance 26 in a 100-high box
                    // places lines at 0, 26 and 52; at 78, 78 + 26 = 104 > 100 starts the next
                    // page.
                    if (lineY + lineAdvance > boxHeight) {
                        if (++pageIndex > page) {
                            break;
                        }
                        cursorX = 0.0f;
                        lineY = 0;
                        segmentX = 0.0f;
                    }
                    final char ch = this.charBuf[pos];
                    // Characters above U+007F use the precomputed averages instead of being
                    // measured one by one.
                    final int wide = ch > '\u007f' ? 1 : 0;
                    // '|NN' reads two decimal digits, so "|07" gives 7; the tag and both digits
                    // are consumed without taking space, and the last tag read is what mode 4
                    // returns.
                    if (ch == '|') {
                        tagNumber = (this.charBuf[pos + 1] - 48) * 10 + (this.charBuf[pos + 2] - 48);
                        pos += 2;
                    }
                    else if ((segmentLength != 0 || ch != ' ') && (ch != '\r' && ch != '\n')) {
                        // A backquote ends layout when it closes the requested page; before that
                        // it starts the next page at the top.
                        if (ch == '`') {
                            if (pageIndex == page) {
                                break;
                            }
                            pageIndex++;
                            lineY = 0;
                            segmentLength = 0;
                            segmentX = 0.0f;
                            cursorX = 0.0f;
                        }
                        else {
                            // "$@" escapes a literal '@': pos moves onto the '@' below and it is
                            // added to the run as a normal character instead of forcing a break.
                            if (ch == '$') {
                                if (this.charBuf[pos + 1] != '@') {
                                    // '$#N' inline image: the pending text run is drawn first so
                                    // it appears left of the image, then the image is placed,
                                    // wrapping to a new line if it does not fit or a forced break
                                    // is pending.
                                    if (this.charBuf[pos + 1] == '#') {
                                        if (lineIndex >= fromLine && lineIndex <= toLine && segmentLength > 0) {
                                            if (mode == 0) {
                                                if ((anchor & 0x10) == 0x10) {
                                                    drawX = (boxWidth - lineWidth) / 2.0f + x;
                                                }
                                                if ((anchor & 0x8) == 0x8) {
                                                    drawX += boxWidth - lineWidth;
                                                }
                                                this.charTmpBuf[segmentLength] = '\0';
                                                if (pageIndex == page) {
                                                    this.drawChars(this.charTmpBuf, drawX + segmentX, lineY + y + (lineHeight - fontHeight) / 2, 0);
                                                }
                                                drawX = x;
                                            }
                                            segmentLength = 0;
                                        }
                                        // Only one digit is read, so image indexes run from 0 to
                                        // 9.
                                        final int imageIndex = this.charBuf[pos + 2] - 48;
                                        // Sets segmentX to cursorX, so the next text run starts
                                        // where the cursor stands.
                                        segmentX += cursorX - segmentX;
                                        pos += 2;
                                        // Without a SlotTable, as in the measuring overloads that
                                        // pass null, images take no space and are not drawn.
                                        if (resourceManager != null) {
                                            final int imageWidth = resourceManager.getX(imageIndex);
                                            final int imageHeight = resourceManager.getY(imageIndex);
                                            final float advance = imageWidth;
                                            // Wrapping for an image happens only on the requested
                                            // page; on other pages the cursor simply resets.
                                            if (cursorX + advance > boxWidth || forceBreak == 1) {
                                                if (pageIndex == page) {
                                                    if (lineIndex >= fromLine && lineIndex <= toLine) {
                                                        // Sets cursorX to the larger of itself and maxWidth,
                                                        // which maxWidth then takes, so maxWidth tracks the
                                                        // widest line so far.
                                                        if (!(maxWidth < cursorX)) {
                                                            cursorX = maxWidth;
                                                        }
                                                        lineY += lineAdvance;
                                                    }
                                                    else {
                                                        cursorX = maxWidth;
                                                    }
                                                    lineIndex++;
                                                    lineAdvance = fontHeight + this.lineSpacing;
                                                    // In draw mode, the new line's width and height are
                                                    // measured through nested calls so it can be aligned
                                                    // before any of it is drawn.
                                                    if (mode == 0) {
                                                        lineWidth = this.measureWidth(s, boxWidth, boxHeight, page, start, resourceManager, lineIndex, lineIndex);
                                                        lineHeight = this.measureHeight(s, boxWidth, boxHeight, page, start, resourceManager, lineIndex, lineIndex);
                                                        maxWidth = cursorX;
                                                    }
                                                    else {
                                                        maxWidth = cursorX;
                                                    }
                                                }
                                                forceBreak = 0;
                                                segmentLength = 0;
                                                cursorX = 0.0f;
                                                if (lineIndex > toLine) {
                                                    segmentX = 0.0f;
                                                    break;
                                                }
                                                segmentX = 0.0f;
                                                cursorX = 0.0f;
                                                segmentLength = 0;
                                            }
                                            // Alignment for the image uses the current line's
                                            // measured width: 0x10 centers the line and 0x08
                                            // right-aligns it within boxWidth.
                                            if (lineIndex >= fromLine && lineIndex <= toLine && mode == 0) {
                                                if ((anchor & 0x10) == 0x10) {
                                                    drawX = (boxWidth - lineWidth) / 2.0f + x;
                                                }
                                                if ((anchor & 0x8) == 0x8) {
                                                    drawX += boxWidth - lineWidth;
                                                }
                                                if (pageIndex == page) {
                                                    final int savedPendingId = this.pendingTexId;
                                                    this.clearPendingTexture();
                                                    // The huge source size is clamped by
                                                    // drawTextureRegion to the texture's full quad, so
                                                    // the whole image is drawn at imageWidth x
                                                    // imageHeight, centered vertically in the line by
                                                    // (lineHeight - imageHeight) / 2.
                                                    this.drawTextureRegion(resourceManager.getImage(imageIndex), drawX + segmentX, (lineHeight - imageHeight) / 2 + (lineY + y), imageWidth, imageHeight, 0, 0.0f,
                                                            0.0f, 1E08F, 1E08F);
                                                    this.setPendingTexture(savedPendingId, this.pendingTexSource);
                                                }
                                                drawX = x;
                                            }
                                            cursorX += advance;
                                            // The line advance grows to the tallest image on the
                                            // line and goes back to the text advance after the
                                            // next break.
                                            if (lineAdvance <= imageHeight) {
                                                lineAdvance = imageHeight;
                                            }
                                            segmentX = cursorX - segmentX + segmentX;
                                        }
                                        continue;
                                    }
                                    // Color code: the pending run is drawn in the old color before
                                    // the color changes.
                                    if (lineIndex >= fromLine && lineIndex <= toLine && segmentLength > 0) {
                                        if (mode == 0) {
                                            if ((anchor & 0x10) == 0x10) {
                                                drawX = (boxWidth - lineWidth) / 2.0f + x;
                                            }
                                            if ((anchor & 0x8) == 0x8) {
                                                drawX += boxWidth - lineWidth;
                                            }
                                            this.charTmpBuf[segmentLength] = '\0';
                                            if (pageIndex == page) {
                                                this.drawChars(this.charTmpBuf, drawX + segmentX, lineY + y + (lineHeight - fontHeight) / 2, 0);
                                            }
                                            drawX = x;
                                        }
                                        segmentLength = 0;
                                    }
                                    if (mode == 0) {
                                        if (this.charBuf[pos + 1] != 'z' && this.charBuf[pos + 1] != 'Z') {
                                            // six hex digits give the new text color
                                            int colorValue = 0;
                                            // Each hex digit fills four bits from the top, so
                                            // "$ff8000" gives 0xFF8000; both cases of a-f are
                                            // accepted, and any other character is taken as its
                                            // code minus '0'.
                                            for (int digit = 0; digit < 6; digit++) {
                                                final int digitPos = pos + 1 + digit;
                                                if (this.charBuf[digitPos] >= 'a' && this.charBuf[digitPos] <= 'f') {
                                                    colorValue |= this.charBuf[digitPos] - 97 + 10 << (5 - digit) * 4;
                                                }
                                                else if (this.charBuf[digitPos] >= 'A' && this.charBuf[digitPos] <= 'F') {
                                                    colorValue |= this.charBuf[digitPos] - 65 + 10 << (5 - digit) * 4;
                                                }
                                                else {
                                                    colorValue |= this.charBuf[digitPos] - 48 << (5 - digit) * 4;
                                                }
                                            }
                                            this.setColor(colorValue);
                                        }
                                        else {
                                            this.setColor(baseColor);
                                        }
                                    }
                                    // Both color forms consume seven characters, '$' plus six, so
                                    // a '$z' reset also consumes the five characters after it.
                                    segmentX += cursorX - segmentX;
                                    pos += 6;
                                    continue;
                                }
                                // Moves onto the '@' of a "$@" escape.
                                pos++;
                            }
                            // '@' forces a line break: the break branch below then steps pos back
                            // once, so the character right after '@' is processed normally on the
                            // new line.
                            if (ch == '@') {
                                forceBreak = 1;
                                pos++;
                            }
                            float advance = 0.0f;
                            // A pending forced break gives this character no width, so it goes
                            // straight to the break branch.
                            if (forceBreak == 0) {
                                if (wide != 0) {
                                    // Hangul syllables, Hangul jamo and compatibility jamo use the
                                    // Hangul average; every other character above U+007F uses the
                                    // second average.
                                    if (ch >= '\uac00' && ch <= '\ud7a3' || ch >= '\u1100' && ch <= '\u1159'
                                            || ch >= '\u1161' && ch <= '\u11a2' || ch >= '\u11a8' && ch <= '\u11f9'
                                            || ch >= '\u3131' && ch <= '\u318e') {
                                        advance = this.charWidthA;
                                    }
                                    else {
                                        advance = this.charWidthB;
                                    }
                                }
                                else {
                                    // ASCII advances are measured once per font size and then read
                                    // from charWidths.
                                    if (this.charWidths[ch] == -1.0f) {
                                        this.paint.getTextWidths(this.charBuf, pos, 1, this.charWidthResult);
                                        this.charWidths[ch] = this.charWidthResult[0];
                                    }
                                    advance = this.charWidths[ch];
                                }
                            }
                            // A character that fits joins the run; otherwise the line breaks.
                            // Example: boxWidth 100, cursor at 95 and a 10 px character break the
                            // line before that character.
                            if (!(cursorX + advance > boxWidth) && forceBreak != 1) {
                                cursorX += advance;
                                if (mode == 0) {
                                    this.charTmpBuf[segmentLength] = this.charBuf[pos];
                                }
                                segmentLength++;
                            }
                            else {
                                // Only lines inside fromLine..toLine move lineY down and count
                                // toward maxWidth, so a single-line measurement returns that
                                // line's height alone.
                                if (lineIndex >= fromLine && lineIndex <= toLine) {
                                    if (segmentLength > 0 && mode == 0) {
                                        if ((anchor & 0x10) == 0x10) {
                                            drawX = (boxWidth - lineWidth) / 2.0f + x;
                                        }
                                        if ((anchor & 0x8) == 0x8) {
                                            drawX += boxWidth - lineWidth;
                                        }
                                        this.charTmpBuf[segmentLength] = '\0';
                                        if (pageIndex == page) {
                                            this.drawChars(this.charTmpBuf, segmentX + drawX, lineY + y + (lineHeight - fontHeight) / 2, 0);
                                        }
                                        drawX = x;
                                    }
                                    if (!(maxWidth < cursorX)) {
                                        cursorX = maxWidth;
                                    }
                                    maxWidth = cursorX;
                                    lineY += lineAdvance;
                                }
                                // Line counting continues outside the range so later lines keep
                                // their true index.
                                lineIndex++;
                                lineAdvance = fontHeight + this.lineSpacing;
                                if (mode == 0) {
                                    lineWidth = this.measureWidth(s, boxWidth, boxHeight, page, start, resourceManager, lineIndex, lineIndex);
                                    lineHeight = this.measureHeight(s, boxWidth, boxHeight, page, start, resourceManager, lineIndex, lineIndex);
                                }
                                segmentLength = 0;
                                if (lineIndex > toLine) {
                                    segmentX = 0.0f;
                                    cursorX = 0.0f;
                                    break;
                                }
                                segmentLength = 0;
                                segmentX = 0.0f;
                                // Steps back so the character that did not fit is laid out again
                                // at the start of the new line.
                                pos--;
                                cursorX = 0.0f;
                                forceBreak = 0;
                            }
                        }
                    }
                }
                // Draws the final run and counts the last line, which no break has closed.
                if (lineIndex >= fromLine && lineIndex <= toLine) {
                    if (segmentLength > 0 && mode == 0) {
                        if ((anchor & 0x10) == 0x10) {
                            drawX = x + (boxWidth - lineWidth) / 2.0f;
                        }
                        if ((anchor & 0x8) == 0x8) {
                            drawX += boxWidth - lineWidth;
                        }
                        this.charTmpBuf[segmentLength] = '\0';
                        if (pageIndex == page) {
                            this.drawChars(this.charTmpBuf, drawX + segmentX, lineY + y + (lineHeight - fontHeight) / 2, 0);
                        }
                    }
                    maxWidth = maxWidth < cursorX ? cursorX : maxWidth;
                    lineY += lineAdvance;
                }
                final int nextLineIndex = lineIndex + 1;
                final int nextLineAdvance = this.lineSpacing + fontHeight;
                // Results by mode: 1 the height of the counted lines, 2 the page count, 3 the
                // widest line, 4 the last '|NN' tag or -1, and 0 the position where layout
                // stopped, which a caller can pass back as start to continue.
                switch (mode) {
                    case 1:
                        return lineY;
                    case 2:
                        return pageIndex + 1;
                    case 3:
                        // The widest line is rounded down after adding 1: 87.4 returns 88 and 0
                        // returns 0.
                        return (int) (maxWidth > 0.0f ? maxWidth + 1.0f : maxWidth);
                    case 4:
                        return tagNumber;
                    default:
                        return pos;
                }
            }
            lineY = -1;
        }
        return lineY;
    }

    /**
     * Draws every line (0..9999) of the given page from the given start position and returns where
     * layout stopped.
     */
    public int drawString(final String s, final float n, final float n2, final int n3, final float n4, final float n5, final int n6, final int n7, final SlotTable resourceManager) {
        return this.processString(s, n, n2, n3, n4, n5, n6, n7, 0, resourceManager, 0, 9999);
    }

    /**
     * Height of the first page's lines, starting at position 0 and ignoring inline images.
     */
    public int measureHeight(final String s, final float n, final float n2) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, 0, 0, 1, null, 0, 9999);
    }

    /**
     * Height of the given page starting at the given position, without inline images.
     */
    public int measureHeight(final String s, final float n, final float n2, final int n3, final int n4) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, n3, n4, 1, null, 0, 9999);
    }

    public int measureHeight(final String s, final float n, final float n2, final int n3, final int n4, final SlotTable resourceManager) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, n3, n4, 1, resourceManager, 0, 9999);
    }

    public int measureHeight(final String s, final float n, final float n2, final int n3, final int n4, final SlotTable resourceManager, final int n5, final int n6) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, n3, n4, 1, resourceManager, n5, n6);
    }

    /**
     * Page 999 keeps layout from stopping at an earlier page break, so the count reaches the end
     * of the text.
     */
    public int countPages(final String s, final float n, final float n2, final int n3, final SlotTable resourceManager) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, 999, n3, 2, resourceManager, 0, 9999);
    }

    /**
     * Widest line of the first page, with inline images ignored.
     */
    public int measureWidth(final String s, final float n, final float n2) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, 0, 0, 3, null, 0, 9999);
    }

    public int measureWidth(final String s, final float n, final float n2, final int n3, final int n4, final SlotTable resourceManager, final int n5, final int n6) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, n3, n4, 3, resourceManager, n5, n6);
    }

    /**
     * Returns the last '|NN' tag read while laying out up to the given page, or -1 when there is
     * none.
     */
    public int getTagNumber(final String s, final float n, final float n2, final int n3, final int n4, final SlotTable resourceManager) {
        return this.processString(s, 0.0f, 0.0f, 0, n, n2, n3, n4, 4, resourceManager, 0, 9999);
    }

    /**
     * Corners are passed as top-left, top-right, bottom-left and bottom-right at z 0.
     */
    public void fillRect(final float n, final float n2, final float n3, final float n4) {
        this.drawQuadZ(n, n2, 0.0f, n + n3, n2, 0.0f, n, n2 + n4, 0.0f, n + n3, n2 + n4, 0.0f);
    }

    public void fillRectZ(final float n, final float n2, final float n3, final float n4, final float z) {
        this.drawQuadZ(n, n2, z, n + n3, n2, z, n, n2 + n4, z, n + n3, n2 + n4, z);
    }

    /**
     * Fills a quad given as four corners in design coordinates with the drawing color times the
     * tint at the effective alpha, using the same blend table as sprites. In ortho mode each
     * corner y becomes y - designHeight; perspective mode uses the values as given.
     */
    public void drawQuadZ(final float n, float n2, final float n3, final float n4, float n5, final float n6, final float n7, float n8, final float n9, final float n10, float n11, final float n12) {
        final float alpha = this.alphaScale * this.drawAlpha / 255.0f;
        if (this.glVersion == 2) {
            if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f) {
                // Only y changes here; x and z pass through unchanged.
                if (this.projectionMode == 1) {
                    n2 = -(this.designHeight - n2);
                    n5 = -(this.designHeight - n5);
                    n8 = -(this.designHeight - n8);
                    n11 = -(this.designHeight - n11);
                }
                // Unlike sprites, fills use colorR/G/B as the base color, so setColor changes them
                // directly.
                if (this.tintEnabled && this.tintColor != 16777215) {
                    this.setFillColor(this.colorR * this.tintR, this.colorG * this.tintG, this.colorB * this.tintB, alpha);
                }
                else {
                    this.setFillColor(this.colorR, this.colorG, this.colorB, alpha);
                }
                if (this.shadowEnabled) {
                    this.setShadowColor(this.shadowR, this.shadowG, this.shadowB, this.shadowA);
                }
                else {
                    this.setShadowColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                if (this.outlineEnabled && this.outlineAlpha != 0) {
                    this.setOutlineColor(this.outlineR, this.outlineG, this.outlineB, this.outlineA);
                }
                else {
                    this.setOutlineColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                int srcBlend = 1;
                int dstBlend = 771;
                if (this.blendEnabled) {
                    if (this.blendMode == 4) {
                        srcBlend = 774;
                        dstBlend = 771;
                    }
                    else if (this.blendMode == 8) {
                        srcBlend = 1;
                        dstBlend = 1;
                    }
                    else if (this.blendMode == 3) {
                        srcBlend = 775;
                        dstBlend = 1;
                    }
                    else if (this.blendMode == 1) {
                        srcBlend = 1;
                        dstBlend = 769;
                    }
                    else if (this.blendMode == 2) {
                        srcBlend = 774;
                        dstBlend = 771;
                    }
                }
                if (this.currentSrcBlend != srcBlend || this.currentDstBlend != dstBlend) {
                    this.currentSrcBlend = srcBlend;
                    this.currentDstBlend = dstBlend;
                    GLES20.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
                }
                // The shape receives the converted corners and reads the color state from this
                // instance in its draw.
                if (this.quadEffectA != null) {
                    this.quadEffectA.setVertices(n, n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12);
                    this.quadEffectA.draw(this);
                }
            }
        }
        else if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f && this.gl != null) {
            if (this.projectionMode == 1) {
                n2 = -(this.designHeight - n2);
                n5 = -(this.designHeight - n5);
                n8 = -(this.designHeight - n8);
                n11 = -(this.designHeight - n11);
            }
            // Push and pop keep the caller's modelview unchanged.
            this.gl.glPushMatrix();
            if (this.tintEnabled && this.tintColor != 16777215) {
                this.gl.glColor4f(this.colorR * alpha * this.tintR, this.colorG * alpha * this.tintG, this.colorB * alpha * this.tintB, alpha);
            }
            else {
                this.gl.glColor4f(this.colorR * alpha, this.colorG * alpha, this.colorB * alpha, alpha);
            }
            int srcBlend2 = 1;
            int dstBlend2 = 771;
            if (this.blendEnabled) {
                if (this.blendMode == 4) {
                    srcBlend2 = 774;
                    dstBlend2 = 771;
                }
                else if (this.blendMode == 8) {
                    srcBlend2 = 1;
                    dstBlend2 = 1;
                }
                else if (this.blendMode == 3) {
                    srcBlend2 = 775;
                    dstBlend2 = 1;
                }
                else if (this.blendMode == 1) {
                    srcBlend2 = 1;
                    dstBlend2 = 769;
                }
                else if (this.blendMode == 2) {
                    srcBlend2 = 774;
                    dstBlend2 = 771;
                }
            }
            if (this.currentSrcBlend != srcBlend2 || this.currentDstBlend != dstBlend2) {
                this.currentSrcBlend = srcBlend2;
                this.currentDstBlend = dstBlend2;
                this.gl.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
            }
            if (this.quadEffectA != null) {
                this.quadEffectA.setVertices(n, n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12);
                this.quadEffectA.draw(this);
            }
            this.gl.glPopMatrix();
        }
    }

    /**
     * Outlines the box (x, y, w, h) with inclusive edges: the right edge is at x + w - 1 and the
     * bottom at y + h - 1.
     */
    public void drawFrame(final float n, final float n2, final float n3, final float n4) {
        final float n5 = n + n3 - 1.0f;
        final float n6 = n + n3 - 1.0f;
        final float n7 = n2 + n4 - 1.0f;
        final float n8 = n2 + n4 - 1.0f;
        this.drawLine(n, n2, n5, n2);
        this.drawLine(n5, n2, n6, n7);
        this.drawLine(n6, n7, n, n8);
        this.drawLine(n, n8, n, n2);
    }

    /**
     * Same flow as drawQuadZ but draws through the quadEffectB shape.
     */
    public void drawQuadEffected(final float n, float n2, final float n3, final float n4, float n5, final float n6, final float n7, float n8, final float n9, final float n10, float n11, final float n12) {
        final float alpha = this.alphaScale * this.drawAlpha / 255.0f;
        if (this.glVersion == 2) {
            if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f) {
                if (this.projectionMode == 1) {
                    n2 = -(this.designHeight - n2);
                    n5 = -(this.designHeight - n5);
                    n8 = -(this.designHeight - n8);
                    n11 = -(this.designHeight - n11);
                }
                if (this.tintEnabled && this.tintColor != 16777215) {
                    this.setFillColor(this.colorR * this.tintR, this.colorG * this.tintG, this.colorB * this.tintB, alpha);
                }
                else {
                    this.setFillColor(this.colorR, this.colorG, this.colorB, alpha);
                }
                if (this.shadowEnabled) {
                    this.setShadowColor(this.shadowR, this.shadowG, this.shadowB, this.shadowA);
                }
                else {
                    this.setShadowColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                if (this.outlineEnabled && this.outlineAlpha != 0) {
                    this.setOutlineColor(this.outlineR, this.outlineG, this.outlineB, this.outlineA);
                }
                else {
                    this.setOutlineColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                int srcBlend = 1;
                int dstBlend = 771;
                if (this.blendEnabled) {
                    if (this.blendMode == 4) {
                        srcBlend = 774;
                        dstBlend = 771;
                    }
                    else if (this.blendMode == 8) {
                        srcBlend = 1;
                        dstBlend = 1;
                    }
                    else if (this.blendMode == 3) {
                        srcBlend = 775;
                        dstBlend = 1;
                    }
                    else if (this.blendMode == 1) {
                        srcBlend = 1;
                        dstBlend = 769;
                    }
                    else if (this.blendMode == 2) {
                        srcBlend = 774;
                        dstBlend = 771;
                    }
                }
                if (this.currentSrcBlend != srcBlend || this.currentDstBlend != dstBlend) {
                    this.currentSrcBlend = srcBlend;
                    this.currentDstBlend = dstBlend;
                    GLES20.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
                }
                if (this.quadEffectB != null) {
                    this.quadEffectB.setVertices(n, n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12);
                    this.quadEffectB.draw(this);
                }
            }
        }
        else if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f && this.gl != null) {
            if (this.projectionMode == 1) {
                n2 = -(this.designHeight - n2);
                n5 = -(this.designHeight - n5);
                n8 = -(this.designHeight - n8);
                n11 = -(this.designHeight - n11);
            }
            this.gl.glPushMatrix();
            if (this.tintEnabled && this.tintColor != 16777215) {
                this.gl.glColor4f(this.colorR * alpha * this.tintR, this.colorG * alpha * this.tintG, this.colorB * alpha * this.tintB, alpha);
            }
            else {
                this.gl.glColor4f(this.colorR * alpha, this.colorG * alpha, this.colorB * alpha, alpha);
            }
            int srcBlend2 = 1;
            int dstBlend2 = 771;
            if (this.blendEnabled) {
                if (this.blendMode == 4) {
                    srcBlend2 = 774;
                    dstBlend2 = 771;
                }
                else if (this.blendMode == 8) {
                    srcBlend2 = 1;
                    dstBlend2 = 1;
                }
                else if (this.blendMode == 3) {
                    srcBlend2 = 775;
                    dstBlend2 = 1;
                }
                else if (this.blendMode == 1) {
                    srcBlend2 = 1;
                    dstBlend2 = 769;
                }
                else if (this.blendMode == 2) {
                    srcBlend2 = 774;
                    dstBlend2 = 771;
                }
            }
            if (this.currentSrcBlend != srcBlend2 || this.currentDstBlend != dstBlend2) {
                this.currentSrcBlend = srcBlend2;
                this.currentDstBlend = dstBlend2;
                this.gl.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
            }
            if (this.quadEffectB != null) {
                this.quadEffectB.setVertices(n, n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12);
                this.quadEffectB.draw(this);
            }
            this.gl.glPopMatrix();
        }
    }

    /**
     * Draws a 2D line at z 0 through drawLineSegment.
     */
    public void drawLine(final float n, final float n2, final float n3, final float n4) {
        this.drawLineSegment(n, n2, 0.0f, n3, n4, 0.0f);
    }

    /**
     * Same flow as drawQuadZ for two endpoints: ortho mode turns each y into y - designHeight,
     * then color, blend and the line shape.
     */
    public void drawLineSegment(final float n, float n2, final float n3, final float n4, float n5, final float n6) {
        final float alpha = this.alphaScale * this.drawAlpha / 255.0f;
        if (this.glVersion == 2) {
            if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f) {
                // Only the two y values change here; x and z pass through unchanged.
                if (this.projectionMode == 1) {
                    n2 = -(this.designHeight - n2);
                    n5 = -(this.designHeight - n5);
                }
                if (this.tintEnabled && this.tintColor != 16777215) {
                    this.setFillColor(this.colorR * this.tintR, this.colorG * this.tintG, this.colorB * this.tintB, alpha);
                }
                else {
                    this.setFillColor(this.colorR, this.colorG, this.colorB, alpha);
                }
                if (this.shadowEnabled) {
                    this.setShadowColor(this.shadowR, this.shadowG, this.shadowB, this.shadowA);
                }
                else {
                    this.setShadowColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                if (this.outlineEnabled && this.outlineAlpha != 0) {
                    this.setOutlineColor(this.outlineR, this.outlineG, this.outlineB, this.outlineA);
                }
                else {
                    this.setOutlineColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                int srcBlend = 1;
                int dstBlend = 771;
                if (this.blendEnabled) {
                    if (this.blendMode == 4) {
                        srcBlend = 774;
                        dstBlend = 771;
                    }
                    else if (this.blendMode == 8) {
                        srcBlend = 1;
                        dstBlend = 1;
                    }
                    else if (this.blendMode == 3) {
                        srcBlend = 775;
                        dstBlend = 1;
                    }
                    else if (this.blendMode == 1) {
                        srcBlend = 1;
                        dstBlend = 769;
                    }
                    else if (this.blendMode == 2) {
                        srcBlend = 774;
                        dstBlend = 771;
                    }
                }
                if (this.currentSrcBlend != srcBlend || this.currentDstBlend != dstBlend) {
                    this.currentSrcBlend = srcBlend;
                    this.currentDstBlend = dstBlend;
                    GLES20.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
                }
                if (this.lineEffect != null) {
                    this.lineEffect.setVertices(n, n2, n3, n4, n5, n6);
                    this.lineEffect.draw(this);
                }
            }
        }
        else if (this.hideMode != 1 && this.width != 0.0f && this.height != 0.0f && this.gl != null) {
            if (this.projectionMode == 1) {
                n2 = -(this.designHeight - n2);
                n5 = -(this.designHeight - n5);
            }
            this.gl.glPushMatrix();
            if (this.tintEnabled && this.tintColor != 16777215) {
                this.gl.glColor4f(this.colorR * alpha * this.tintR, this.colorG * alpha * this.tintG, this.colorB * alpha * this.tintB, alpha);
            }
            else {
                this.gl.glColor4f(this.colorR * alpha, this.colorG * alpha, this.colorB * alpha, alpha);
            }
            int srcBlend2 = 1;
            int dstBlend2 = 771;
            if (this.blendEnabled) {
                if (this.blendMode == 4) {
                    srcBlend2 = 774;
                    dstBlend2 = 771;
                }
                else if (this.blendMode == 8) {
                    srcBlend2 = 1;
                    dstBlend2 = 1;
                }
                else if (this.blendMode == 3) {
                    srcBlend2 = 775;
                    dstBlend2 = 1;
                }
                else if (this.blendMode == 1) {
                    srcBlend2 = 1;
                    dstBlend2 = 769;
                }
                else if (this.blendMode == 2) {
                    srcBlend2 = 774;
                    dstBlend2 = 771;
                }
            }
            if (this.currentSrcBlend != srcBlend2 || this.currentDstBlend != dstBlend2) {
                this.currentSrcBlend = srcBlend2;
                this.currentDstBlend = dstBlend2;
                this.gl.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
            }
            if (this.lineEffect != null) {
                this.lineEffect.setVertices(n, n2, n3, n4, n5, n6);
                this.lineEffect.draw(this);
            }
            this.gl.glPopMatrix();
        }
    }

    /**
     * No masking is done, so each channel must already be 0..255.
     */
    public static int packRgbC(final int n, final int n2, final int n3) {
        return n << 16 | n2 << 8 | n3;
    }

    public static int getRedC(final int n) {
        return n >> 16 & 0xFF;
    }

    public static int getGreenC(final int n) {
        return n >> 8 & 0xFF;
    }

    public static int getBlueC(final int n) {
        return n >> 0 & 0xFF;
    }

    /**
     * Multiplies two 0xRRGGBB colors per channel with integer division. White returns the other
     * color and 0 returns 0; for example 0x808080 times 0xFF0000 gives 0x800000.
     */
    public static int multiplyColor(final int n, final int n2) {
        int n3;
        if (n == 16777215) {
            n3 = n2;
        }
        else if (n2 == 16777215) {
            n3 = n;
        }
        else if (n == 0 || n2 == 0) {
            n3 = 0;
        }
        else {
            final int redC = getRedC(n);
            final int greenC = getGreenC(n);
            final int blueC = getBlueC(n);
            final int redC2 = getRedC(n2);
            final int greenC2 = getGreenC(n2);
            final int blueC2 = getBlueC(n2);
            // Each channel product is divided by 255 and truncated, so results never exceed either
            // input channel.
            n3 = packRgbC(redC * redC2 / 255, greenC * greenC2 / 255, blueC * blueC2 / 255);
        }
        return n3;
    }

    /**
     * Stores the color and its 0..1 components, updating them only when the value changes.
     */
    public void setColor(int color) {
        // color starts at 0 while colorR/G/B start at white, so a stored 0 would match the
        // starting value and leave the components white; 1 stands in as near-black (blue 1/255)
        // and forces the update.
        if (color == 0) {
            color = 1;
        }
        if (this.color != color) {
            this.color = color;
            this.colorR = (color >> 16 & 0xFF) / 255.0f;
            this.colorG = (color >> 8 & 0xFF) / 255.0f;
            this.colorB = (color & 0xFF) / 255.0f;
        }
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Stores the color premultiplied by alpha, matching the GL_ONE source factor of the default
     * blend.
     */
    public void setFillColor(final float red, final float green, final float blue, final float alpha) {
        this.fillRgba[0] = red * alpha;
        this.fillRgba[1] = green * alpha;
        this.fillRgba[2] = blue * alpha;
        this.fillRgba[3] = alpha;
    }

    /**
     * Stored as given, without premultiplying.
     */
    public void setShadowColor(final float red, final float green, final float blue, final float alpha) {
        this.shadowRgba[0] = red;
        this.shadowRgba[1] = green;
        this.shadowRgba[2] = blue;
        this.shadowRgba[3] = alpha;
    }

    public void setOutlineColor(final float red, final float green, final float blue, final float alpha) {
        this.outlineRgba[0] = red * alpha;
        this.outlineRgba[1] = green * alpha;
        this.outlineRgba[2] = blue * alpha;
        this.outlineRgba[3] = alpha;
    }

    public void setAmbientColor(final float red, final float green, final float blue, final float alpha) {
        this.ambientRgba[0] = red * alpha;
        this.ambientRgba[1] = green * alpha;
        this.ambientRgba[2] = blue * alpha;
        this.ambientRgba[3] = alpha;
    }

    public void setHighlightColor(final float red, final float green, final float blue, final float alpha) {
        this.highlightRgba[0] = red * alpha;
        this.highlightRgba[1] = green * alpha;
        this.highlightRgba[2] = blue * alpha;
        this.highlightRgba[3] = alpha;
    }

    public void setSpecularColor(final float red, final float green, final float blue, final float alpha) {
        this.specularRgba[0] = red * alpha;
        this.specularRgba[1] = green * alpha;
        this.specularRgba[2] = blue * alpha;
        this.specularRgba[3] = alpha;
    }

    /**
     * Writes three points (-1, n, -1), (-1, n, 1) and (1, n, 1) into cornerPoints.
     */
    public void setCornerScale(final float n) {
        this.cornerPoints[0][0] = -1.0f;
        this.cornerPoints[0][1] = n;
        this.cornerPoints[0][2] = -1.0f;
        this.cornerPoints[1][0] = -1.0f;
        this.cornerPoints[1][1] = n;
        this.cornerPoints[1][2] = 1.0f;
        this.cornerPoints[2][0] = 1.0f;
        this.cornerPoints[2][1] = n;
        this.cornerPoints[2][2] = 1.0f;
    }

    public void addQuadWithArrays(final float n, final float n2, final float n3, final float[] array, final float[] array2, final float[] array3, final float n4) {
        this.addQuadVertices(n, n2, n3, array[0], array[1], array[2], array2[0], array2[1], array2[2], array3[0], array3[1], array3[2], n4);
    }

    /**
     * Appends one entry (position, three axis vectors, weight) while fewer than 4 are stored; a
     * weight of zero or less, or a fifth entry, is ignored.
     */
    public void addQuadVertices(final float n, final float n2, final float n3, final float n4, final float n5, final float n6, final float n7, final float n8, final float n9, final float n10, final float n11, final float n12, final float n13) {
        // The capacity of 4 matches the array sizes: quadWeights holds 4 and each vector array
        // holds 12 = 4 * 3.
        if (this.quadCount < 4 && !(n13 <= 0.0f)) {
            this.quadPositions[this.quadCount * 3 + 0] = n;
            this.quadPositions[this.quadCount * 3 + 1] = n2;
            this.quadPositions[this.quadCount * 3 + 2] = n3;
            this.quadAxisX[this.quadCount * 3 + 0] = n4;
            this.quadAxisX[this.quadCount * 3 + 1] = n5;
            this.quadAxisX[this.quadCount * 3 + 2] = n6;
            this.quadAxisY[this.quadCount * 3 + 0] = n7;
            this.quadAxisY[this.quadCount * 3 + 1] = n8;
            this.quadAxisY[this.quadCount * 3 + 2] = n9;
            this.quadAxisZ[this.quadCount * 3 + 0] = n10;
            this.quadAxisZ[this.quadCount * 3 + 1] = n11;
            this.quadAxisZ[this.quadCount * 3 + 2] = n12;
            this.quadWeights[this.quadCount] = n13;
            ++this.quadCount;
        }
    }

    /**
     * Zeroes all 4 slots as well as the count, so stale data never stays in the arrays.
     */
    public void clearQuads() {
        int i = 0;
        this.quadCount = 0;
        for (; i < 4; ++i) {
            this.quadPositions[i * 3 + 0] = 0.0f;
            this.quadPositions[i * 3 + 1] = 0.0f;
            this.quadPositions[i * 3 + 2] = 0.0f;
            this.quadAxisX[i * 3 + 0] = 0.0f;
            this.quadAxisX[i * 3 + 1] = 0.0f;
            this.quadAxisX[i * 3 + 2] = 0.0f;
            this.quadAxisY[i * 3 + 0] = 0.0f;
            this.quadAxisY[i * 3 + 1] = 0.0f;
            this.quadAxisY[i * 3 + 2] = 0.0f;
            this.quadAxisZ[i * 3 + 0] = 0.0f;
            this.quadAxisZ[i * 3 + 1] = 0.0f;
            this.quadAxisZ[i * 3 + 2] = 0.0f;
            this.quadWeights[i] = 0.0f;
        }
    }

    public void setLightPosition(final float n, final float n2, final float n3) {
        this.lightPosition[0] = n;
        this.lightPosition[1] = n2;
        this.lightPosition[2] = n3;
    }

    /**
     * Clamps to 0..255 and updates alphaScale: 300 becomes 255 and -5 becomes 0.
     */
    public void setGlobalAlpha(int globalAlpha) {
        final int maxAlpha = 255;
        if (globalAlpha < 0) {
            globalAlpha = 0;
        }
        this.globalAlpha = globalAlpha <= 255 ? globalAlpha : maxAlpha;
        this.alphaScale = this.globalAlpha / 255.0f;
    }

    public void resetGlobalAlpha() {
        this.setGlobalAlpha(255);
    }

    /**
     * Clamps to 0..255; the draw methods divide it by 255 when they compute alpha.
     */
    public void setDrawAlpha(int drawAlpha) {
        final int maxAlpha = 255;
        if (drawAlpha < 0) {
            drawAlpha = 0;
        }
        this.drawAlpha = drawAlpha <= 255 ? drawAlpha : maxAlpha;
    }

    public void resetDrawAlpha() {
        this.setDrawAlpha(255);
    }

    public void enableFlipX() {
        this.flipX = 1;
    }

    public void disableFlipX() {
        this.flipX = 0;
    }

    public void enableFlipY() {
        this.flipY = 1;
    }

    public void disableFlipY() {
        this.flipY = 0;
    }

    /**
     * Reduces the angle into [0, 360): -90 becomes 270 and 360 becomes 0, and 0 turns the rotation
     * off because draws rotate only for values above zero.
     */
    public void setRotateZ(final float n) {
        final float angle = n % 360.0f;
        this.rotateZ = angle < 0.0f ? angle + 360.0f : angle;
    }

    public void resetRotateZ() {
        this.rotateZ = 0.0f;
    }

    public void setRotateX(final float n) {
        final float angle = n % 360.0f;
        this.rotateX = angle < 0.0f ? angle + 360.0f : angle;
    }

    public void resetRotateX() {
        this.rotateX = 0.0f;
    }

    public void setRotateY(final float n) {
        final float angle = n % 360.0f;
        this.rotateY = angle < 0.0f ? angle + 360.0f : angle;
    }

    public void resetRotateY() {
        this.rotateY = 0.0f;
    }

    /**
     * Arguments are in Z, X, Y order; each value is that axis's step (1..3) in drawTextureRegion.
     */
    public void setAxisOrder(final int orderZ, final int orderX, final int orderY) {
        this.orderX = orderX;
        this.orderY = orderY;
        this.orderZ = orderZ;
    }

    public void setBlendMode(final int blendMode) {
        this.blendMode = blendMode;
    }

    public void resetBlendMode() {
        this.blendMode = 0;
    }

    public void setShadowRgb(final float red, final float green, final float blue) {
        this.shadowR = red;
        this.shadowG = green;
        this.shadowB = blue;
        this.shadowA = 0.0f;
    }

    public void resetShadow() {
        this.shadowR = 0.0f;
        this.shadowG = 0.0f;
        this.shadowB = 0.0f;
        this.shadowA = 0.0f;
    }

    /**
     * Clamps alpha to 0..255 and recomputes the 0..1 components only when the color or the clamped
     * alpha changes.
     */
    public void setOutline(final int outlineColor, int alpha) {
        int clamped = 255;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha <= 255) {
            clamped = alpha;
        }
        if (this.outlineColor != outlineColor || this.outlineAlpha != clamped) {
            this.outlineColor = outlineColor;
            this.outlineAlpha = clamped;
            this.outlineA = this.outlineAlpha / 255.0f;
            this.outlineR = (this.outlineColor >> 16 & 0xFF) / 255.0f;
            this.outlineG = (this.outlineColor >> 8 & 0xFF) / 255.0f;
            this.outlineB = (this.outlineColor & 0xFF) / 255.0f;
        }
    }

    /**
     * Only the packed fields are cleared; the stale 0..1 components stay unused because the draw
     * paths test outlineAlpha first.
     */
    public void resetOutline() {
        this.outlineColor = 0;
        this.outlineAlpha = 0;
    }

    public void resetOverlay() {
        this.overlayAlpha = 0;
    }

    /**
     * tintA goes back to 1 and the components are recomputed only when the packed value changes.
     */
    public void setTintColor(final int tintColor) {
        if (this.tintColor != tintColor) {
            this.tintColor = tintColor;
            this.tintA = 1.0f;
            this.tintR = (this.tintColor >> 16 & 0xFF) / 255.0f;
            this.tintG = (this.tintColor >> 8 & 0xFF) / 255.0f;
            this.tintB = (this.tintColor & 0xFF) / 255.0f;
        }
    }

    /**
     * Multiplies the current tint by a 0xRRGGBB color and repacks tintColor from the products,
     * truncated: white times 0x00FF00 gives 0x00FF00.
     */
    public void multiplyTint(final int n) {
        this.tintA = 1.0f;
        this.tintR *= (n >> 16 & 0xFF) / 255.0f;
        this.tintG *= (n >> 8 & 0xFF) / 255.0f;
        this.tintB *= (n & 0xFF) / 255.0f;
        this.tintColor = (int)(this.tintR * 255.0f) << 16 | (int)(this.tintG * 255.0f) << 8 | (int)(this.tintB * 255.0f);
    }

    /**
     * Components are expected in 0..1; the packed tintColor is rebuilt from them so the white
     * check in the draw paths stays correct.
     */
    public void setTintRgb(final float tintR, final float tintG, final float tintB) {
        this.tintColor = (int)(255.0f * tintR) << 16 | (int)(255.0f * tintG) << 8 | (int)(255.0f * tintB);
        this.tintA = 1.0f;
        this.tintR = tintR;
        this.tintG = tintG;
        this.tintB = tintB;
    }

    public void resetTint() {
        this.tintColor = 16777215;
        this.tintA = 1.0f;
        this.tintR = 1.0f;
        this.tintG = 1.0f;
        this.tintB = 1.0f;
    }

    public int getTintColor() {
        return this.tintColor;
    }

    /**
     * Copies the drawing fields into their single snapshot; font, camera, projection, effect mode,
     * pending texture and framebuffer state are not included.
     */
    public void saveState() {
        this.savedGlobalAlpha = this.globalAlpha;
        this.savedDrawAlpha = this.drawAlpha;
        this.savedFlipEnabled = this.flipEnabled;
        this.savedBlendEnabled = this.blendEnabled;
        this.savedOverlayEnabled = this.overlayEnabled;
        this.savedRotateEnabled = this.rotateEnabled;
        this.savedShadowEnabled = this.shadowEnabled;
        this.savedOutlineEnabled = this.outlineEnabled;
        this.savedTintEnabled = this.tintEnabled;
        this.savedSpareEnabled = this.spareEnabled;
        this.savedExtraEnabled = this.extraEnabled;
        this.savedFlipX = this.flipX;
        this.savedFlipY = this.flipY;
        this.savedBlendMode = this.blendMode;
        this.savedOverlayAlpha = this.overlayAlpha;
        this.savedRotateZ = this.rotateZ;
        this.savedRotateX = this.rotateX;
        this.savedRotateY = this.rotateY;
        this.savedOrderZ = this.orderZ;
        this.savedOrderX = this.orderX;
        this.savedOrderY = this.orderY;
        this.savedShadowR = this.shadowR;
        this.savedShadowG = this.shadowG;
        this.savedShadowB = this.shadowB;
        this.savedShadowA = this.shadowA;
        this.savedOutlineAlpha = this.outlineAlpha;
        this.savedOutlineColor = this.outlineColor;
        this.savedOutlineR = this.outlineR;
        this.savedOutlineG = this.outlineG;
        this.savedOutlineB = this.outlineB;
        this.savedOutlineA = this.outlineA;
        this.savedTintColor = this.tintColor;
        this.savedTintR = this.tintR;
        this.savedTintG = this.tintG;
        this.savedTintB = this.tintB;
        this.savedTintA = this.tintA;
        this.savedColor = this.color;
        this.savedColorR = this.colorR;
        this.savedColorG = this.colorG;
        this.savedColorB = this.colorB;
        this.savedAlphaScale = this.alphaScale;
        this.savedPosX = this.posX;
        this.savedPosY = this.posY;
        this.savedWidth = this.width;
        this.savedHeight = this.height;
        this.savedClipman = this.clipman;
        this.savedClipManX = this.clipManX;
        this.savedClipManY = this.clipManY;
        this.savedClipManRotate = this.clipManRotate;
        this.savedClipManScaleX = this.clipManScaleX;
        this.savedClipManScaleY = this.clipManScaleY;
        this.savedReserveX = this.reserveX;
        this.savedReserveY = this.reserveY;
        this.savedReserveZ = this.reserveZ;
        this.savedReserveW = this.reserveW;
        this.savedCameraAngleX = this.cameraAngleX;
        this.savedCameraAngleY = this.cameraAngleY;
        this.savedReserveR = this.reserveR;
        this.savedReserveG = this.reserveG;
        this.savedReserveB = this.reserveB;
        this.savedReserveA = this.reserveA;
    }

    /**
     * Copies the snapshot back into the live fields.
     */
    public void restoreState() {
        this.globalAlpha = this.savedGlobalAlpha;
        this.drawAlpha = this.savedDrawAlpha;
        this.flipEnabled = this.savedFlipEnabled;
        this.blendEnabled = this.savedBlendEnabled;
        this.overlayEnabled = this.savedOverlayEnabled;
        this.rotateEnabled = this.savedRotateEnabled;
        this.shadowEnabled = this.savedShadowEnabled;
        this.outlineEnabled = this.savedOutlineEnabled;
        this.tintEnabled = this.savedTintEnabled;
        this.spareEnabled = this.savedSpareEnabled;
        this.extraEnabled = this.savedExtraEnabled;
        this.flipX = this.savedFlipX;
        this.flipY = this.savedFlipY;
        this.blendMode = this.savedBlendMode;
        this.overlayAlpha = this.savedOverlayAlpha;
        this.rotateZ = this.savedRotateZ;
        this.rotateX = this.savedRotateX;
        this.rotateY = this.savedRotateY;
        this.orderZ = this.savedOrderZ;
        this.orderX = this.savedOrderX;
        this.orderY = this.savedOrderY;
        this.shadowR = this.savedShadowR;
        this.shadowG = this.savedShadowG;
        this.shadowB = this.savedShadowB;
        this.shadowA = this.savedShadowA;
        this.outlineAlpha = this.savedOutlineAlpha;
        this.outlineColor = this.savedOutlineColor;
        this.outlineR = this.savedOutlineR;
        this.outlineG = this.savedOutlineG;
        this.outlineB = this.savedOutlineB;
        this.outlineA = this.savedOutlineA;
        this.tintColor = this.savedTintColor;
        this.tintR = this.savedTintR;
        this.tintG = this.savedTintG;
        this.tintB = this.savedTintB;
        this.tintA = this.savedTintA;
        this.color = this.savedColor;
        this.colorR = this.savedColorR;
        this.colorG = this.savedColorG;
        this.colorB = this.savedColorB;
        this.alphaScale = this.savedAlphaScale;
        // The viewport is recomputed and sent to GL only when the rect actually changed, avoiding
        // a GL call on every restore.
        if (this.posX != this.savedPosX || this.posY != this.savedPosY || this.width != this.savedWidth || this.height != this.savedHeight) {
            this.posX = this.savedPosX;
            this.posY = this.savedPosY;
            this.width = this.savedWidth;
            this.height = this.savedHeight;
            this.setRect(this.posX, this.posY, this.width, this.height);
        }
        this.clipman = this.savedClipman;
        this.clipManX = this.savedClipManX;
        this.clipManY = this.savedClipManY;
        this.clipManRotate = this.savedClipManRotate;
        this.clipManScaleX = this.savedClipManScaleX;
        this.clipManScaleY = this.savedClipManScaleY;
        this.reserveX = this.savedReserveX;
        this.reserveY = this.savedReserveY;
        this.reserveZ = this.savedReserveZ;
        this.reserveW = this.savedReserveW;
        this.cameraAngleX = this.savedCameraAngleX;
        this.cameraAngleY = this.savedCameraAngleY;
        this.reserveR = this.savedReserveR;
        this.reserveG = this.savedReserveG;
        this.reserveB = this.savedReserveB;
        this.reserveA = this.savedReserveA;
    }

    /**
     * Uses the design size as the orientation hint, so a landscape design gives 1024x640 output.
     */
    public String saveScreenshot(final String s) {
        return this.saveScreenshotSized(s, this.designWidth, this.designHeight);
    }

    /**
     * Reads the view area from the bound framebuffer (rescaled to 1024 while an FBO is active),
     * resamples it into a vertically flipped 1024x1024 image, scales that to 1024x640 or 640x1024
     * depending on whether width > height, and writes a JPEG at quality 100 into the public
     * Pictures directory. Returns the full path, or null if the file cannot be opened.
     */
    public String saveScreenshotSized(String s, final int width, final int height) {
        int readX = (int)this.viewX;
        int readY = (int)this.viewY;
        int readWidth = (int)this.viewW;
        int readHeight = (int)this.viewH;
        // While drawing into the framebuffer, surface coordinates are rescaled to its 1024 size:
        // viewW 960 on a 960-wide surface reads 1024 pixels.
        if (this.isFboActive()) {
            readX = readX * 1024 / this.viewWidth;
            readY = readY * 1024 / this.viewHeight;
            readWidth = readWidth * 1024 / this.viewWidth;
            readHeight = readHeight * 1024 / this.viewHeight;
        }
        final byte[] pixelBytes = this.pixelBytes;
        final int[] pixelInts = this.pixelInts;
        final ByteBuffer pixelBuffer = this.pixelBuffer;
        ((Buffer) pixelBuffer).position(0);
        // Reads tightly packed RGBA bytes starting at the bottom row, as GL stores them.
        if (this.glVersion == 2) {
            GLES20.glReadPixels(readX, readY, readWidth, readHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        }
        else {
            this.gl.glReadPixels(readX, readY, readWidth, readHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
        }
        pixelBuffer.get(pixelBytes, 0, pixelBytes.length);
        final Bitmap screenBitmap = this.screenBitmap;
        // resample the RGBA read-back into a flipped 1024x1024 ARGB image
        for (int i = 0; i < 1024; ++i) {
            // Nearest-neighbor resample: destination row i reads source row readHeight * i / 1024,
            // so with readHeight 720 row 512 reads source row 360; rows are written from the
            // bottom up to undo GL's bottom-up order.
            final int rowStart = readWidth * (readHeight * i / 1024);
            int l = (1024 - i - 1) * 1024;
            int n = rowStart;
            for (int n2 = 0; n2 < 1024; ++n2) {
                // Reorders the RGBA bytes into an ARGB int, with alpha in the top byte.
                final int rgb = pixelBytes[(n << 2) + 2] & 0xFF | (pixelBytes[(n << 2) + 1] & 0xFF) << 8 | (pixelBytes[(n << 2) + 0] & 0xFF) << 16;
                pixelInts[l] = (pixelBytes[(n << 2) + 3] & 0xFF) << 24 | rgb;
                n = readWidth * n2 / 1024 + rowStart;
                ++l;
            }
        }
        // screenBitmap is RGB_565, so the alpha gathered above is dropped here.
        screenBitmap.setPixels(pixelInts, 0, 1024, 0, 0, 1024, 1024);
        this.shotWidth = width;
        this.shotHeight = height;
        Bitmap scaledBitmap;
        // width and height only choose the orientation; the output size is always 1024x640 or
        // 640x1024.
        if (width > height) {
            scaledBitmap = Bitmap.createScaledBitmap(screenBitmap, 1024, 640, true);
        }
        else {
            scaledBitmap = Bitmap.createScaledBitmap(screenBitmap, 640, 1024, true);
        }
        File dateFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A name with slashes puts its folder part under Pictures: "shots/day1" saves day1.jpeg in
        // Pictures/shots, and a leading slash is not doubled.
        if (s.lastIndexOf("/") != -1) {
            if (s.indexOf("/") == 0) {
                dateFileName = new File(String.valueOf(dateFileName.toString()) + s.substring(0, s.lastIndexOf("/")));
            }
            else {
                dateFileName = new File(String.valueOf(dateFileName.toString()) + "/" + s.substring(0, s.lastIndexOf("/")));
            }
            s = s.substring(s.lastIndexOf("/") + 1);
        }
        if (!dateFileName.exists()) {
            dateFileName.mkdirs();
        }
        // The ".jpeg" extension is always appended to the name.
        final String string = String.valueOf(dateFileName.toString()) + "/" + s + ".jpeg";
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(string);
        }
        catch (FileNotFoundException ex3) {
            Log.e("FileNotFoundException", "DirectScreenShot()");
            return null;
        }
        if (fileOutputStream != null) {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            try {
                fileOutputStream.close();
            }
            catch (IOException ex) {}
        }
        // Only the scaled copy is recycled; screenBitmap stays for getScreenBitmap.
        scaledBitmap.recycle();
        return string;
    }

    public Bitmap getScreenBitmap() {
        return this.screenBitmap;
    }

    public int getSavedWidth() {
        return this.shotWidth;
    }

    public int getSavedHeight() {
        return this.shotHeight;
    }

    /**
     * Changes the design size and rescales the current rect proportionally: a rect at x 10 becomes
     * x 20 when the design width goes from 480 to 960.
     */
    public void resize(final int n, final int n2) {
        final int oldWidth = this.designWidth;
        final int oldHeight = this.designHeight;
        this.designWidth = n;
        this.designHeight = n2;
        this.setRect(this.posX * n / oldWidth, this.posY * n2 / oldHeight, this.width * n / oldWidth, this.height * n2 / oldHeight);
    }

    /**
     * Re-sends the blend pair for the current blendMode (same table as the draw methods) without
     * drawing, through the cache so GL is called only on a change.
     */
    public void refreshBlend() {
        int dstBlend = 771;
        int srcBlend = 1;
        if (this.glVersion == 2) {
            if (this.blendEnabled) {
                if (this.blendMode == 4) {
                    srcBlend = 774;
                }
                else if (this.blendMode == 8) {
                    dstBlend = 1;
                }
                else if (this.blendMode == 3) {
                    srcBlend = 775;
                    dstBlend = 1;
                }
                else if (this.blendMode == 1) {
                    dstBlend = 769;
                }
                else if (this.blendMode == 2) {
                    srcBlend = 774;
                }
            }
            if (this.currentSrcBlend != srcBlend || this.currentDstBlend != dstBlend) {
                this.currentSrcBlend = srcBlend;
                this.currentDstBlend = dstBlend;
                GLES20.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
            }
        }
        else {
            if (this.blendEnabled) {
                if (this.blendMode == 4) {
                    srcBlend = 774;
                }
                else if (this.blendMode == 8) {
                    dstBlend = 1;
                }
                else if (this.blendMode == 3) {
                    dstBlend = 1;
                    srcBlend = 775;
                }
                else if (this.blendMode == 1) {
                    dstBlend = 769;
                }
                else if (this.blendMode == 2) {
                    srcBlend = 774;
                }
            }
            if (this.currentSrcBlend != srcBlend || this.currentDstBlend != dstBlend) {
                this.currentSrcBlend = srcBlend;
                this.currentDstBlend = dstBlend;
                this.gl.glBlendFunc(this.currentSrcBlend, this.currentDstBlend);
            }
        }
    }

    /**
     * Turns depth testing on or off for the active API; applyOrtho also turns it off.
     */
    public void setDepthTest(final boolean b) {
        if (this.glVersion == 2) {
            if (b) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            }
            else {
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }
        }
        else if (b) {
            this.gl.glEnable(GL10.GL_DEPTH_TEST);
        }
        else {
            this.gl.glDisable(GL10.GL_DEPTH_TEST);
        }
    }

    public void setDepthMask(final boolean b) {
        if (this.glVersion == 2) {
            GLES20.glDepthMask(b);
        }
        else {
            this.gl.glDepthMask(b);
        }
    }

    public void setStencilTest(final boolean b) {
        if (this.glVersion == 2) {
            if (b) {
                GLES20.glEnable(GLES20.GL_STENCIL_TEST);
            }
            else {
                GLES20.glDisable(GLES20.GL_STENCIL_TEST);
            }
        }
        else if (b) {
            this.gl.glEnable(GL10.GL_STENCIL_TEST);
        }
        else {
            this.gl.glDisable(GL10.GL_STENCIL_TEST);
        }
    }

    /**
     * Stores the pair for code outside this class to read; processString clears it around inline
     * images.
     */
    public void setPendingTexture(final int pendingTexId, final FrameListener pendingTexSource) {
        this.pendingTexId = pendingTexId;
        this.pendingTexSource = pendingTexSource;
    }

    public void clearPendingTexture() {
        this.pendingTexId = -1;
        this.pendingTexSource = null;
    }

    /**
     * 0 turns billboarding off, 2 faces the camera yaw and any other nonzero value faces yaw and
     * pitch.
     */
    public void setEffectMode(final int effectMode) {
        this.effectMode = effectMode;
    }

    public void resetEffectMode() {
        this.effectMode = 0;
    }

    /**
     * Fills the array with rotations about X by minus the pitch, then about Y by minus the yaw,
     * each first negated when strictly between 90 and 270, the same adjustment billboard sprites
     * use.
     */
    public void buildCameraMatrix(final float[] array) {
        final float pitch = this.cameraPitch;
        final float yaw = this.cameraYaw;
        final float n = yaw > 90.0f && yaw < 270.0f ? -yaw : yaw;
        final float n2 = pitch > 90.0f && pitch < 270.0f ? -pitch : pitch;
        Matrix.setIdentityM(array, 0);
        Matrix.rotateM(array, 0, -n2, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(array, 0, -n, 0.0f, 1.0f, 0.0f);
    }

    public void beginFbo() {
        this.startFbo(true);
    }

    /**
     * Redirects drawing into a 1024x1024 framebuffer with fboTexture as color and a 16-bit depth
     * renderbuffer, creating the objects on first use. A failed completeness check deletes the
     * buffers and tries once more; a second failure logs the status, calls endFbo and returns
     * false. The argument chooses whether the target is cleared.
     */
    public boolean startFbo(final boolean b) {
        boolean result = true;
        // Set before the loop so resetViewport below uses the 1024x1024 mapping; endFbo clears it
        // again on failure.
        this.fboActive = true;
        int glIs = 0;
        int attempt = 0;
        while (attempt < 2) {
            // Existing names are rebound and the depth attachment is re-applied; otherwise new
            // names are generated with storage sized to match the color texture.
            if (this.fboIds[0] != -1 && this.fboIds[1] != -1) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboIds[0]);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.fboIds[1]);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.fboIds[1]);
            }
            else {
                // Writes the new framebuffer name into fboIds[0] and the renderbuffer name into
                // fboIds[1].
                GLES20.glGenFramebuffers(1, this.fboIds, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboIds[0]);
                GLES20.glGenRenderbuffers(1, this.fboIds, 1);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.fboIds[1]);
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 1024, 1024);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.fboIds[1]);
            }
            // Both textures are allocated once per context and reused by later calls.
            if (this.fboTexture.textureId == -1) {
                this.fboTexture.allocate(1024, 1024);
                this.fboTexture.setRenderTarget(true);
            }
            if (this.backFboTexture.textureId == -1) {
                this.backFboTexture.allocate(1024, 1024);
                this.backFboTexture.setRenderTarget(true);
            }
            // Standard GL enum values: 36160 is GL_FRAMEBUFFER, 36064 GL_COLOR_ATTACHMENT0 and
            // 3553 GL_TEXTURE_2D.
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.fboTexture.textureId, 0);
            glIs = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // 36053 is GL_FRAMEBUFFER_COMPLETE. On the first failure the names are deleted and set
            // to -1, so the next pass generates new ones; the second failure ends the loop.
            if (glIs != 36053) {
                // after the first failure, drop the buffers and retry once
                if (++attempt == 1 && this.fboIds != null) {
                    if (this.fboIds[0] != -1) {
                        GLES20.glDeleteFramebuffers(1, this.fboIds, 0);
                        this.fboIds[0] = -1;
                    }
                    if (this.fboIds[1] != -1) {
                        GLES20.glDeleteRenderbuffers(1, this.fboIds, 1);
                        this.fboIds[1] = -1;
                    }
                }
                continue;
            }
            // Resets culling, depth and blending as in setupGlState and syncs the blend cache with
            // the pair just sent.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_FRONT);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            this.currentSrcBlend = 1;
            this.currentDstBlend = 771;
            GLES20.glDepthMask(true);
            // Puts the viewport on the framebuffer's scaled view area.
            this.resetViewport();
            if (b) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            }
            return result;
        }
        // Reached only after both attempts fail.
        Log.e("Gl2dDraw", "Create FBO Error : " + glIs + " :: " + this.fboIds[0] + ", " + this.fboIds[1]);
        this.endFbo();
        result = false;
        return result;
    }

    /**
     * Returns drawing to the window: it unbinds the framebuffer and renderbuffer, puts the
     * viewport back on the view area and clears the window's color and depth, so anything already
     * on screen is erased.
     */
    public void endFbo() {
        this.fboActive = false;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        this.resetViewport();
        // The clear happens on every call, including the failure path of startFbo.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public Texture getFboTexture() {
        return this.fboTexture;
    }

    public boolean isFboActive() {
        return this.fboActive;
    }

    /**
     * Composites the framebuffer onto the screen: it ends the framebuffer, sets the view area to
     * the whole surface, draws fboTexture over the full design space, then starts a new cleared
     * framebuffer. The view area stays at the full surface afterwards.
     */
    public void flushFbo() {
        if (this.isFboActive()) {
            // The texture's rows come out upside down in design coordinates, so the vertical flip
            // is on for this one draw and turned off at the end.
            this.enableFlipY();
            this.endFbo();
            this.setViewportRect(0.0f, 0.0f, this.viewWidth, this.viewHeight);
            // A 1024x1024 source region samples the whole framebuffer texture, stretched to the
            // design size.
            this.drawTextureRegion(this.getFboTexture(), 0.0f, 0.0f, this.designWidth, this.designHeight, 0, 0.0f, 0.0f, 1024.0f, 1024.0f);
            this.beginFbo();
            this.disableFlipY();
        }
    }
}
