/*
 * Kinds of value a Parameter can carry; each subclass reports one through getType.
 */
package hl.productor.fxlib;

public enum ParamType {
	Float,Int,String,Image,Color,Unknown;
}
