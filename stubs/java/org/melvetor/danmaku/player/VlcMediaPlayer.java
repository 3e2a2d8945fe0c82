/*
 * Stand-in for the "danmaku" library's VLC player (a JNI wrapper over libvlccore, which can't run
 * here): it plays through the platform player like DefMediaPlayer, under its own class name, which
 * the screens check to pick their surface.
 */
package org.melvetor.danmaku.player;

public class VlcMediaPlayer extends DefMediaPlayer {
}
