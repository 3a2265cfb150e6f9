package com.lanviren.utils.openGL;

/**
 * Native entry points of the engine's GL side: start-up, the surface, frames and sensor input.
 */
public class GL2JNILib {
	public static native void init();

	public static native void nativeInitGL(int width, int height);

	public static native void nativeResize(int width, int height);

	public static native void nativeRender();

	public static native void accelerometerEvent(float x, float y, float z);
}
