package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.WizardBundle;

import java.text.MessageFormat;

/**
 General Utils for aggregations
 */
public final class AggregationUtils {
  /** computation parameter prefix */
  private static final String COMP_PARAM_PREFIX = "p";
  /** suffix to add to comp params to denote the weight */
  private static final String COMP_WEIGHT_SUFFIX = ".w";
  /** parameter separator */
  public static final String PARAMETER_SEPARATOR = ",";
  /** weight prefix */
  private static final String WEIGHT_PREFIX = WizardBundle.getString("combined.weight.prefix");
  /** weight text in case of none */
  private static final String NO_WEIGHT = WizardBundle.getString("combined.weight.none");
  /** weight format text */
  private static final MessageFormat CONSTITUENT_WEIGHT = new MessageFormat(WizardBundle.getString("combined.constituent.weight"));  
  /** weight value */
  private static final MessageFormat CONSTITUENT_VALUE  = new MessageFormat(WizardBundle.getString("combined.constituent.value"));
  
  private AggregationUtils() { }
  
  /** generate the name of the aggregation parameter
    for a specific index
    */
  public static String generateParamName(int index) {
    // Index 3 gives "p3".
    return new StringBuffer().append(COMP_PARAM_PREFIX).append(index).toString();
  }
  
  /** generate the name of the aggregation paramter weight
      for a specific aggregation name */
  public static String generateAggParamName(String base) {
    if(base == null) {
      throw new IllegalArgumentException("base name cannot be null");
    }
    // "p3" gives "p3.w".
    return new StringBuffer().append(base).append(COMP_WEIGHT_SUFFIX).toString();
  }
  
  /** gets the computation parameter name wrt the model name */
  public static String getParameterName(String modelName, CombinedComputation comp) {
    ComputationParameter[] params = comp.getParameters();
    
    if(modelName == null) {
      throw new IllegalArgumentException("Model name is null");
    }
    
    String name = null;
    if(params != null) {
      for(int i=0; i<params.length; i++) {
        if(params[i] != null) {
          name = params[i].getModelName();
          if(name != null) {
            if(name.equals(modelName)) {
              return params[i].getName();
            }
          }
        }
      }
    }
    return null;
  }
  
  /** gets the weight formula for this aggregation */
  public static String getAggregateWeightFormula(CombinedComputation comp) {
    // Parameters must all be non-null with names set; a null entry would throw here.
    ComputationParameter[] params = comp.getParameters();
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("sum(");    
    for(int i=0; i<params.length; i++) {
      if(i != 0) {
        buffer.append(PARAMETER_SEPARATOR);
      }
      
      // add the weight name of each parameter
      buffer.append(generateAggParamName(params[i].getName()));
    }
    
    // close the parenthesis of the sum
    buffer.append(")");
    return buffer.toString();
  }
  
  /** gets the parameter name from a weight formula 
      of a specific parameter */  
  public static String getParamNameFromWeightFormula(String form) {
    if(form == null) {
      throw new IllegalArgumentException("formula cannot be null");
    }
    // The check uses > 0 rather than >= 0, so a formula that starts with ".w" is returned whole.
    // "p3.w" gives "p3".
    if( (form.indexOf(COMP_WEIGHT_SUFFIX)) > 0) {      
      return form.substring(0, form.indexOf(COMP_WEIGHT_SUFFIX));
    }    
    return form;
  }
  
  public static boolean isWeightConstituentFormula(String form) {
    // This throws on a null form, unlike getParamNameFromWeightFormula, which raises an explicit
    // exception.
    return  (form.indexOf(COMP_WEIGHT_SUFFIX)) > 0;
  }
  
  public static boolean supportWeight(KqiModelValue kmv) {
    if (kmv != null) {
      try{
        Integer unit = kmv.getWeightUnit();
        // A weight unit of -1 or null means no weight support. A lookup failure also counts as
        // unsupported.
        if((unit != null) && (unit.intValue() != -1)) {
          return true;
        }
      } catch (OMException e) {}
    }
    return false;
  }
  
  /**
   Generates the weight description of the computation, using the
   constituent weight or constituent value text for the model of the
   weight parameter.
   
   if the weight formula is null then the no-weight text is returned.
   @return the text to display in the parameter editor. A blank
   string is returned if no weight parameter is found.
   */
  public static String getResultWeightText(CombinedComputation cb) {
    String weightForm = cb.getWeightFormula();
    if(weightForm != null) {
      String tmp = getWeightParameter(cb);
      if(tmp != null) {
        boolean isWeight = AggregationUtils.isWeightConstituentFormula(weightForm);
        Object[] arg = { tmp };
        
        String test;
        if(isWeight) {
          test = CONSTITUENT_WEIGHT.format(arg);
        }else{
          test = CONSTITUENT_VALUE.format(arg);
        }
        return test;
      }else{
        // A weight formula with no weight-attribute parameter gives a single space, not the
        // no-weight text.
        return " ";
      }
    }else{
      return NO_WEIGHT;
    }
  }
  
  public static String getResultWeightText(CombinedKqiModelValue value) {
    try {
      CombinedComputation cb = value.extractComputation();
      return getResultWeightText(cb);
    } catch (Exception e) { 
      return " ";
    }
  }
  
  /** get weight parameter */
  private static String getWeightParameter(CombinedComputation cb) {
    ComputationParameter[] parameters = cb.getParameters();
    ComputationParameter compParam = null;
    
    for(int i=0; i<parameters.length; i++) {
      compParam = parameters[i];
      if(compParam != null) {
        // The first non-null parameter flagged as the weight attribute wins, and its model name is
        // returned.
        if(compParam.isWeightAttribute()) {
          return compParam.getModelName();
        }
      }
    }
    return null;
  }
}
