package com.lanviren.utils.openGL;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL surface. The game runs on the GL thread, so runnables for the game are queued
 * there; the renderer hands surface changes and frames to native code.
 */
public class GameView extends GLSurfaceView {
	public GameView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				GL2JNILib.nativeInitGL(getWidth(), getHeight());
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GL2JNILib.nativeResize(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				GL2JNILib.nativeRender();
			}
		});
	}

	public void runOnGLThread(Runnable runnable) {
		queueEvent(runnable);
	}

	public void runOnGameThread(Runnable runnable) {
		queueEvent(runnable);
	}

	public void queueRunnable(Runnable runnable) {
		queueEvent(runnable);
	}

	public void resumeRendering() {
		onResume();
	}
}
