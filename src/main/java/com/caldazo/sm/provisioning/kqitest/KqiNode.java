/*
 * Tree node that pairs a display name with a KqiModelNode. Leaves return values given through
 * setValue and setWeightValue. Inner nodes evaluate their model's compiled formula over their
 * children, recursively. isAggregate comes from the node's own formula at construction, and
 * isAggregateConstituent from the parent's formula in setParent. toString builds the tree label
 * from these, so every render evaluates the whole subtree.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.provisioning.cache.CalculationService;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public final class KqiNode extends DefaultMutableTreeNode
{
  private KqiModelNode kqiModel = null;
  private double value = Double.NaN;
  private double weightValue = Double.NaN;
  private String name = "";
  private boolean isAggregateConstituent = false;
  private boolean isAggregate = false;

  /**
   * The model node must be non-null, since its computation is read immediately.
   */
  public KqiNode(String name, KqiModelNode node)
  {
    super();
    this.name = name;
    kqiModel = node;
    CombinedComputation cc = node.getComputation();
    if (cc != null)
    {
      String tmp = cc.getFormula();
      if(tmp!=null)
        isAggregate = CalculationService.getInstance().isAggregatedComputation(tmp);
    }
  }

  public KqiModelNode getKqiModel()
  {
    return kqiModel;
  }

  public void setValue(double value)
  {
    this.value = value;
  }
  public void setWeightValue(double value)
  {
    this.weightValue = value;
  }
  public boolean supportWeight()
  {
    return kqiModel.supportDynamicWeight();
  }

  public boolean isAggregate()
  {
    return isAggregate;
  }
  /**
   * Each attachment to a KqiNode parent recomputes the constituent flag from that parent's
   * formula; moving under a non-KqiNode parent leaves the flag unchanged.
   */
  public void setParent(MutableTreeNode newParent)
  {
    super.setParent(newParent);
    if (parent != null && parent instanceof KqiNode)
    {
      KqiNode par = (KqiNode) getParent();
      String tmp = par.kqiModel.getComputation().getFormula();
      
      if(tmp!=null)
        isAggregateConstituent = CalculationService.getInstance().isAggregatedComputation(tmp);
    }
  }

  /**
   * Each child is bound three ways: its name to its value, name.w to its weight value, and
   * name.weight to the static weight stored in this node's model. For example, with children a=3
   * and b=5 under a formula summing a and b, the result is 8. A non-Double result or any exception
   * yields NaN after printing the trace.
   */
  public double getValue()
  {
    if (getChildCount() == 0) return value;
    // evaluate formula
    Formula formula = kqiModel.getFormula();
    if (formula == null) return Double.NaN;

    ArrayVariableBuilder builder = new ArrayVariableBuilder();

    for (int i = 0; i < getChildCount(); i++)
    {
      KqiNode child = (KqiNode) getChildAt(i);

      builder.addVariable(child.getName(), new DoubleVariable(child.getValue()));
      builder.addVariable(child.getName() + ".w", new DoubleVariable(child.getWeightValue()));
      builder.addVariable(child.getName() + ".weight", new DoubleVariable(kqiModel.getParameterWeight(child
          .getName())));
    }
    try
    {
      double value = ((Double) formula.calculate(builder.getContext())).doubleValue();
      return value;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return Double.NaN;
    }
  }

  /**
   * Uses the same bindings as getValue but evaluates the model's weight formula, and returns NaN
   * if there is none; binding a child also evaluates that child's value.
   */
  public double getWeightValue()
  {
    if (getChildCount() == 0) return weightValue;

    Formula formula = kqiModel.getWeightFormula();
    if (formula == null) return Double.NaN;

    ArrayVariableBuilder builder = new ArrayVariableBuilder();

    for (int i = 0; i < getChildCount(); i++)
    {
      KqiNode child = (KqiNode) getChildAt(i);

      builder.addVariable(child.getName(), new DoubleVariable(child.getValue()));
      builder.addVariable(child.getName() + ".w", new DoubleVariable(child.getWeightValue()));
      builder.addVariable(child.getName() + ".weight", new DoubleVariable(kqiModel.getParameterWeight(child
          .getName())));
    }
    try
    {
      double value = ((Double) formula.calculate(builder.getContext())).doubleValue();
      return value;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return Double.NaN;
    }
  }


  public String getName()
  {
    return name;
  }

  public String getModelName()
  {
    return kqiModel.getModelName();
  }

  public String toString()
  {
    String modelName = kqiModel.getModelName();
    // Drops a single leading '#'; an empty model name would make charAt(0) throw
    // StringIndexOutOfBoundsException.
    if (modelName.charAt(0) == '#') modelName = modelName.substring(1);
    
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) getParent();
    // The cast picks the KqiNode overload of getWeightText; a root or null parent uses the
    // DefaultMutableTreeNode overload.
    if (parent instanceof KqiNode)
    {
      KqiNode kParent = (KqiNode) parent;
      return getValueText(name, modelName, getValue())+getWeightText(kParent);
    }
    else 
    {
      return getValueText(name, modelName, getValue())+getWeightText(parent);
    }
  }
 
  private String getValueText(String name, String model, double value)
  {    
    StringBuffer bf = new StringBuffer();
    bf.append(name);
    bf.append(" model (");
    bf.append(model);
    bf.append(")   value (");
    bf.append(value);
    bf.append(")");
      
    return bf.toString();
  }
  /**
   * Used for nodes without a KqiNode parent; weight text appears only when the node is an
   * aggregate or its model has a weight formula.
   */
  private String getWeightText(DefaultMutableTreeNode parent)
  {   
    if(!isAggregate && kqiModel.getWeightFormula()==null)
      return "";
    
    StringBuffer bf = new StringBuffer();
    bf.append("   weight (");
    bf.append(Double.toString(getWeightValue()));
    bf.append(")");
    return bf.toString();
  }
  /**
   * Under a non-aggregate parent, the label shows the static weight as a percent with four
   * decimals. For example, 0.123456789 * 1e6 rounds to 123457, and dividing by 10000.0 gives
   * 12.3457. The computed weight is added first only for combined models that aggregate or have a
   * weight formula. Constituents of an aggregate parent show just the computed weight.
   */
  private String getWeightText(KqiNode parent)
  {
    StringBuffer bf = new StringBuffer();
    if(!isAggregateConstituent)
    {
      double weight = ((KqiNode)parent).getKqiModel().getParameterWeight(getName());
      weight = Math.round(weight*1e6)/10000.0;

      if(kqiModel.isCombined() && (isAggregate() || kqiModel.getWeightFormula()!=null))
      {
        bf.append("   weight (");
        bf.append(Double.toString(getWeightValue()));
        bf.append(")");
      }
      bf.append("  static weight (");
      bf.append(weight);
      bf.append(" %)");
    }
    else
    {
      bf.append("    weight(");
      bf.append(Double.toString(getWeightValue()));
      bf.append(")");
    }

    return bf.toString();
  }
}
