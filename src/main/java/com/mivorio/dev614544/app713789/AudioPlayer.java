/*
 * Holds only the AudioState enum; the private constructor keeps the class from being instantiated.
 */
package com.mivorio.dev614544.app713789;

/**
 * The audio player's states, as its service broadcasts them.
 */
public final class AudioPlayer {

    public enum AudioState {
        Preparing, Playing, Paused, Stopped
    }

    private AudioPlayer() {
    }
}
