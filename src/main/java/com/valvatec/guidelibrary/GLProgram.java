package com.valvatec.guidelibrary;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The GLES 2.0 program that draws one planar YUV (I420) frame: three luminance textures (Y at full
 * size, U and V at half width and half height) are turned into RGB by the fragment shader on a
 * quad drawn as a triangle strip.
 * <p>
 * buildProgram, buildTextures and drawFrame must run on the GL thread; createBuffers only fills a
 * Java buffer, so GLFrameRenderer may call it from the stream's thread.
 */
public class GLProgram {
    private static final String TAG = "GLProgram";

    /**
     * The whole view: bottom-left, bottom-right, top-left, top-right as x, y pairs.
     */
    public static float[] squareVertices = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,};

    /**
     * Texture coordinates in the order of the vertices. The frame's first row is t = 0, so t = 1
     * goes to the bottom of the quad and the picture stands upright.
     */
    private static final float[] coordVertices = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,};

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n"
                    + "attribute vec2 a_texCoord;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "    gl_Position = vPosition;\n"
                    + "    tc = a_texCoord;\n"
                    + "}\n";

    /**
     * Full-range BT.601: U and V are centred on 0.5.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D tex_y;\n"
                    + "uniform sampler2D tex_u;\n"
                    + "uniform sampler2D tex_v;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "    float y = texture2D(tex_y, tc).r;\n"
                    + "    float u = texture2D(tex_u, tc).r - 0.5;\n"
                    + "    float v = texture2D(tex_v, tc).r - 0.5;\n"
                    + "    float r = y + 1.402 * v;\n"
                    + "    float g = y - 0.344 * u - 0.714 * v;\n"
                    + "    float b = y + 1.772 * u;\n"
                    + "    gl_FragColor = vec4(r, g, b, 1.0);\n"
                    + "}\n";

    /**
     * First of the three texture units this program uses (Y, U, V): position 0 uses units 0-2,
     * position 1 units 3-5, so several programs can draw in one context.
     */
    private final int mTextureUnit;

    private int mProgram = 0;
    private int mPositionHandle;
    private int mCoordHandle;
    private int mYHandle;
    private int mUHandle;
    private int mVHandle;

    /** Y, U and V texture names; null until buildTextures runs in the current program. */
    private int[] mTextureIds;

    /** Swapped whole by createBuffers, read by drawFrame on the GL thread. */
    private volatile FloatBuffer mVertexBuffer;
    private final FloatBuffer mCoordBuffer;

    public GLProgram(int position) {
        mTextureUnit = position * 3;
        mVertexBuffer = toFloatBuffer(squareVertices);
        mCoordBuffer = toFloatBuffer(coordVertices);
    }

    /**
     * True while the program exists in the current GL context. A new context (after the surface
     * was paused) has no programs, so the renderer builds it again.
     */
    public boolean isProgramBuilt() {
        return mProgram != 0 && GLES20.glIsProgram(mProgram);
    }

    /**
     * Compiles and links the YUV to RGB program. On a compile or link error it logs the reason and
     * leaves the program unbuilt.
     */
    public void buildProgram() {
        mTextureIds = null;
        mProgram = 0;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertexShader == 0 || fragmentShader == 0) {
            return;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The linked program keeps its own copy, so the shaders can go.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        mCoordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        mYHandle = GLES20.glGetUniformLocation(program, "tex_y");
        mUHandle = GLES20.glGetUniformLocation(program, "tex_u");
        mVHandle = GLES20.glGetUniformLocation(program, "tex_v");
        mProgram = program;
    }

    /**
     * Uploads one frame: y is width x height bytes, u and v are (width / 2) x (height / 2) bytes
     * each. The textures are made on first use and resized by each upload.
     */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        if (mTextureIds == null) {
            mTextureIds = new int[3];
            GLES20.glGenTextures(3, mTextureIds, 0);
            for (int id : mTextureIds) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Sizes need not be powers of two, which GLES 2.0 allows only with clamping.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        }
        // Rows are tightly packed; half widths are often not a multiple of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        uploadPlane(mTextureIds[0], y, width, height);
        uploadPlane(mTextureIds[1], u, width / 2, height / 2);
        uploadPlane(mTextureIds[2], v, width / 2, height / 2);
    }

    /**
     * Draws the last uploaded frame on the quad set by createBuffers (the whole view until then).
     * Does nothing before the program and textures exist.
     */
    public void drawFrame() {
        if (mProgram == 0 || mTextureIds == null) {
            return;
        }
        GLES20.glUseProgram(mProgram);

        FloatBuffer vertices = mVertexBuffer;
        vertices.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordHandle);

        bindPlane(0, mYHandle);
        bindPlane(1, mUHandle);
        bindPlane(2, mVHandle);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    /**
     * Sets the quad's four corners (x, y pairs in the order of squareVertices).
     */
    public void createBuffers(float[] vertices) {
        mVertexBuffer = toFloatBuffer(vertices);
    }

    private void bindPlane(int index, int uniformHandle) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + mTextureUnit + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[index]);
        GLES20.glUniform1i(uniformHandle, mTextureUnit + index);
    }

    private void uploadPlane(int textureId, ByteBuffer data, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
