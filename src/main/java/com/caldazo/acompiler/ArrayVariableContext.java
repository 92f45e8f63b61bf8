package com.caldazo.acompiler;

/**
 * An array based variable context.
 * The class presents public methods to retrieve variable values by index.
 */
public final class ArrayVariableContext {
	/**
	 * Each array is indexed by the variable index stored in its VariableDeclaration; an index
	 * outside the array throws ArrayIndexOutOfBoundsException.
	 */
	final DoubleVariableHandle [] doubleHandles;
	final StringVariableHandle [] stringHandles;
	final ObjectVariableHandle [] objectHandles;
	final Object appHandler;
	final Object areaHandler;

	ArrayVariableContext (DoubleVariableHandle [] doubles, 
						  StringVariableHandle [] strings, 
						  ObjectVariableHandle [] objects, 
						  Object areaHandle, Object appHandle) {
		// The arrays are kept as passed, not copied; the builder creates fresh arrays for each
		// context.
		this.doubleHandles = doubles; 
		this.stringHandles = strings;
		this.objectHandles = objects;
		this.appHandler = appHandle;
		this.areaHandler = areaHandle ;
	}
	
	public double getDoubleByIndex (int i) {
		return (doubleHandles [i].getDoubleValue ());
	}

	/**
	 * Returns the value of a numeric variable handle as an Object.
	 * @param i The variable index
	 * @return The handle's value as an Object
	 */
	public Object getDObjectByIndex (int i) {
		return (doubleHandles [i].getDouble ());
	}

	public Object getObjectByIndex (int i) {
		return (objectHandles [i].getObjectValue ());
	}
	
	public String getStringByIndex (int i) {
		return (stringHandles [i].getStringValue ());
	}

	/**
	 * Returns the application handler, if any.
	 */
	public Object getAppHandler () {
		return (this.appHandler);
	}

	/**
	 * Returns the area handler, if any.
	 */
	public Object getAreaHandler () {
		return (this.areaHandler);
	}
}
