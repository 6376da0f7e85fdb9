/*
 * Draws a colour-graded band between two circles as a triangle strip, alternating one vertex on
 * the first circle with one on the second. The constructor sizes the arrays and buffers for the
 * fixed segment count. updateRing refills positions and per-vertex colours on each call, using
 * gl2d's camera matrix to orient the offsets. draw sends the data through GLES 2.0 or GL10 with
 * smooth shading, and release drops the arrays and buffers.
 */
package com.solmerex.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.solmerex.util.MathUtil;

/**
 * 向量图形绘制
 */
public class ColoredCircle extends GlBufferFactory {
    private float[] vertices; // vertex array . 顶点数组
    /**
     * Four floats per vertex and two vertices per segment. initRing leaves them at zero; only
     * updateRing fills them.
     */
    private float[] colors; // 定点数组对应的颜色数组

    private FloatBuffer vertexBuffer; // 顶点Buffer

    private FloatBuffer colorBuffer; // 颜色Buffer

    // 圆环等分段数
    private int segments = 8;

    // 着色器访问句柄
    private static int mvpMatrixHandle;
    private static int positionHandle;
    private static int colorHandle;

    public ColoredCircle() {
        initRing(0, 0, 0, 0, 0, 0, 0, 0);
    }

    // 初始化顶点缓冲
    private void initRing(float x1, float y1, float z1, float width, float x2, float y2, float z2, float height) {
        // With 8 segments this gives 16 vertices, so 48 position floats and 64 colour floats.
        int count = segments;
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        vertices = new float[count * 2 * 3];
        colors = new float[count * 2 * 4]; // 每个顶点4个颜色值
        // 根据等分数量设定圆环的顶点坐标
        for (int i = 0; i < count; ++i) {
            // The arithmetic is integer before conversion to float. With count 8, i = 1 gives
            // 360/7 = 51 and i = 7 gives 360, so the last pair lands back on the starting angle
            // and closes the ring.
            float angle = i * 360 / (count - 1);
            int index3 = i * 6; // 每段6个坐标值
            // Each segment stores a first-circle vertex around (x1, y1) at half width, then a
            // second-circle vertex around (x2, y2) at half height. The angle is split through
            // MathUtil and y is negated.
            vertices[index3] = x1 + MathUtil.yComponent(angle, halfWidth);
            vertices[index3 + 1] = -y1 - MathUtil.xComponent(angle, halfWidth);
            vertices[index3 + 2] = z1;
            vertices[index3 + 3] = x2 + MathUtil.yComponent(angle, halfHeight);
            vertices[index3 + 4] = -y2 - MathUtil.xComponent(angle, halfHeight);
            vertices[index3 + 5] = z2;
        }

        // The buffers take their capacity from these arrays, which updateRing later overwrites in
        // place without resizing.
        vertexBuffer = createFloatBuffer(vertices);
        colorBuffer = createFloatBuffer(colors);
    }

    /**
     * These scratch matrices are shared by every instance, and each updateRing call overwrites
     * them.
     */
    private static float[] bodyMatrix = new float[16];// 相机矩阵
    private static float[] positionMatrix = new float[16];// 顶点矩阵
    /**
     * color1 and color2 must each hold at least four floats.
     */
    public void updateRing(float x1, float y1, float z1, float width, float[] color1, float x2, float y2, float z2, float height, float[] color2, Gl2dDraw gl2d) {
        int count = segments;
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // The camera matrix is rebuilt on every call, so the offsets follow the current view.
        gl2d.buildCameraMatrix(bodyMatrix);
        // 根据等分数量设定圆环的顶点坐标及其颜色
        for (int i = 0; i < count; ++i) {
            float angle = i * 360 / (count - 1);
            int index3 = i * 6; // 每段6个坐标值
            int index4 = i * 8;
            // 顶点计算
            Matrix.translateM(positionMatrix, 0, bodyMatrix, 0, MathUtil.yComponent(angle, halfWidth), -MathUtil.xComponent(angle, halfWidth), 0);
            vertices[index3] = positionMatrix[12] + x1;
            // Only the centre's y is negated here, because the offset's y was already negated in
            // the translateM call.
            vertices[index3 + 1] = -y1 + positionMatrix[13];
            vertices[index3 + 2] = positionMatrix[14] + z1;
            colors[index4] = color1[0];
            colors[index4 + 1] = color1[1];
            colors[index4 + 2] = color1[2];
            colors[index4 + 3] = color1[3];
            Matrix.translateM(positionMatrix, 0, bodyMatrix, 0, MathUtil.yComponent(angle, halfHeight), -MathUtil.xComponent(angle, halfHeight), 0);
            vertices[index3 + 3] = positionMatrix[12] + x2;
            vertices[index3 + 4] = -y2 + positionMatrix[13];
            vertices[index3 + 5] = positionMatrix[14] + z2;
            colors[index4 + 4] = color2[0];
            colors[index4 + 5] = color2[1];
            colors[index4 + 6] = color2[2];
            colors[index4 + 7] = color2[3];
        }

        // Rewound to position 0 after each put, because GL reads from the current position.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        // 更新颜色缓冲
        colorBuffer.put(colors);
        colorBuffer.position(0);
    }

    // Draw the shape
    public void draw(Gl2dDraw gl2d) {
        // 透明度（当前未使用）
        float alpha = gl2d.alphaScale*gl2d.drawAlpha/255f;
        // Blend state is refreshed through gl2d before either path draws.
        gl2d.refreshBlend();

        if (gl2d.glVersion == 2) { // GLES 2.0
            // Add program to OpenGL ES environment
            int programObject = ShaderPrograms.vertexColorProgram;
            GLES20.glUseProgram(programObject);

            // get handle to vertex shader's vPosition member
            mvpMatrixHandle = GLES20.glGetUniformLocation(programObject, "uMVPMatrix");
            positionHandle = GLES20.glGetAttribLocation(programObject, "aPosition");
            // Colour comes from a per-vertex attribute here, not from a uniform as in the
            // single-colour shapes.
            colorHandle = GLES20.glGetAttribLocation(programObject, "aColor");

            // Prepare the triangle coordinate data
            GLES20.glVertexAttribPointer(positionHandle, 3,
                    GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // 设定顶点颜色
            GLES20.glVertexAttribPointer(colorHandle, 4,
                    GLES20.GL_FLOAT, false, 0, colorBuffer);
            GLES20.glEnableVertexAttribArray(colorHandle);

            // Apply the projection and view transformation
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, gl2d.viewProjectionMatrix, 0);
            // Render
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        } else {
            GL10 gl = gl2d.gl;
            // Texturing is turned off and the change is recorded in gl2d, so a textured shape
            // re-enables it on its next draw.
            if (gl2d.textureEnabled) {
                gl2d.textureEnabled = false;
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            //  设定旧模式的顶点颜色
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            // Smooth shading blends the two colours across the band. The model is set back to flat
            // afterwards, so later GL10 draws see flat shading.
            gl.glShadeModel(GL10.GL_SMOOTH);
            // vertices.length / 3 is 16 for 8 segments.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
            gl.glShadeModel(GL10.GL_FLAT);
        }
    }

    // Release any other resources
    public void release() {
        // The arrays and buffers are null afterwards, so updateRing and draw must not be called
        // again.
        vertexBuffer = null;
        vertices = null;
        colorBuffer = null;
        colors = null;
    }
}
