/*
 * Names two thumbs, MIN and MAX, to tell range endpoints apart.
 */
package com.obrotix.videoshow.videoslide.tool;

enum Thumb {
     MIN, MAX;
}
