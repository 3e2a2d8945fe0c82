/*
 * Parameter holding a fixed string value, reported as ParamType.String.
 */
package hl.productor.fxlib;

public class StringParameter extends Parameter {
	
	String value="";
	
	public StringParameter(String _name,String _value)
	{
		name=_name;
		value=_value;
	}
	
	
	public String getValue() {
		return value;
	}

	@Override
	public ParamType getType() {
		return ParamType.String;
	}
}
