/*
 * Stand-in for the "danmaku" library's VLC player built for ARMv6 (libvlccore JNI): the same as
 * VlcMediaPlayer, under the class name the screens check.
 */
package org.melvetor.danmaku.player;

public class VlcMediaPlayerv6 extends VlcMediaPlayer {
}
