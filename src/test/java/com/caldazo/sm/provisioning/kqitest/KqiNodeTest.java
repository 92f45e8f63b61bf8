/*
 * Exercises KqiNode trees without a server. A root node wraps a combined model whose computation
 * names parameters p0 and p1, and leaf nodes named after those parameters carry typed values. The
 * root's value and weight value are expected to be the model's formulas evaluated with each leaf's
 * value bound to its parameter name.
 */
package com.caldazo.sm.provisioning.kqitest;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import org.junit.Test;

/**
 * The KQI tester's tree: a combined model's formula is evaluated on the values typed for its
 * constituents.
 */
public class KqiNodeTest {

  /**
   * Builds a constituent leaf: a bare simple model wrapped in CachedKQIModel, null as the second
   * KqiModelNode argument where the root passes its combined model, and the typed value set at
   * once.
   */
  private static KqiNode leaf(String param, String model, double value) throws Exception {
    SimpleKqiModelContent simple = new SimpleKqiModelContent();
    simple.setModelName(model);
    KqiNode node = new KqiNode(param, new KqiModelNode(new CachedKQIModel(simple), null));
    node.setValue(value);
    return node;
  }

  private static ComputationParameter parameter(String name, String model) {
    ComputationParameter p = new ComputationParameter(name);
    p.setModelName(model);
    return p;
  }

  @Test
  public void evaluatesCombinedFormulaOnTypedValues() throws Exception {
    CombinedKqiModelContent combined = new CombinedKqiModelContent();
    combined.setModelName("Quality");
    CombinedComputation computation = new CombinedComputation();
    computation.putParameter(parameter("p0", "Cpu"));
    computation.putParameter(parameter("p1", "Mem"));
    computation.setFormula("p0 + 2 * p1");
    combined.storeComputation(computation);

    // Children are added in parameter order p0, p1; getChildAt(1) below relies on that order.
    KqiNode root = new KqiNode("Quality", new KqiModelNode(new CachedKQIModel(combined), combined));
    root.add(leaf("p0", "Cpu", 3));
    root.add(leaf("p1", "Mem", 4.5));
    // 3 + 2 * 4.5 = 12.
    assertEquals(12.0, root.getValue(), 1e-9);

    ((KqiNode) root.getChildAt(1)).setValue(1);
    // With p1 retyped as 1: 3 + 2 * 1 = 5, so getValue reads the children's current values rather
    // than keeping the first result.
    assertEquals(5.0, root.getValue(), 1e-9);
  }

  @Test
  public void evaluatesWeightFormulaBeforeTheValue() throws Exception {
    CombinedKqiModelContent combined = new CombinedKqiModelContent();
    combined.setModelName("Quality");
    CombinedComputation computation = new CombinedComputation();
    computation.putParameter(parameter("p0", "Cpu"));
    computation.putParameter(parameter("p1", "Mem"));
    computation.setFormula("p0 + p1");
    computation.setWeightFormula("p0 * p1");
    combined.storeComputation(computation);

    KqiNode root = new KqiNode("Quality", new KqiModelNode(new CachedKQIModel(combined), combined));
    root.add(leaf("p0", "Cpu", 3));
    root.add(leaf("p1", "Mem", 4.5));
    // The weight formula gives 3 * 4.5 = 13.5, unlike the value formula's 3 + 4.5 = 7.5, so the
    // check tells which formula was evaluated.
    assertEquals(13.5, root.getWeightValue(), 1e-9);
  }
}
