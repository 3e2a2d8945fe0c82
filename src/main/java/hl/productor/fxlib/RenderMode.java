/*
 * Tells whether rendering is for on-screen preview or for producing output.
 */
package hl.productor.fxlib;

public enum RenderMode {
	Preview,Output;
}
