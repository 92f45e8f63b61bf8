/*
 * Holds an adaptive-threshold rule context: the window, aggregation function, bounds and deviation
 * are copied from the rule's condition when it is built, and the sample sizes are set later. The
 * class writes these values to a stream after the base context and reads them back in the same
 * order. It also builds a readable expression with its values rounded to three decimals.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;

public class AdaptiveRuleContext extends RuleContext
{
   private static final long serialVersionUID = 1L;
   protected Integer windowType;
   protected Integer aggregationFunction;
   protected Double lowerBound;
   protected Double upperBound;
   protected Double deviation;
   /**
    * Sample sizes have no getters; they are used only in the stream and in the expression text.
    */
   protected long sampleSize;
   protected long expectedSampleSize;

   /**
    * Leaves the boxed fields null and the sample sizes zero until readExternal fills them.
    */
   public AdaptiveRuleContext() {}

   public AdaptiveRuleContext(Rule rule)
   {
      super(rule);
      // The rule must have a condition, because each of these five lines dereferences it.
      this.windowType = rule.getCondition().getTemporalWindow();
      this.aggregationFunction = rule.getCondition().getAggregationType();
      this.lowerBound = rule.getCondition().getLowerBound();
      this.upperBound = rule.getCondition().getUpperBound();
      this.deviation = rule.getCondition().getDeviation();
   }

   public Integer getWindowType()
   {
      return windowType;
   }

   public Integer getAggregationFunction()
   {
      return aggregationFunction;
   }

   public Double getLowerBound()
   {
      return lowerBound;
   }

   public Double getUpperBound()
   {
      return upperBound;
   }

   public Double getDeviation()
   {
      return deviation;
   }

   public void setSampleSize(long ss)
   {
      sampleSize = ss;
   }

   public void setExpectedSampleSize(long ess)
   {
      expectedSampleSize = ess;
   }

   /** The rule context, then the condition's window, function, bounds and deviation and the sample sizes. */
   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      windowType = (Integer) readObject(in);
      aggregationFunction = (Integer) readObject(in);
      lowerBound = (Double) readObject(in);
      upperBound = (Double) readObject(in);
      deviation = (Double) readObject(in);
      sampleSize = in.readLong();
      expectedSampleSize = in.readLong();
   }

   /**
    * Must write in exactly the order readExternal reads, base context first; reordering either
    * side makes later reads return the wrong values.
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      writeObject(out, windowType);
      writeObject(out, aggregationFunction);
      writeObject(out, lowerBound);
      writeObject(out, upperBound);
      writeObject(out, deviation);
      out.writeLong(sampleSize);
      out.writeLong(expectedSampleSize);
   }

   @Override
   public String getExpression()
   {
      StringBuffer buffer = new StringBuffer("Adaptive Threshold : ");
      buffer.append(super.operand);
      buffer.append(' ');
      buffer.append(operator);
      buffer.append(' ');
      buffer.append(round(value));

      // Null thresholds are left out of the expression instead of printing as "null".
      if (violationThreshold != null)
      {
         buffer.append(" violation threshold = ");
         buffer.append(round(violationThreshold.doubleValue()));
      }
      if (warningThreshold != null)
      {
         buffer.append(" warning threshold = ");
         buffer.append(round(warningThreshold.doubleValue()));
      }

      buffer.append(" sample size = ");
      buffer.append(sampleSize);

      buffer.append(" expected sample size = ");
      buffer.append(expectedSampleSize);

      return buffer.toString();
   }

   private double round(double val)
   {
      // BigDecimal(double) takes the exact binary value and throws NumberFormatException for NaN
      // or infinity; 1.23456 becomes 1.235 after rounding half-even to scale 3.
      BigDecimal dec = new BigDecimal(val);

      dec = dec.setScale(3, BigDecimal.ROUND_HALF_EVEN);

      return dec.doubleValue();
   }
}
