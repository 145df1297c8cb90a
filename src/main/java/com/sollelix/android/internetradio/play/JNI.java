/*
 * Native bridge to the decoder. Its static block loads the ffmpeg and play libraries, and its
 * methods connect to a URL, decode PCM chunks by decoder handle, and stop that decoder.
 */
package com.sollelix.android.internetradio.play;

public class JNI {
    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("play");
    }
    
    public static native int connect(String url, PlayRunnable.PlayInfo info);
    public static native void stop(int decoder);
    public static native short[] decode(int decoder);
    public static native short[] decodeNInfo(int decoder, PlayRunnable.PlayInfo info);
}
