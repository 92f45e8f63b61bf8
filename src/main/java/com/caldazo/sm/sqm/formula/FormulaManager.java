/*
 * Central registry of formulas and of the factories that create their calculation helpers. The
 * constructor publishes this one object with the ComponentManager under three lookup interfaces,
 * then registers each built-in formula paired with a helper factory. register stores each formula
 * by its name and each factory by its formula object, and rejects a second formula whose name is
 * already used. The lookups then read these two maps. Several formulas share a helper type; for
 * example, the running and moving variants reuse the plain min, max, sum and standard deviation
 * helpers.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.formula.FormulaLookup;
import com.caldazo.sm.sqm.formula.combination.failurerate.FailureRateFormula;
import com.caldazo.sm.sqm.formula.combination.failurerate.FailureRateHelperFactory;
import com.caldazo.sm.sqm.formula.combination.ratio.RatioFormula;
import com.caldazo.sm.sqm.formula.combination.ratio.RatioHelperFactory;
import com.caldazo.sm.sqm.formula.combination.successrate.SuccessRateFormula;
import com.caldazo.sm.sqm.formula.combination.successrate.SuccessRateHelperFactory;
import com.caldazo.sm.sqm.formula.count.CountFormula;
import com.caldazo.sm.sqm.formula.count.CountHelperFactory;
import com.caldazo.sm.sqm.formula.max.MaxFormula;
import com.caldazo.sm.sqm.formula.max.MaxHelperFactory;
import com.caldazo.sm.sqm.formula.mean.MeanFormula;
import com.caldazo.sm.sqm.formula.mean.MeanHelperFactory;
import com.caldazo.sm.sqm.formula.mean.WeightedMeanFormula;
import com.caldazo.sm.sqm.formula.mean.WeightedMeanHelperFactory;
import com.caldazo.sm.sqm.formula.min.MinFormula;
import com.caldazo.sm.sqm.formula.min.MinHelperFactory;
import com.caldazo.sm.sqm.formula.moving.average.MovingAverageFormula;
import com.caldazo.sm.sqm.formula.moving.max.MovingMaxFormula;
import com.caldazo.sm.sqm.formula.moving.min.MovingMinFormula;
import com.caldazo.sm.sqm.formula.moving.stddev.MovingStdDevFormula;
import com.caldazo.sm.sqm.formula.moving.sum.MovingSumFormula;
import com.caldazo.sm.sqm.formula.running.max.RunningMaxFormula;
import com.caldazo.sm.sqm.formula.running.mean.RunningMeanFormula;
import com.caldazo.sm.sqm.formula.running.mean.RunningMeanHelperFactory;
import com.caldazo.sm.sqm.formula.running.min.RunningMinFormula;
import com.caldazo.sm.sqm.formula.running.sum.RunningSumFormula;
import com.caldazo.sm.sqm.formula.stddev.PopulationStdDevFormula;
import com.caldazo.sm.sqm.formula.stddev.PopulationStdDevHelperFactory;
import com.caldazo.sm.sqm.formula.stddev.SampleStdDevFormula;
import com.caldazo.sm.sqm.formula.stddev.SampleStdDevHelperFactory;
import com.caldazo.sm.sqm.formula.stddev.StdDevFormula;
import com.caldazo.sm.sqm.formula.sum.IntSumFormula;
import com.caldazo.sm.sqm.formula.sum.IntSumHelperFactory;
import com.caldazo.sm.sqm.formula.sum.RealSumFormula;
import com.caldazo.sm.sqm.formula.sum.RealSumHelperFactory;
import com.caldazo.sm.sqm.formula.sum.SumFormula;

import java.util.HashMap;
import java.util.Set;

/**
 * Formula manager.
 *
 */
public class FormulaManager implements
	FormulaLookup, FormulaHelperLookup, FormulaHelperRegistration
{
	/**
	 * Maps a formula name to its formula object; this name key is what register checks for
	 * uniqueness.
	 */
	private HashMap formulas = new HashMap();
	/**
	 * Maps a formula object to its helper factory, keyed by the formula instance itself. A lookup
	 * must therefore pass an object that equals a registered one.
	 */
	private HashMap formulaHelperFactories = new HashMap();
	
	public FormulaManager()
	{
		ComponentManager cm = ComponentManager.getInstance();

		// The same instance is registered under each of the three interfaces it implements.
		cm.register(FormulaLookup.class, this);
		cm.register(FormulaHelperLookup.class, this);
		cm.register(FormulaHelperRegistration.class, this);
		
		// Each built-in formula gets its own new factory instance, even where the factory type
		// repeats.
		register(RatioFormula.theInstance, new RatioHelperFactory());
		register(FailureRateFormula.theInstance, new FailureRateHelperFactory());
		register(SuccessRateFormula.theInstance, new SuccessRateHelperFactory());
		register(CountFormula.theInstance, new CountHelperFactory());
		register(MaxFormula.theInstance, new MaxHelperFactory());
		register(MeanFormula.theInstance, new MeanHelperFactory());
		register(WeightedMeanFormula.theInstance, new WeightedMeanHelperFactory());
		register(MinFormula.theInstance, new MinHelperFactory());
		// The generic standard deviation uses the population helper, the same helper as
		// PopulationStdDevFormula on the next line.
		register(StdDevFormula.theInstance, new PopulationStdDevHelperFactory());
		register(PopulationStdDevFormula.theInstance, new PopulationStdDevHelperFactory());
		register(SampleStdDevFormula.theInstance, new SampleStdDevHelperFactory());
		// The generic sum uses the real-number helper rather than the integer one.
		register(SumFormula.theInstance, new RealSumHelperFactory());
		register(RealSumFormula.theInstance, new RealSumHelperFactory());
		register(IntSumFormula.theInstance, new IntSumHelperFactory());
		// The running and moving variants reuse the plain min, max, sum and population standard
		// deviation factories. RunningMean has its own factory, and MovingAverage uses the
		// weighted mean.
		register(RunningMinFormula.theInstance, new MinHelperFactory());
		register(RunningMaxFormula.theInstance, new MaxHelperFactory());
		register(RunningMeanFormula.theInstance, new RunningMeanHelperFactory());
		register(RunningSumFormula.theInstance, new RealSumHelperFactory());
		register(MovingAverageFormula.theInstance, new WeightedMeanHelperFactory());
		register(MovingMinFormula.theInstance, new MinHelperFactory());
		register(MovingMaxFormula.theInstance, new MaxHelperFactory());
		register(MovingStdDevFormula.theInstance, new PopulationStdDevHelperFactory());
		register(MovingSumFormula.theInstance, new RealSumHelperFactory());
	}

	/**
	 * Uniqueness is checked by name only. Registering the name "Ratio" a second time throws
	 * IllegalArgumentException before either map changes, so the first pair stays.
	 */
	public void register(Formula f, FormulaHelperFactory hf)
	{
		String name = f.getName();
		if (formulas.containsKey(name)) {
			throw new IllegalArgumentException("Formula " + name + " already defined");
		}

		formulas.put(name, f);
		// A null factory is stored as given, and getFormulaHelperFactory then returns null for
		// that formula, just as it does for an unknown one.
		formulaHelperFactories.put(f, hf);
	}

	public FormulaHelperFactory getFormulaHelperFactory(Formula f)
	{
		// Returns null when the formula was never registered.
		FormulaHelperFactory hf = (FormulaHelperFactory)formulaHelperFactories.get(f);
		return hf;
	}

	public Formula getFormula(String name)
	{
		// Returns null for an unknown name.
		return (Formula)formulas.get(name);
	}

	public Set getFormulas() {
		// Returns the key view backed by the map, so it reflects later registrations, and removing
		// a name from it removes that formula from the map.
		return formulas.keySet();
	}
}
