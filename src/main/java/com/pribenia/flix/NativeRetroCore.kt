/*
 * Declares the JNI bridge to a native library that loads a core and ROM; nativeCreate returns a
 * Long handle, which every other function here takes as its first argument until nativeDestroy.
 */
package com.pribenia.flix

object NativeRetroCore {
    init {
        // Runs once, on the object's first access, so the library is loaded before any external
        // call; a load failure surfaces at that access.
        System.loadLibrary("native_retro_bridge")
    }

    external fun nativeCreate(
        corePath: String,
        romPath: String,
        saveDir: String,
        systemDir: String,
        lowMemory: Boolean,
        requestedPlayers: Int
    ): Long

    external fun nativeRunFrame(handle: Long, pixels: IntArray, width: Int, height: Int): Int
    external fun nativeSetButton(handle: Long, button: Int, pressed: Boolean)
    external fun nativeSetButtonForPlayer(
        handle: Long,
        player: Int,
        button: Int,
        pressed: Boolean
    )
    external fun nativeReset(handle: Long)
    external fun nativeDestroy(handle: Long)

    external fun nativeGetFrameWidth(handle: Long): Int
    external fun nativeGetFrameHeight(handle: Long): Int
    external fun nativeGetSampleRate(handle: Long): Int

    /**
     * Caller supplies the buffer and its limit.
     */
    external fun nativeReadAudio(handle: Long, outSamples: ShortArray, maxSamples: Int): Int

    external fun nativeSerialize(handle: Long): ByteArray?
    external fun nativeUnserialize(handle: Long, state: ByteArray): Boolean
}
