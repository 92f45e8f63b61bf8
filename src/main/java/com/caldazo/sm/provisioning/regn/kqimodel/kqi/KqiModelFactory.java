package com.caldazo.sm.provisioning.regn.kqimodel.kqi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Rule;
import com.caldazo.sm.provisioning.regn.top.Node;

/**
 * Use to generate new model.
 *
 *
 */
public class KqiModelFactory
{
	// attributes
	
	/**
	 * The logger
	 */
	private CTLogger trace = LoggingManager.getLogger(getClass());
	
	/**
	 * The singleton
	 */
	private static KqiModelFactory instance = new KqiModelFactory();
	
	
	// constructors
	
	private KqiModelFactory()
	{		
	}
	

	// method

	/**
	 * Create a COMBINED REGIONALIZED KQI Model from a simple template
	 * @param template
	 * @param modelName
	 * @param breakDownname
	 * @param breakdownRt
	 * @param isCombinable
	 * @param isContractable
	 * @param category
	 * @param comp
	 * @param rule
	 * @param isAggregate
	 * @param topologyLevel
	 * @return combined KQI model data
	 */
	public static CombinedKQIModelData getCombinedRegionalizedKqiModel(
		SimpleKQIModelData template,
		String modelName,
		String breakDownname,
		String breakdownRt,
		boolean isCombinable,
		boolean isContractable,
		String category,
		CombinedComputation comp,
		Rule rule,
		boolean isAggregate,
		int topologyLevel)
	{
		// build the wrapper
		RegionalizedCombinedModelWrapper combined = new RegionalizedCombinedModelWrapper(
			template,
			modelName,
			breakDownname, 
			breakdownRt,
			isCombinable,
			isContractable,
			category,
			comp,
			rule,
			isAggregate,
			topologyLevel);
		
		// ok, return the object
		return combined.getDataObject();
	}
	
	/**
	 * Create a COMBINED REGIONALIZED KQI Model from a combined template
	 * @param template
	 * @param modelName
	 * @param breakDownname
	 * @param breakdownRt
	 * @param isCombinable
	 * @param isContractable
	 * @param category
	 * @param comp
	 * @param rule
	 * @param isAggregate
	 * @param topologyLevel
	 * @return combined KQI model data
	 *
	 */
	public static CombinedKQIModelData getCombinedRegionalizedKqiModel(
		CombinedKQIModelData template,
		String modelName,
		String breakDownname,
		String breakdownRt,
		boolean isCombinable,
		boolean isContractable,
		String category,
		CombinedComputation comp,
		Rule rule,
		boolean isAggregate,
		int topologyLevel)
	{
		// build the wrapper
		RegionalizedCombinedModelWrapper combined = new RegionalizedCombinedModelWrapper(
			template,
			modelName,
			breakDownname, 
			breakdownRt,
			isCombinable,
			isContractable,
			category,
			comp,
			rule,
			isAggregate,
			topologyLevel);
		
		// ok, return the object
		return combined.getDataObject();
	}
	
	/**
	 * Create a simple REGIONALIZED KQI Model
	 * @param template
	 * @param node
	 * @param isCombinable
	 * @param isContractable
	 * @param isAggregate
	 * @param factory
	 * @return simple KQI model data
	 */
	public static SimpleKQIModelData getSimpleRegionalizedKqiModel(
		SimpleKQIModelData template, 
		Node node,
		boolean isCombinable,
		boolean isContractable,
		boolean isAggregate,
		KqiFactory factory)
	{
		// make the wrapper
		RegionalizedSimpleModelWrapper simple = new RegionalizedSimpleModelWrapper(
			template,
			node,
			isCombinable,
			isContractable,
			isAggregate,
			factory);
		
		// ok, return the object
		return simple.getDataObject();
		
	}

}
