/*
 * Stand-in for the "danmaku" library's still-image player. The editor only names it in its
 * player-kind check; nothing in the app creates one, so it keeps the base class's members.
 */
package org.melvetor.danmaku.player;

public class PicMediaPlayer extends AbsMediaPlayer {
}
