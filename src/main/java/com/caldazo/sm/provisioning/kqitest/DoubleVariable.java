/*
 * Holds a fixed double behind the compiler's variable-handle interface; getDouble returns the
 * handle itself and getDoubleValue returns the stored number.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.acompiler.DoubleVariableHandle;

final class DoubleVariable implements DoubleVariableHandle
{
  double value;

  DoubleVariable()
  {
    value = 0.0d;
  }

  DoubleVariable(double value)
  {
    this.value = value;
  }

  public Object getDouble()
  {
    return this;
  }

  public double getDoubleValue()
  {
    return value;
  }

  public int getType()
  {
    return 2;
  }
}
