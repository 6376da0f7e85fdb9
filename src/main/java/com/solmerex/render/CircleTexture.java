/*
 * Draws a textured quad whose texture is a white near-full disc painted into a 512x512 bitmap. It
 * uses either GLES 2.0 or the older GL10 interface, chosen by gl2d.glVersion. The constructor
 * builds zeroed vertex and fixed texture-coordinate buffers, setVertices places the four corners,
 * and draw creates the texture on first use through the matching API. textureMode records which
 * API made the texture, so deleteTexture frees it through the same one. dispose frees the texture
 * and drops the buffers.
 */
package com.solmerex.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * 向量图形绘制
 */
public class CircleTexture extends GlBufferFactory {
    /**
     * Twelve floats holding four corners of x, y, z each, with y stored negated by setVertices.
     */
    private float[] vertices; // vertex array . 顶点数组

    private FloatBuffer vertexBuffer; // 顶点Buffer

    private FloatBuffer texCoordBuffer; // 纹理坐标Buffer

    /**
     * -1 means no texture exists yet. draw creates one when it sees -1, and deleteTexture sets it
     * back so the next draw recreates it.
     */
    public int textureId = -1;

    // 纹理创建时所用的渲染模式（1: GL10, 2: GLES20）
    private int textureMode;

    /**
     * Static, so it holds the GL10 from the latest GL10 draw or createTexture(GL10) call of any
     * instance. deleteTexture uses it in GL10 mode.
     */
    private static GL10 gl; // 旧版OpenGL接口，删除纹理时使用

    // 着色器访问句柄
    private static int mvpMatrixHandle;
    /**
     * Like the other handles, this is shared by every instance and looked up again on each GLES
     * 2.0 draw, so no value is carried from one draw to the next.
     */
    private static int positionHandle;
    private static int colorHandle;
    private static int texCoordHandle;
    private static int textureHandle;

    public CircleTexture() {
        initBuffers();
    }

    // 初始化顶点缓冲
    private void initBuffers() {
        // All four corners start at the origin, so nothing visible is drawn until setVertices is
        // called.
        vertices = new float[] {
                0.0f, 0.0f, 0.0f,
                0.0f, -0.0f, 0.0f,
                0.0f, -0.0f, 0.0f,
                0.0f, -0.0f, 0.0f
        };

        vertexBuffer = createFloatBuffer(vertices);

        // These are paired in order with the four corners: corner 1 gets (0,0), 2 gets (1,0), 3
        // gets (0,1) and 4 gets (1,1). Under a triangle strip, corners 1-2-3 and 2-3-4 form the
        // two triangles. Corners 1 and 2 along one edge and 3 and 4 along the opposite edge
        // therefore cover the quad without a twist.
        float[] texCoords = new float[] {
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };
        texCoordBuffer = createFloatBuffer(texCoords);
    }

    /**
     * Each y is stored negated, as in the other shapes of this package, while x and z pass through
     * unchanged.
     */
    public void setVertices(float x1, float y1, float z1,
                            float x2, float y2, float z2, float x3, float y3, float z3, float x4,
                            float y4, float z4) {
        vertices[0] = x1;
        vertices[1] = -y1;
        vertices[2] = z1;
        vertices[3] = x2;
        vertices[4] = -y2;
        vertices[5] = z2;
        vertices[6] = x3;
        vertices[7] = -y3;
        vertices[8] = z3;
        vertices[9] = x4;
        vertices[10] = -y4;
        vertices[11] = z4;

        // put writes from the buffer's current position, so position is reset to 0 so that the
        // next put and GL's read both start at the first float.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    // Draw the shape
    public void draw(Gl2dDraw gl2d) {
        // Any glVersion other than 2 takes the GL10 path.
        if (gl2d.glVersion == 2) { // GLES 2.0
            // Add program to OpenGL ES environment
            int programObject = ShaderPrograms.texturedProgram;
            GLES20.glUseProgram(programObject);

            // 如果纹理还没有创建，则进行创建
            if (textureId == -1) {
                createTexture();
            }

            // 绑定二维纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Texture unit 0 matches the value later written to uTexture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            // get handle to vertex shader's vPosition member
            mvpMatrixHandle = GLES20.glGetUniformLocation(programObject, "uMVPMatrix");
            colorHandle = GLES20.glGetUniformLocation(programObject, "uColor");
            positionHandle = GLES20.glGetAttribLocation(programObject, "aPosition");
            texCoordHandle = GLES20.glGetAttribLocation(programObject, "aTexCoord");
            textureHandle = GLES20.glGetUniformLocation(programObject, "uTexture");
            // Prepare the triangle coordinate data
            GLES20.glVertexAttribPointer(positionHandle, 3,
                    GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Prepare the texture coordinate data
            GLES20.glVertexAttribPointer(texCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            // Apply the projection and view transformation
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, gl2d.viewProjectionMatrix, 0);
            // The fill colour from gl2d goes to uColor alongside the texture.
            GLES20.glUniform4fv(colorHandle, 1, gl2d.fillRgba, 0);
            // Render
            GLES20.glUniform1i(textureHandle, 0);
            // Four vertices as a triangle strip give the two triangles of the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        } else {
            // Kept in the static field so deleteTexture can later reach this GL10 instance.
            gl = gl2d.gl;
            // 如果纹理还没有创建，则进行创建
            if (textureId == -1) {
                createTexture(gl);
            }

            // 绑定贴图
            if (!gl2d.textureEnabled) {
                // gl2d.textureEnabled caches the GL_TEXTURE_2D state shared with the untextured
                // shapes, which clear it. glEnable is issued only when the cached state is off.
                gl2d.textureEnabled = true;
                gl.glEnable(GL10.GL_TEXTURE_2D);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

            // 设置顶点和纹理坐标指针
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

            // 开始绘制
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    // 根据形状和颜色创建一个纹理
    public void createTexture() {
        // Recorded before the id check, so deleteTexture uses the GLES 2.0 delete call.
        textureMode = 2;

        // Does nothing when a texture already exists.
        if (textureId == -1) {
            // 设备无关位图背景
            Bitmap backImage = Bitmap.createBitmap(512, 512,
                    Bitmap.Config.ARGB_8888);

            // Skips all texture setup if no bitmap came back.
            if (null != backImage) {
                // 创建画布
                Canvas canvas = new Canvas(backImage);

                // 初始化画笔
                Paint p = new Paint();
                // 预先设置纹理颜色
                p.setColor(Color.rgb(255, 255, 255));

                // Paint's default fill style with useCenter false fills the region between a
                // 359-degree arc over the full 512x512 bounds and its chord. This leaves a
                // near-complete white disc on the bitmap's initially transparent pixels.
                RectF re = new RectF(0, 0, 512, 512);
                canvas.drawArc(re, 0, 359, false, p);

                // glGenTextures writes one new name into textures[0].
                int[] textures = new int[1];
                // Generate Texture.
                GLES20.glGenTextures(1, textures, 0);
                // 获取名称
                textureId = textures[0];
                // 绑定名称
                GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
                // 设置过滤模式
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                // Linear filtering for both minification and magnification smooths the disc edge
                // when the quad is scaled.
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                // 设置拉伸模式
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                // Clamping on both axes keeps edge texels from wrapping in from the opposite side.
                GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                // 加载纹理
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backImage, 0);
                // texImage2D has already copied the pixels into GL, so the bitmap is recycled at
                // once to free its memory.
                backImage.recycle();
            }
        }
    }

    // 根据形状和颜色创建一个纹理
    public void createTexture(GL10 gl2) {
        // Same bitmap and texture setup as createTexture(), but done through the given GL10 and
        // recorded as mode 1.
        textureMode = 1;

        if (textureId == -1) {
            // 设备无关位图背景
            Bitmap backImage = Bitmap.createBitmap(512, 512,
                    Bitmap.Config.ARGB_8888);

            if (null != backImage) {
                // 创建画布
                Canvas canvas = new Canvas(backImage);

                // 初始化画笔
                Paint p = new Paint();
                // 预先设置纹理颜色
                p.setColor(Color.rgb(255, 255, 255));

                RectF re = new RectF(0, 0, 512, 512);
                canvas.drawArc(re, 0, 359, false, p);

                // Stored statically for deleteTexture's GL10 branch.
                gl = gl2;
                int[] textures = new int[1];
                // Generate Texture.
                gl.glGenTextures(1, textures, 0);
                // 获取名称
                textureId = textures[0];
                // 绑定名称
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
                // 设置过滤模式
                gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                // 设置拉伸模式
                gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                // 加载纹理
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backImage, 0);
                backImage.recycle();
            }
        }
    }

    // Destroy display resources used
    // by the shape
    public void deleteTexture() {
        // Deletes through the API that created the texture. Mode 1 and the unset value 0 both take
        // the GL10 branch.
        if (textureMode == 2) {
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, IntBuffer.wrap(new int[] { textureId }));
                // Reset so that a later draw creates a fresh texture.
                textureId = -1;
            }
        } else {
            if (textureId != -1) {
                gl.glDeleteTextures(1, IntBuffer.wrap(new int[] { textureId }));
                textureId = -1;
            }
        }
    }

    // Release any other resources
    public void dispose() {
        // The buffers are null after this, so the instance must not be drawn again.
        deleteTexture();
        vertexBuffer = null;
        texCoordBuffer = null;
        vertices = null;
    }
}
