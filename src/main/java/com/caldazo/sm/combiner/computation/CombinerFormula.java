package com.caldazo.sm.combiner.computation;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.VisitException;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.sm.combiner.server.CombinerServer;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.shared.exceptions.CombinerNoParamException;
import com.caldazo.sm.combiner.shared.exceptions.ComputationException;
import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class exposes the {@link com.caldazo.sm.shared.interfaces.formula.Formula} interface
 * allowing the Combiner to compile a Formula.
 *
 */
public final class CombinerFormula
    implements com.caldazo.sm.shared.interfaces.formula.Formula
{
    /**
     * The Adapter Logger to hold the debug information for this class.
     */
    private static final AdapterLogger category = LoggingManager.getAdapterLogger(
        CombinerFormula.class, "CKQI");
    /**
     * The formula to use to calculate the new value.
     */
    private com.caldazo.acompiler.Formula formula;
    /**
     * The weight formula to use to calculate the new Weight.
     */
    private com.caldazo.acompiler.Formula weightFormula;
    /**
     * The computation that owns us.
     */
    private final CombinedComputation computation;
    /**
     * This is the map of attributes. At the moment, it is always the same.
     */
    private static final Map calculatedAttributes = new HashMap();
    /**
     * The Computation Parameters that we hold for processing.
     */
    private final Parameter[] computationParameters;
    /**
     * The array variable context we are using to calculate.
     */
    private final ArrayVariableContext ctx;

    static
    {
        calculatedAttributes.put("VALUE",
                                 AttributeType.Real);
    }

    /**
     * Shared across all instances; every get and put is wrapped in synchronized on the map itself,
     * and compiling happens outside the lock, so two threads may compile the same formula and the
     * later put wins.
     */
    static HashMap formulaCache = new HashMap();   //synchronization is handled manually below
    static HashMap weightFormulaCache = new HashMap();


    /**
     * Create a Formula Wrapper object that gives the Formula Compiler the ability
     * to process the formulas contained in the CompuationModel.
     *
     * @param computation The Computation that is the Owner of this Formula.
     *
     * @throws ComputationException When the Compiler fails to compile the
     *                              Formula or the weight Formula.
     */
    public CombinerFormula(final CombinedComputation computation)
        throws ComputationException
    {
        this.computation = computation;

        ArrayVariableBuilder builder = new ArrayVariableBuilder();
        ComputationParameter[] parameters = computation.getParameters();
        ArrayList params = new ArrayList();

        // Each parameter registers its variables with the builder before the context and formulas
        // are produced; compiling first would leave the names unresolved.
        for (int i = 0; i < parameters.length; i++)
        {
          // A zero-weight (ghost) constituent disables this formula; calculate() then returns false.
          if (parameters[i].getParameterWeight() == 0D && CombinerServer.isSupportGhostKqis() ) {
              if (category.isDebug3On()) {
                  category.debug3 ("Ghost Constituent Kqi encountered ("+parameters[i].getName()+")");
              }
              this.formula = null;
              this.weightFormula = null;
              this.computationParameters = null;
              this.ctx = null;
              return;
          }
          
            Parameter cp = new Parameter(
                parameters[i], builder);

            params.add(cp);
        }

        ctx = builder.getContext();
        // This is an array variable context.  ctx needs to be set up before
        // we produce Formula, as the ctx will tell the Formula what
        // parameters to use.  The assign method of Parameter will handle
        // the population of constituent KQI values.

        computationParameters = new Parameter[params.size()];
        params.toArray(
            computationParameters);

        // Check if the formula is compiled and in cache
        final String formulaCacheKey = buildFormulaCacheKey(computation.getFormula(),
                                                      computation.getParameters() );
        synchronized ( formulaCache ) {
          formula = (com.caldazo.acompiler.Formula) formulaCache.get( formulaCacheKey ) ;
        }
        if ( formula == null ) {
          try
          {
            // try compile it
            formula = builder.compileFormula(
                computation.getFormula());
          }
          catch (VisitException ex)
          {
              final String exStr = builder.traceCompilationError(category, computation.getFormula(), ex);
              throw new ComputationException(exStr);
          }
          // Put the compiled formula in cache
          synchronized ( formulaCache ) {
            formulaCache.put(formulaCacheKey, formula);
          }
        }
       

        // --------------------------------------------------------------------------------
        // same for Weight formula
        // --------------------------------------------------------------------------------
        if ( computation.getWeightFormula() == null ) {
          // nothing to do
          weightFormula = null;
        } else {
          
          // The weight formula uses its own cache map, so identical text used as both a value
          // formula and a weight formula is compiled once for each.
          final String weightCacheKey = buildFormulaCacheKey(computation.getWeightFormula(),
                                                                                                        computation.getParameters() );
          
          // Check if the formula is compiled and in cache          
          synchronized ( weightFormulaCache ) {
            weightFormula = (com.caldazo.acompiler.Formula) weightFormulaCache.get( weightCacheKey ) ;
          }          
          if ( weightFormula == null ) {
    
            try
            {
                // try compile it
                weightFormula = builder.compileFormula(
                    computation.getWeightFormula());
            }
            catch (VisitException ex)
            {
                String exStr = builder.traceCompilationError(category, computation.getWeightFormula(), ex);
                throw new ComputationException(exStr);
            }
            
            // Put the compiled formula in cache
            synchronized ( weightFormulaCache ) {
              weightFormulaCache.put( weightCacheKey, weightFormula );
            }
          }
        }
    }

    /**
     * Names are joined with '#', so a name that itself contains '#' can produce the same key as a
     * different parameter list.
     */
    private String buildFormulaCacheKey( String formula,  ComputationParameter[] parameters ) {
      final StringBuffer key = new StringBuffer(formula );
      for (int i = 0; i < parameters.length; i++)
      {
        key.append('#');
        key.append( parameters[i].getName() );
      }
      return key.toString();
    }

    /**
     * Initiate the calculation of the Combined KQI.
     *
     * @param values The map of KQIs that we need for our parameters.
     * @param kqi    The KQI object to store the result in.
     * @param timeInterval date/time of this combined KQI
     * @return return if KQI value was test as computable.
     * @throws CombinerNoParamException declared by the contract; missing parameters are assigned NaN instead.
     */
    public final boolean calculate(final Map values,
                                   final KQI kqi, final TimeInterval timeInterval)
        throws CombinerNoParamException
    {
        float totalAccuracy = 0;
        int constituentCount = 0;


        // A null parameter array means the constructor stopped at a ghost constituent; nothing is
        // computed and the KQI is left unchanged.
        if (computationParameters == null)
        {
            return false;
        }

        // Every handle is overwritten on each call, so values from an earlier calculation never
        // leak into this one; a missing snapshot becomes NaN.
        for (int i = 0; i < computationParameters.length; i++)
        {
            IndicatorSnapshot snapshot = (IndicatorSnapshot) values.get(
                computationParameters[i].parameter.
                getModelName());
            if (snapshot == null)
            {
              if (category.isDebug2On())
              {
                  category.debug2("Parameter " + computationParameters[i].parameter.getName() + "/" + computationParameters[i].parameter.getModelName() + " is missed");
              }

              computationParameters[i].assignNull();
            }
            else {
              computationParameters[i].assign(
                  snapshot);

              final Float acc = snapshot.getAccuracy();
              if (acc != null)
              {
                float accValue = acc.floatValue();
                // With algorithm 1 each accuracy is scaled by the parameter weight, for example 90
                // with weight 0.5 adds 45.
                if(KQIComputation.accuracyAlgorithm == 1)
                {
                    accValue = (float) (accValue * computationParameters[i].parameter.getParameterWeight());
                }
                totalAccuracy += accValue;
                constituentCount++;
              }
              else if (category.isDebug2On())
              {
                  category.debug2("Aggregate snapshot for parameter " +
                         computationParameters[i].parameter.getName() + "/" +
                         computationParameters[i].parameter.getModelName() +
                         " has no accuracy");
              }
            }
        }

        // The compiled formula may be shared between instances, but it reads variable values
        // through this instance's own context.
        Double result = (Double) formula.calculate(ctx);
        //check for invalid computed Value
        if (!KQIValidator.isValidValue(result))
        {
          //cancel computation
          if (category.isDebug2On())
          {
            category.debug2("Skip computation because of NaN value produced: "+getName() );
          }
          // The KQI is not updated when the result is invalid, so neither value nor accuracy is
          // written.
          return false;
        }

        kqi.setValue(result, timeInterval);
        // With no constituent accuracy available, accuracy defaults to 100.
        float accuracy = 100;
        if (constituentCount > 0)
        {
          // Algorithm 2 averages, for example (80+100)/2 = 90; any other algorithm keeps the plain
          // sum, which can exceed 100.
          if(KQIComputation.accuracyAlgorithm == 2)
          {
            accuracy = totalAccuracy/constituentCount;
          }
          else
          {
            accuracy = totalAccuracy;
          }
          try
          {
              // If rounding throws, the unrounded accuracy is kept.
              accuracy = CombinerServer.roundAccuracy(accuracy);
          }
          catch(ArithmeticException e)
          {
              // The error is logged only when debug4 is on; otherwise the failure is silent.
              if (category.isDebug4On())
              {
                  category.error(e);
                  category.debug4("CombinerFormula: Failed to round accuracy " + accuracy);
              }
          }
        }

        kqi.setAccuracy(accuracy);


        //check: formula only weight formula specified in parameter
        if ( weightFormula == null ) {
          //do nothing
          return true;
        }
        
        // The weight formula runs in the same context, so it sees the same assigned parameter
        // values as the value formula.
        result = (Double) weightFormula.calculate(ctx);
        //check for invalid computed Value
        if (!KQIValidator.isValidValue(result))
        {
          //if invalid computed Weight : None
          if (category.isDebug2On())
          {
            category.debug2("NaN weight produced: "+getName() );
          }          
          // An invalid weight still stores null on the KQI rather than keeping the previous
          // weight, and the call still returns true.
          result = null;
        }
        //else weight is kept as is,
          
        kqi.setWeight(result);
        return true;
    }

    /**
     * @return The Display Name of the computation.
     */
    public String getName()
    {
        return computation.getDisplayName();
    }

    /**
     * Return the set of Calculated Attributes.  We are only interested in
     * VALUE, however.
     *
     * @return The set of Calculated Attributes.
     */
    public Set getCalculatedAttributes()
    {
        // The map is static and shared, so the returned key set is the same for every instance.
        return calculatedAttributes.keySet();
    }

    /**
     * @param name The name of the attribute we are searching for
     *
     * @return The AttributeType of the attribute we asked for.
     */
    public AttributeType getAttributeType(String name)
    {
        return (AttributeType) calculatedAttributes.get(name);
    }

    /**
     * This method is part of the Formula interface, however it is not
     * supported in the Combiner.
     *
     * @param formulaResolver not really used.
     *
     * @throws FormulaResolvingException pointless, not used.
     */
    public void resolve(FormulaResolver formulaResolver)
        throws FormulaResolvingException
    {
        throw new UnsupportedOperationException("Formula.resolve() not supported in Combiner");
    }

    /**
     * This method is part of the Formula interface, however it is not
     * supported in the Combiner.
     *
     * @return never returns; always throws UnsupportedOperationException.
     */
    public boolean canBeAggregated()
    {
        throw new UnsupportedOperationException("Formula.canBeAggregated() not supported in Combiner");
    }

    /**
     * Get The CombinedComputation that we are processing.
     *
     * @return Get a reference to the CombinedComputation that we target.
     */
    public final CombinedComputation getCombinedComputation()
    {
        return computation;
    }

    /**
     * Weight is a constant here.
     */
    static class WeightHandle
            extends SnapshotHandle
    {
        /**
         * The weight comes from the model parameter, is fixed at construction and is exposed as
         * "<name>.weight".
         */
        WeightHandle(double weight)
        {
            value = weight;
        }
    }

    /**
     * Fetch the weight from the snapshot.
     */
    static class SnapshotWeightHandle
            extends SnapshotHandle
    {
        /**
         * A snapshot without a weight yields NaN, so "<name>.w" in a formula produces NaN instead
         * of throwing.
         */
        public void assign(IndicatorSnapshot snapshot)
        {
            Number v = snapshot.getWeight();
            value = v == null ? Double.NaN : v.doubleValue();
        }
    }

    static class SnapshotHandle
            implements DoubleVariableHandle
    {
        double value;

        SnapshotHandle()
        {
        }

        /**
         * Throws if the snapshot value is null; only the weight has a NaN fallback.
         */
        public void assign(IndicatorSnapshot snapshot)
        {
            value = snapshot.getValue().doubleValue();
        }

        /**
         * Returns the handle itself, which the compiler reads through getDoubleValue.
         */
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
            // Type code 2 is the value the formula compiler expects from a DoubleVariableHandle.
            return 2;
        }

        void assignNull()
        {
            value = Double.NaN;
        }
    }

    /**
     * Binds one computation parameter to three formula variables: "<name>" for the snapshot value,
     * "<name>.weight" for the model weight and "<name>.w" for the snapshot weight.
     */
    static class Parameter
    {
        final ComputationParameter parameter;
        final SnapshotHandle handle;
        final SnapshotWeightHandle snapshotWeightHandle;
        final WeightHandle weightHandle;

        Parameter(ComputationParameter parameter, ArrayVariableBuilder builder)
        {
            handle = new SnapshotHandle();
            this.parameter = parameter;
            builder.addVariable(parameter.getName(), handle);

            weightHandle = new WeightHandle(parameter.getParameterWeight());
            builder.addVariable(parameter.getName() + ".weight", weightHandle);

            snapshotWeightHandle = new SnapshotWeightHandle();
            builder.addVariable(parameter.getName() + ".w", snapshotWeightHandle);
        }

        /**
         * The model weight handle is left as is; only the snapshot value and snapshot weight
         * change for each calculation.
         */
        void assign(IndicatorSnapshot snapshot)
        {
            handle.assign(snapshot);
            snapshotWeightHandle.assign(snapshot);
        }

        void assignNull()
        {
          handle.assignNull();
          snapshotWeightHandle.assignNull();
        }
    }


}
