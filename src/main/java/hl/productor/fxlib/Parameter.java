/*
 * Base for named effect parameters, each with a slot index of -1 until set and a TimedEffect
 * texture that is null until set; subclasses supply the value and its ParamType.
 */
package hl.productor.fxlib;

public abstract class Parameter {
	
	String name="";
	int index=-1;
	TimedEffect texture=null;
	
	public void setIndex(int index) {
		this.index = index;
	}

	public void setTexture(TimedEffect texture) {
		this.texture = texture;
	}

	public abstract ParamType getType();
	
	public TimedEffect getTexture() {
		return texture;
	}
	
	public String getName() {
		return name;
	}
	
	public int getIndex() {
		return index;
	}
}
