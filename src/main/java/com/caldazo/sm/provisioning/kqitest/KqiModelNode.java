/*
 * Wraps a cached KQI model and its value. The CombinedComputation is extracted lazily, once, and a
 * failed extraction is remembered as null. The main formula and the optional weight formula are
 * compiled on demand. setFormula and setParameterWeight change the computation and clear the
 * compiled state, so the next getFormula or getWeightFormula call recompiles. When kmv is null,
 * both setters do nothing and getParameterWeight returns 0.0.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.AggregationUtils;

public class KqiModelNode
{
  private Formula formula = null;
  private Formula weightFormula = null;
  private KqiModelValue kmv = null;
  private boolean isCompiled = false;
  private CombinedComputation computation = null;
  private CachedKQIModel ckm = null;
  private boolean computationRetrieved = false;
  private boolean supportDynamicWeight = false;

  public KqiModelNode(CachedKQIModel ckm, KqiModelValue kmv)
  {
    this.kmv = kmv;
    this.ckm = ckm;
    formula = null;
    isCompiled = false;
    computationRetrieved = false;
    // The value that remains is whether getWeightUnitType differs from -1, because the next
    // statement replaces the supportWeight result.
    supportDynamicWeight = AggregationUtils.supportWeight(kmv);

    int tmp = ckm.getWeightUnitType();
    supportDynamicWeight = (tmp != -1);
  }

  public void setFormula(String formulaCode)
  {
    if (kmv == null) return;
    // Extraction runs once per instance; after a failure computationRetrieved is still true, so
    // there is no retry and later calls see null.
    if (!computationRetrieved)
    {
      try
      {
        computation = kmv.extractComputation();
      }
      catch (Exception e)
      {
        computation = null;
      }
      computationRetrieved = true;
    }
    if (computation == null) return;

    CombinedComputation combinedComp = (CombinedComputation) computation;
    combinedComp.setFormula(formulaCode);
    formula = null;
    isCompiled = false;
  }

  public double getParameterWeight(String name)
  {
    if (kmv == null) return 0.0;
    if (!computationRetrieved)
    {
      try
      {
        computation = kmv.extractComputation();
      }
      catch (Exception e)
      {
        computation = null;
      }
      computationRetrieved = true;
    }
    if (computation == null) return 0.0;
    CombinedComputation combinedComp = (CombinedComputation) computation;
    return combinedComp.getParameter(name).getParameterWeight();
  }

  public void setParameterWeight(String name, Double weight)
  {
    if (kmv == null) return;
    if (!computationRetrieved)
    {
      try
      {
        computation = kmv.extractComputation();
      }
      catch (Exception e)
      {
        computation = null;
      }
      computationRetrieved = true;
    }
    if (computation == null) return;
    CombinedComputation combinedComp = (CombinedComputation) computation;
    ComputationParameter param = combinedComp.getParameter(name);
    // A null weight throws NullPointerException when unboxed.
    param.setParameterWeight(weight.doubleValue());
    formula = null;
    isCompiled = false;
  }

  public boolean supportDynamicWeight()
  {
    return supportDynamicWeight;
  }

  public boolean isCombined()
  {
    return ckm.isCombined();
  }

  public String getModelName()
  {
    return ckm.getModelName();
  }

  public Formula getFormula()
  {
    // The cached result can be null if compilation failed or no computation exists.
    if (isCompiled) return formula;
    if (!isCompiled) compile();

    return formula;
  }

  public Formula getWeightFormula()
  {
    if (!isCompiled) compile();
    return weightFormula;

  }

  public CombinedComputation getComputation()
  {
    if (!computationRetrieved)
    {
      try
      {
        computation = kmv.extractComputation();
      }
      catch (Exception e)
      {
        computation = null;
      }
      computationRetrieved = true;
    }
    return computation;
  }

  /**
   * isCompiled is set first, so a failed or empty compile is not repeated until a setter clears
   * the flag. For each parameter, its name, name + ".w" and name + ".weight" are declared, all
   * sharing one zero DoubleVariable. Only the declarations matter here, because KqiNode supplies
   * real values through a fresh context when it evaluates the formula.
   */
  private void compile()
  {
    isCompiled = true;

    if (!computationRetrieved)
    {
      try
      {
        computation = kmv.extractComputation();
      }
      catch (Exception e)
      {
        computation = null;
      }
      computationRetrieved = true;
    }
    if (computation == null) return;

    ArrayVariableBuilder builder = new ArrayVariableBuilder();
    DoubleVariable variable = new DoubleVariable();

    ComputationParameter[] parameters = computation.getParameters();
    for (int i = 0; i < parameters.length; i++)
    {
      builder.addVariable(parameters[i].getName(), variable);
      builder.addVariable(parameters[i].getName() + ".w", variable);
      builder.addVariable(parameters[i].getName() + ".weight", variable);
    }
    formula = null;
    try
    {
      formula = builder.compileFormula(computation.getFormula());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      formula = null;
    }

    builder = new ArrayVariableBuilder();
    variable = new DoubleVariable();

    parameters = computation.getParameters();
    for (int i = 0; i < parameters.length; i++)
    {
      builder.addVariable(parameters[i].getName(), variable);
      builder.addVariable(parameters[i].getName() + ".w", variable);
      builder.addVariable(parameters[i].getName() + ".weight", variable);
    }
    weightFormula = null;
    try
    {
      // The weight formula is optional; when the computation has none, weightFormula stays null.
      String test = computation.getWeightFormula();
      if (test != null)
      {
        weightFormula = builder.compileFormula(test);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      weightFormula = null;
    }
  }
}
