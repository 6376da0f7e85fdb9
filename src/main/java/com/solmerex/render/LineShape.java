/*
 * Draws one line segment between two points through GLES 2.0 or GL10, chosen by gl2d.glVersion.
 * The vertex buffer is built once and rewritten by setVertices. draw may swap in another shader
 * program from gl2d before setting the colour and matrix uniforms.
 */
package com.solmerex.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 向量图形绘制
 */
public class LineShape extends GlBufferFactory {
    private float[] vertices; // vertex array . 顶点数组

    private FloatBuffer vertexBuffer; // 顶点Buffer

    private int vertexCount;

    // 着色器访问句柄
    private static int mvpMatrixHandle;
    private static int positionHandle;
    private static int colorHandle;

    public LineShape() {
        initVertices(0, 0, 0, 0, 0, 0);
    }

    // 初始化顶点缓冲
    private void initVertices(float x1, float y1, float z1, float x2, float y2, float z2) {
        // Six floats for the two endpoints, with y stored negated as setVertices also does.
        vertices = new float[] {
                x1, -y1, z1,
                x2, -y2, z2
        };

        vertexBuffer = createFloatBuffer(vertices);
        // Fixed at two, from which GL_LINES draws exactly one segment.
        vertexCount = 2;
    }
    
    public void setVertices(float x1, float y1, float z1, float x2, float y2, float z2) {
        vertices[0] = x1;
        vertices[1] = -y1;
        vertices[2] = z1;
        vertices[3] = x2;
        vertices[4] = -y2;
        vertices[5] = z2;
        // Rewound after put so that GL reads from the first float.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    // Draw the shape
    public void draw(Gl2dDraw gl2d) {
        if (gl2d.glVersion == 2) { // GLES 2.0
            // Add program to OpenGL ES environment
            int programObject = ShaderPrograms.colorProgram;
            // When gl2d.pendingTexId is not -1, it is used as the program object instead of
            // colorProgram, and pendingTexSource is applied to it if set. That program must expose
            // uMVPMatrix, uColor and aPosition, because the same lookups follow.
            if (gl2d.pendingTexId != -1) {
                programObject = gl2d.pendingTexId;
                GLES20.glUseProgram(programObject);
                if (gl2d.pendingTexSource != null) {
                    gl2d.pendingTexSource.apply(programObject);
                }
            } else {
                GLES20.glUseProgram(programObject);
            }

            // get handle to vertex shader's vPosition member
            mvpMatrixHandle = GLES20.glGetUniformLocation(programObject, "uMVPMatrix");
            colorHandle = GLES20.glGetUniformLocation(programObject, "uColor");
            positionHandle = GLES20.glGetAttribLocation(programObject, "aPosition");
            
            // Prepare the line coordinate data
            GLES20.glVertexAttribPointer(positionHandle, 3,
                    GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Apply the projection and view transformation
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, gl2d.viewProjectionMatrix, 0);
            // The line's colour comes from gl2d.fillRgba as a uniform.
            GLES20.glUniform4fv(colorHandle, 1, gl2d.fillRgba, 0);
            // Render
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
        } else {
            GL10 gl = gl2d.gl;
            // The GL10 path turns texturing off and records that in gl2d, so a textured shape
            // re-enables it next time.
            if (gl2d.textureEnabled) {
                gl2d.textureEnabled = false;
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glDrawArrays(GL10.GL_LINES, 0, vertexCount);
        }
    }

    // Release any other resources
    public void release() {
        // The buffer is null after release, so the line must not be drawn again.
        vertexBuffer = null;
        vertices = null;
    }
}
