package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.type.TypeDescriptor;

/**
 * <p>Description: Stored procedures parameters container. Used to describe the IN
 * and OUT parameters of stored procedures.</p>
 */
public class ProcedureParameter {

  /**
   * The type of of this parameter.
   */
  protected TypeDescriptor type = null;

  /**
   * True if this parameter is IN: false if OUT.
   */
  protected boolean input = true;

  /**
   * The index of the parameter.
   */
  protected int index = 0;

  /**
   * The name of the parameter.
   */
  protected String name = null;


  /**
   * Default constructor specifying all parameters.
   * @param name  The name of the parameter.
   * @param type  The type of the parameter.
   * @param asIn  True if this parameter is IN: false if OUT.
   * @param index The index of this parameter
   */
  public ProcedureParameter(String name, TypeDescriptor type, boolean asIn, int index) {
    // A name is required because StoredProcedure looks up and returns values by it.
    if ((name == null) || (name.length() == 0)) {
      throw new IllegalArgumentException("The name of the parameter is null or empty.");
    }
    this.name = name;
    if (type == null) {
      throw new IllegalArgumentException("The type descriptor for " + name + " is null");
    }
    // The type is required since it does the JDBC conversion for this parameter.
    this.type = type;
    this.input = asIn;
    // The index is stored unchecked; StoredProcedureTemplate assigns it starting at 1.
    this.index = index;
  }


  /**
   * Gets the name of this parameter.
   * @return the name of the parameter.
   */
  public String getName() {
    return(name);
  }


  /**
   * Returns true is this parameter is an input one: false otherwise.
   * @return true if this parameter is IN: false if OUT.
   */
  public boolean isInput() {
    return(input);
  }


  /**
   * Returns the index of this parameter.
   * @return the index of this parameter.
   */
  public int getIndex() {
    return(index);
  }


  /**
   * Gets the type descriptor of this parameter.
   * @return the type descriptor of this parameter.
   */
  public TypeDescriptor getType() {
    return(type);
  }

}
