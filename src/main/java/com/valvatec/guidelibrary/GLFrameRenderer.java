/*
 * Shows planar YUV video frames in a GLSurfaceView, keeping the video's aspect ratio. The owner
 * calls setShowRect with the view size, then update(w, h) to size the plane buffers and pick the
 * quad, then update(y, u, v) for each frame, which copies the planes and requests a render.
 * onDrawFrame runs on the GL thread and passes the planes and size to GLProgram. The buffers and
 * the video size are shared between the two threads under this object's monitor.
 */
package com.valvatec.guidelibrary;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {
    String TAG = "GLFrameRenderer";

    private GLSurfaceView mTargetSurface;
    private GLProgram prog = new GLProgram(0);

    private ByteBuffer y_buffer;
    private ByteBuffer u_buffer;
    private ByteBuffer v_buffer;//YUV数据

    // 视频显示宽高
    private int mVideoWidth, mVideoHeight;
    // 控件实际显示宽高
    private int mScreenWidth, mScreenHeight;

    public GLFrameRenderer(Context context, GLSurfaceView surface) {
        mTargetSurface = surface;
    }

    /**
     * Must come before update(w, h), because the quad is built only when both view sizes are
     * positive.
     */
    public void setShowRect(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.v(TAG, "GLFrameRenderer :: onSurfaceCreated");
        if (!prog.isProgramBuilt()) {
            prog.buildProgram();
            Log.v(TAG, "GLFrameRenderer :: buildProgram done");
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.v(TAG, "GLFrameRenderer :: onSurfaceChanged");
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Draws nothing until update(w, h) has allocated the buffers. The lock keeps update from
        // replacing or refilling planes during the upload. Positions are reset because the puts in
        // update left them at the end of the data.
        synchronized (this) {
            if (y_buffer != null) {
                /** Y, U, V的position重置为0 */
                y_buffer.position(0);
                u_buffer.position(0);
                v_buffer.position(0);
                prog.buildTextures(y_buffer, u_buffer, v_buffer, mVideoWidth, mVideoHeight);
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                prog.drawFrame();
            }
        }
    }

    public void update(int w, int h) {
        Log.v(TAG, "INIT E");
        if (w > 0 && h > 0) {
            if (mScreenWidth > 0 && mScreenHeight > 0) {
                // 输入的高宽比
                float input_ratio = h * 1.0f / w;
                // 控件的高宽比
                float ratio = mScreenHeight * 1.0f / mScreenWidth;
                // Both ratios are height over width. Example: a 1920x1080 view (0.5625) with
                // 640x480 video (0.75) takes the middle branch, giving x = ±0.75 at full height. A
                // 1080x1920 view (1.778) takes the last branch, giving y = ±0.422 at full width.
                if (ratio == input_ratio) {
                    prog.createBuffers(GLProgram.squareVertices);
                } else if (ratio < input_ratio) {
                    ratio = ratio / input_ratio;
                    prog.createBuffers(new float[]{
                            -ratio, -1.0f,
                            ratio, -1.0f,
                            -ratio, 1.0f,
                            ratio, 1.0f,});
                } else {
                    ratio = input_ratio / ratio;
                    prog.createBuffers(new float[]{
                            -1.0f, -ratio,
                            1.0f, -ratio,
                            -1.0f, ratio,
                            1.0f, ratio,});
                }
            }

            if (w != mVideoWidth || h != mVideoHeight) {
                // Each chroma plane is a quarter of the luma plane, so 640x480 gives 307200 Y
                // bytes and 76800 each for U and V.
                int yarraySize = w * h;
                int uarraySize = yarraySize / 4;
                // The size changes with the buffers, under the lock onDrawFrame draws in.
                synchronized (this) {
                    this.mVideoWidth = w;
                    this.mVideoHeight = h;
                    y_buffer = ByteBuffer.allocate(yarraySize);
                    u_buffer = ByteBuffer.allocate(uarraySize);
                    v_buffer = ByteBuffer.allocate(uarraySize);
                }
            }
        }
    }

    /**
     * update(w, h) must run first, or the buffers are null. clear lets each frame overwrite the
     * last from index 0. An array longer than its buffer throws BufferOverflowException.
     */
    public void update(byte[] y, byte[] u, byte[] v) {
        synchronized (this) {
            y_buffer.clear();
            u_buffer.clear();
            v_buffer.clear();
            // put a number of bytes
            y_buffer.put(y, 0, y.length);
            u_buffer.put(u, 0, u.length);
            v_buffer.put(v, 0, v.length);
        }
        mTargetSurface.requestRender();
    }
}
