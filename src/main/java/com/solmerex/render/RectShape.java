/*
 * Draws a solid quad in gl2d's fill colour as a four-vertex triangle strip, through GLES 2.0 or
 * GL10. It starts as a zero-size rectangle at the origin and takes its corners from setVertices.
 */
package com.solmerex.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * 向量图形绘制
 */
public class RectShape extends GlBufferFactory {
    private float[] vertices; // vertex array . 顶点数组

    private FloatBuffer vertexBuffer; // 顶点Buffer

    // 着色器访问句柄
    private static int mvpMatrixHandle;
    private static int positionHandle;
    private static int colorHandle;

    public RectShape() {
        initVertices(0, 0, 0, 0);
    }

    // 初始化顶点缓冲
    private void initVertices(int x, int y, int width, int height) {
        vertices = new float[] {
                x, -y, 0,
                x + width, -y, 0,
                x, -y - height, 0,
                x + width, -y - height, 0
        };

        vertexBuffer = createFloatBuffer(vertices);
    }
    
    /**
     * Corners are drawn as a strip, 1-2-3 then 2-3-4, so corners 3 and 4 must lie on the edge
     * opposite 1 and 2. Each y is stored negated.
     */
    public void setVertices(float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            float x3, float y3, float z3,
                            float x4, float y4, float z4) {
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
        // Rewound after put so that the next put and GL's read start at the first float.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    // Draw the shape
    public void draw(Gl2dDraw gl2d) {
        if (gl2d.glVersion == 2) { // GLES 2.0
            // Add program to OpenGL ES environment
            int programObject = ShaderPrograms.colorProgram;
            GLES20.glUseProgram(programObject);

            // get handle to vertex shader's vPosition member
            mvpMatrixHandle = GLES20.glGetUniformLocation(programObject, "uMVPMatrix");
            colorHandle = GLES20.glGetUniformLocation(programObject, "uColor");
            positionHandle = GLES20.glGetAttribLocation(programObject, "aPosition");

            // Prepare the triangle coordinate data
            GLES20.glVertexAttribPointer(positionHandle, 3,
                    GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Apply the projection and view transformation
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, gl2d.viewProjectionMatrix, 0);
            // The whole quad takes a single colour from gl2d.fillRgba.
            GLES20.glUniform4fv(colorHandle, 1, gl2d.fillRgba, 0);
            // Render
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        } else {
            GL10 gl = gl2d.gl;
            // Texturing is switched off and the cached flag cleared, so a textured quad re-enables
            // it on its next draw.
            if (gl2d.textureEnabled) {
                gl2d.textureEnabled = false;
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            // 开始绘制
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    // Release any other resources
    public void release() {
        // The buffers are null afterwards, so the shape must not be drawn again.
        vertexBuffer = null;
        vertices = null;
    }
}
