/*
 * A lazily created single instance holding two fixed lists of aggregation choices for the
 * combination dialog. Each item pairs the name of an AggregationAlgorithm with a label loaded from
 * CalculationBundle. The temporal list is LastValue followed by the same seven algorithms as the
 * resource list, in the same order. The lists are filled once in the constructor and never
 * changed, and each getter returns a fresh array built from its list.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.dialog;

import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.provisioning.cache.CalculationBundle;

import java.util.ArrayList;
import java.util.List;

public final class UIAggregation
{

	/**
	 * Created on the first call to get() and reused by every later call.
	 */
	private static UIAggregation instance = null;
	private List temporal = null;
	private List resource = null;
	
	private UIAggregation()
	{
		temporal = new ArrayList();
		resource = new ArrayList();
		CalculationBundle bundle = CalculationBundle.get();
		
		// Each item gets the algorithm's toString as its name and a label loaded from the bundle
		// by key. The dialog matches stored values against the item's getName.
		resource.add(new UIAggregationItem(AggregationAlgorithm.Sum.toString(), bundle.loadString("algo.sum")));
		resource.add(new UIAggregationItem(AggregationAlgorithm.Product.toString(), bundle.loadString("algo.product")));
		resource.add(new UIAggregationItem(AggregationAlgorithm.Mean.toString(), bundle.loadString("algo.mean")));
		resource.add(new UIAggregationItem(AggregationAlgorithm.Min.toString(), bundle.loadString("algo.min")));
		resource.add(new UIAggregationItem(AggregationAlgorithm.Max.toString(), bundle.loadString("algo.max")));
		resource.add(new UIAggregationItem(AggregationAlgorithm.WMean.toString(), bundle.loadString("algo.wmean")));
		resource.add(new UIAggregationItem(AggregationAlgorithm.OWMean.toString(), bundle.loadString("algo.owmean")));
		
		// LastValue exists only for temporal aggregation and is placed first, at index 0.
		temporal.add(new UIAggregationItem(AggregationAlgorithm.LastValue.toString(), bundle.loadString("algo.lastvalue")));
		temporal.add(new UIAggregationItem(AggregationAlgorithm.Sum.toString(), bundle.loadString("algo.sum")));
		temporal.add(new UIAggregationItem(AggregationAlgorithm.Product.toString(), bundle.loadString("algo.product")));
		temporal.add(new UIAggregationItem(AggregationAlgorithm.Mean.toString(), bundle.loadString("algo.mean")));
		temporal.add(new UIAggregationItem(AggregationAlgorithm.Min.toString(), bundle.loadString("algo.min")));
		temporal.add(new UIAggregationItem(AggregationAlgorithm.Max.toString(), bundle.loadString("algo.max")));
		temporal.add(new UIAggregationItem(AggregationAlgorithm.WMean.toString(), bundle.loadString("algo.wmean")));
		temporal.add(new UIAggregationItem(AggregationAlgorithm.OWMean.toString(), bundle.loadString("algo.owmean")));
	}
	
	/**
	 * The first call builds the instance and loads all fifteen labels from CalculationBundle.
	 * Later calls return the same instance.
	 */
	public static UIAggregation get()
	{
		if(instance == null)
		{
			instance = new UIAggregation();
		}
		return instance;
	}
	
	/**
	 * toArray creates a new array on every call, so callers can change the array without affecting
	 * the stored list.
	 */
	public Object[] getTemporalAggregations()
	{
		return temporal.toArray();
	}
	
	public Object[] getResourceAggregations()
	{
		return resource.toArray();
	}
}
