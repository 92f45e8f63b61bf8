/*
 * Builds a KQI class for one model from a formula name and a map of inputs. build resets its
 * per-call fields and strips an optional "[Default=...]" prefix. It then looks the formula up, or
 * compiles and registers a new one. Finally it calls formula.resolve(this), so the matching
 * process...Formula callback picks the concrete KQI subtype and sets its window, cache and
 * type-code fields. The out-of-sequence day count is read from configuration once, in the
 * constructor, and feeds every cache-size calculation. Results stay in instance fields, so
 * getCacheRequest and getHmdlTypeCode describe the most recent build and must be read before the
 * next one.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.compiler.CompilerException;
import com.caldazo.compiler.formula.FormulaCompiler;
import com.caldazo.compiler.formula.runtime.FormulaDeclaration;
import com.caldazo.compiler.formula.runtime.VariableDeclaration;
import com.caldazo.component.ComponentManager;
import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.formula.CombinedFormula;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.formula.FormulaLookup;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;
import com.caldazo.sm.shared.interfaces.formula.MovingFormula;
import com.caldazo.sm.shared.interfaces.formula.RunningFormula;
import com.caldazo.sm.shared.interfaces.formula.VectorFormula;
import com.caldazo.sm.sqm.formula.FormulaHelperRegistration;
import com.caldazo.sm.sqm.formula.combination.compiled.CompiledFormula;
import com.caldazo.sm.sqm.formula.combination.compiled.CompiledFormulaHelperFactory;

import java.util.HashMap;
import java.util.Iterator;

final class KQIClassBuilder extends FormulaResolver {

  private static final String DEFAULT_PREFIX = "[Default=";
  /**
   * Inclusive bounds applied to both historical day settings in updateDaysToCache.
   */
  private static final int minDaysToCache = 0;
  private static final int maxDaysToCache = 100;

  private final CTLogger trace = LoggingManager.getLogger(KQIClassBuilder.class);

  private final FormulaLookup       formulaLookup;
  private final FormulaHelperRegistration formulaHelperRegistration;

  /**
   * Length of one slice of the data source's time-slicing schedule. The cache-size methods divide
   * a day of milliseconds by it to get slices per day, so it must be non-zero there.
   */
  private final long offsetLength;
  /**
   * Days of out-of-sequence data to keep, from 0 to 100, fixed when the builder is constructed.
   */
  private int outOfSequenceDaysToCache;

  private String model;
  private String defaultValue;
  private KQIClassImpl kqiClass;
  private int timeSliceOffset;
  private int noOfPeriods;
  /**
   * Cache size asked for by the last build. Only a moving formula sets it; every other build
   * leaves it at zero.
   */
  private int cacheRequest;
  /**
   * Starts as the code passed to build and may be replaced by the moving or running callback.
   */
  private int hmdlTypeCode;

  KQIClassBuilder(DataSourceType dataSourceType) {
    offsetLength = dataSourceType.getTimeSlicingSchedule().getLength();
    ComponentManager componentManager = ComponentManager.getInstance();
    formulaLookup = (FormulaLookup) componentManager.getImplementation(FormulaLookup.class);
    formulaHelperRegistration = (FormulaHelperRegistration) componentManager.getImplementation(FormulaHelperRegistration.class);
    // Reading configuration here means a bad setting makes construction throw
    // IllegalStateException before any build runs.
    updateDaysToCache();
  }

  KQIClassImpl build(String model, String formulaName,
      HashMap inputs, int timeSliceOffset, int noOfPeriods,
      int hmdlTypeCode) throws ModelProvisioningException {
    // The reset is needed because this builder is reused across builds. extractDefault sets
    // defaultValue only when a prefix is present, so without the reset an earlier model's default
    // or class could leak into this one.
    this.kqiClass = null;
    this.defaultValue = null;

    this.cacheRequest = 0;

    this.hmdlTypeCode = hmdlTypeCode;
    this.model = model;
    this.timeSliceOffset = timeSliceOffset;
    this.noOfPeriods = noOfPeriods;

    if (formulaName == null) {
      throw new ModelProvisioningException(
              "Null formula for " + model);
    }
    // This runs before the inputs check, so a prefix with no closing bracket is reported first.
    formulaName = extractDefault(formulaName);

    if (inputs.size() == 0) {
      throw new ModelProvisioningException("Null inputs: " + model);
    }
    Formula formula = formulaLookup.getFormula(formulaName);

    // A name the lookup does not know is treated as an expression and compiled into a new formula.
    if (formula == null) {
      formula = compileFormula(formulaName, inputs);
    }
    try {
      formula.resolve(this);
    } catch (FormulaResolvingException exception) {
      // The wrapped exception is cast to ModelProvisioningException; a wrapped exception of any
      // other type fails with ClassCastException.
      throw (ModelProvisioningException) exception.getWrappedException();
    }
    this.kqiClass.setFormula(formula);
    // Null when the formula name carried no default prefix.
    this.kqiClass.setDefaultIndicatorValue(this.defaultValue);
    return this.kqiClass;
  }

  /**
   * Each input name becomes two compiler variables, the name and name.weight, plus a parameter of
   * the new CompiledFormula. For example, inputs {a, b} give the variables a, a.weight, b and
   * b.weight. The order follows HashMap key iteration, not insertion order. The generated class
   * backs a helper factory registered for the formula.
   */
  private Formula compileFormula(String formulaExpression, HashMap inputs)
          throws ModelProvisioningException {
    String formulaName = model+"'s formula";
    CompiledFormula formula =
            new CompiledFormula(formulaName);

    FormulaDeclaration decl =
            new FormulaDeclaration("AdapterKQI", formulaExpression);

    Iterator it = inputs.keySet().iterator();
    while (it.hasNext()) {
      String param = (String) it.next();
      decl.putVariable(new VariableDeclaration(param));
      decl.putVariable(new VariableDeclaration(param+".weight"));
      formula.addParameter(param);
    }

    Class clazz = null;
    FormulaCompiler compiler = FormulaCompiler.getInstance();
    try {
      clazz = compiler.compile("com.caldazo.sm.adapter.formula.combination.compiled", decl);
    } catch (CompilerException exception) {
      Object[] param = {model, formulaExpression};
      // The model and expression are logged under message code 14 before the compiler failure
      // becomes a provisioning exception.
      this.trace.error(14, param, exception);
      throw new ModelProvisioningException(
              "Could not compile formula for " + model + ": " + exception.getMessage());
    }
    CompiledFormulaHelperFactory factory = new CompiledFormulaHelperFactory(formula, clazz);

    formulaHelperRegistration.register(formula, factory);
    return formula;
  }

  /**
   * For "[Default=0] a+b", startDefault is 9 and the "]" is found at index 10, so defaultValue
   * becomes "0". The space at index 11 is skipped and the formula name "a+b" is returned. Input
   * without the prefix is returned unchanged.
   */
  private String extractDefault(String input)
          throws ModelProvisioningException {
    if (!input.startsWith(DEFAULT_PREFIX)) {
      return input;
    }
    String formulaName = null;

    int startDefault = DEFAULT_PREFIX.length();
    int closeBracket = input.indexOf("]", startDefault);
    if (closeBracket < 0) {
      throw new ModelProvisioningException(
              "No closing ] for default in " + model);
    }
    this.defaultValue = input.substring(startDefault, closeBracket);

    int startRest = closeBracket + 1;
    while (input.charAt(startRest) == ' ') {
      startRest++;
    }
    formulaName = input.substring(startRest);
    return formulaName;
  }

  /**
   * Combined formulas need no window, cache or type-code settings.
   */
  public void processCombinedFormula(CombinedFormula formula) {
    this.kqiClass = new CombinedKQIClassImpl();
  }

  /**
   * A type code of 0 (unset) becomes 2 for moving KQIs. A window of 1 or fewer periods is rejected
   * here with the model's name, before setNoOfPeriods would reject it. The cache request is
   * computed only after the window is stored, because getNumPeriodsToCache reads it back.
   */
  public void processMovingFormula(MovingFormula formula) {
    MovingKQIClassImpl m = new MovingKQIClassImpl();
    m.setTimeSliceOffset(this.timeSliceOffset);
    if (this.hmdlTypeCode == 0) {
      this.hmdlTypeCode = 2;
    }
    m.setHmdlTypeCode(this.hmdlTypeCode);
    if (this.noOfPeriods <= 1) {
      throw new IllegalStateException(
              "Invalid window size of Moving formula: " + model);
    }
    m.setNoOfPeriods(this.noOfPeriods);
    this.cacheRequest = getNumPeriodsToCache(m);
    this.kqiClass = m;
  }

  /**
   * A running KQI carries its cache size on the class itself, so no cache request is reported. Its
   * type code is forced to 1 whatever was passed to build.
   */
  public void processRunningFormula(RunningFormula formula) {
    RunningKQIClassImpl r = new RunningKQIClassImpl();
    r.setTimeSliceOffset(this.timeSliceOffset);
    r.setNumPeriodsToCache(getNumPeriodsToCache(r));
    this.cacheRequest = 0;
    this.hmdlTypeCode = 1;
    this.kqiClass = r;
  }

  /**
   * Vector formulas produce an aggregated KQI class with no extra settings.
   */
  public void processVectorFormula(VectorFormula formula) {
    this.kqiClass = new AggregatedKQIClassImpl();
  }

  /**
   * Both properties default to "0" and must parse as integers between 0 and 100. Otherwise
   * construction fails with IllegalStateException, and configuration lookup failures are turned
   * into the same exception. Only the out-of-sequence value is stored; the promoted value is only
   * range-checked.
   */
  private void updateDaysToCache() {
    try {
      ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration service =
              (URLPropertiesConfiguration) manager.lookup("adapter", "historicaldata");
      String days = service.getProperty("com.caldazo.adapter.historical.outofsequence", "0");
      try {
        int numDays = Integer.parseInt(days);
        if (numDays < minDaysToCache || numDays > maxDaysToCache) {
          throw new IllegalStateException("Out-of-sequence setting " +
                  days + " out of range [" + minDaysToCache + "," + maxDaysToCache + "]");
        }
        outOfSequenceDaysToCache = numDays;
      } catch (NumberFormatException ex) {
        throw new IllegalStateException(
                "Invalid historical cache setting : " + ex.getMessage());
      }

      days = service.getProperty("com.caldazo.adapter.historical.promoted", "0");
      try {
        int numDays = Integer.parseInt(days);
        if (numDays < minDaysToCache || numDays > maxDaysToCache) {
          throw new IllegalStateException("Promoted KQI setting " +
                  days + " out of range [" + minDaysToCache + "," + maxDaysToCache + "]");
        }
      } catch (NumberFormatException ex) {
        throw new IllegalStateException(
                "Invalid historical cache setting : " + ex.getMessage());
      }
    } catch (ConfigurationException exception) {
      throw new IllegalStateException(exception.getMessage());
    } catch (CTException exception) {
      throw new IllegalStateException(exception.getMessage());
    }
  }

  /**
   * Example: with a slice length of 900000 ms, an offset of 1, 4 periods and 2 out-of-sequence
   * days, numPeriods is 4. spare is 86400000 / 900000 * 2 = 96 * 2 = 192, giving 196. The division
   * runs first, so any remainder of a day is dropped.
   */
  private int getNumPeriodsToCache(MovingKQIClassImpl kqiClass) {
    int numPeriods =
            kqiClass.getTimeSliceOffset() * kqiClass.getNoOfPeriods();
    // extra periods covering the out-of-sequence days (86400000 ms per day)
    int spare = (int) (86400000L / offsetLength * outOfSequenceDaysToCache);
    return numPeriods + spare;
  }

  /**
   * Only the spare periods for out-of-sequence days are counted, worked out as in the moving case;
   * the example values above give 192.
   */
  private int getNumPeriodsToCache(RunningKQIClassImpl kqiClass) {
    int numPeriods =
            (int) (86400000L / offsetLength * outOfSequenceDaysToCache);
    return numPeriods;
  }

  /**
   * Reflects only the most recent build call.
   */
  public int getCacheRequest() {
    return this.cacheRequest;
  }

  public int getHmdlTypeCode() {
    return this.hmdlTypeCode;
  }
}
