package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a stored procedure: its name, signature and input and output parameters.
 */
public class StoredProcedureTemplate {


  /**
   * The database signature of the stored procedure.
   */
  protected String signature = null;


  /**
   * The name used to identify this stored procedure.
   */
  protected String name = null;


  /**
   * The list of input parameters.
   */
  protected ArrayList inputs = null;

  /**
   * The list of output parameters.
   */
  protected ArrayList outputs = null;

  /**
   * The index used to add parameters.
   */
  protected int index = 1;


  /**
   * Public constructor:  an empty stored procedure descrptor is constructed with
   * the specified name and signature.
   * @param procName    The name of this store procedure (used to identify its type).
   * @param procSign    The signature of this stored procedure;
   */
  public StoredProcedureTemplate(String procName, String procSign) {
    // Name and signature must both be non-empty.
    if ((procName == null) || (procName.length() == 0)) {
      throw new IllegalArgumentException();
    }
    name = procName;

    if ((procSign == null) || (procSign.length() == 0)) {
      throw new IllegalArgumentException();
    }
    signature = procSign;
    // Intantiate lists.
    inputs = new ArrayList();
    outputs = new ArrayList();
  }


  /**
   * Gets the name of the stored procedure.
   * @return The name of this stored procedure.
   */
  public String getName() {
    return(name);
  }


  /**
   * Gets the signature of this stored procedure.
   * @return the signature of this stored procedure.
   */
  public String getSignature() {
    return(signature);
  }


  /**
   * Get the list of input parameters.
   * @return the list of input parameters.
   */
  public List getInputs() {
    // Returns the live list, so callers can alter the template's inputs.
    return(inputs);
  }


  /**
   * Adds an input parameter at the next index for this stored procedure.
   * @param name    The name of this parameter.
   * @param type    The type of this parameter.
   */
  public void addInputParameter(String name, TypeDescriptor type) {
    // Inputs and outputs share one counter, so positions follow the order of all add calls: input,
    // output, input gives 1, 2 and 3.
    ProcedureParameter inPar = new ProcedureParameter(name, type, true, index);
    // Increment index for next parameter creation.
    ++index;
    // Add this new parameters to the inputs list.
    inputs.add(inPar);
  }


  /**
   * Get the list of output parameters for this stored procedure.
   * @return the list of output parameters.
   */
  public List getOutputs() {
    return(outputs);
  }


  /**
   * Adds an output parameter at the next index for this stored procedure.
   * @param name    The name of this parameter.
   * @param type    The type of this parameter.
   */
  public void addOutputParameter(String name, TypeDescriptor type) {
    ProcedureParameter outPar = new ProcedureParameter(name, type, false, index);
    // Increment index for next parameter creation.
    ++index;
    // Add this new parameters to the outputs list.
    outputs.add(outPar);
  }

}
