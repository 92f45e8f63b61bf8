package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VisitException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

/**
 * A state formula on a KQI snapshot, e.g. "case accuracy < 50 then error else clear": its
 * variables are the snapshot's value, weight (1 when missing) and accuracy (100 when missing) and
 * the states undef, clear, warn and error, which stand for the codes given.
 */
public class KQIStateExpression
{
  private final Formula formula;
  private final ArrayVariableContext context;
  private double value, weight, accuracy;

  public KQIStateExpression(int undef, int clear, int warn, int error, String expression) throws VisitException
  {
    ArrayVariableBuilder builder = new ArrayVariableBuilder();
    builder.addVariable("value", new Handle(0));
    builder.addVariable("weight", new Handle(1));
    builder.addVariable("accuracy", new Handle(2));
    builder.addVariable("undef", new Constant(undef));
    builder.addVariable("clear", new Constant(clear));
    builder.addVariable("warn", new Constant(warn));
    builder.addVariable("error", new Constant(error));
    formula = builder.compileFormula(expression);
    context = builder.getContext();
  }

  /** The state the formula gives for the snapshot. */
  public synchronized int getState(KQIValue snapshot)
  {
    value = snapshot.getValue().doubleValue();
    weight = snapshot.getWeight() == null ? 1d : snapshot.getWeight().doubleValue();
    accuracy = snapshot.getAccuracy() == null ? 100d : snapshot.getAccuracy().doubleValue();
    return ((Number) formula.calculate(context)).intValue();
  }

  private class Handle implements DoubleVariableHandle
  {
    private final int field;

    Handle(int field)
    {
      this.field = field;
    }

    public int getType()
    {
      return TYPE_DOUBLE;
    }

    public double getDoubleValue()
    {
      return field == 0 ? value : field == 1 ? weight : accuracy;
    }

    public Object getDouble()
    {
      return getDoubleValue();
    }
  }

  private static final class Constant implements DoubleVariableHandle
  {
    private final double state;

    Constant(int state)
    {
      this.state = state;
    }

    public int getType()
    {
      return TYPE_DOUBLE;
    }

    public double getDoubleValue()
    {
      return state;
    }

    public Object getDouble()
    {
      return state;
    }
  }
}
