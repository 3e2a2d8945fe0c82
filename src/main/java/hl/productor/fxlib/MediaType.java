/*
 * Kinds of media a clip can be; ItemList matches Image pins on rotation too and sets rotation only
 * for images.
 */
package hl.productor.fxlib;

public enum MediaType {
	Video,Image,Unknown
}
