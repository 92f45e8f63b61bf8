/*
 * Produces test KQIs and contracted clause elements from static counters shared by every caller,
 * so each call continues the naming sequence of the previous one. setConstant fixes how many
 * resource names each type has and how many models each resource uses, and resets the type, name
 * and model counters. getContractedKQI advances type, resource and model in that order, registers
 * the model if absent and assigns a random state, and getContainer splits a requested count into
 * aggregated and non-aggregated halves.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.sm.gui.cache.monitor.ClauseElementList;
import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.cache.monitor.KQIManager;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

public final class TestKQIFactory {
	
	
	/**
	 * Limits set by setConstant; cat and id are never reset, so categories and keys keep counting
	 * across setConstant calls.
	 */
	private static int nbResourceName = 0;
	private static int nbModel = 0;
	private static int type = 0;
	private static int name = 0;
	private static int model = 0;
	private static int cat = 0;
	
	/**
	 * Sets the number of resource names per type and of models per resource,
	 * and resets the counters
	 */
	public static void setConstant(int type, int resource, int model) {
		nbResourceName = resource;
		nbModel = model;
		TestKQIFactory.type = 0;
		name = 0;
		TestKQIFactory.model = 0;
	}

	
	/**
	 * A new type starts once the last resource name of a type has used all its models, so with
	 * resource 3 names 0, 1, 2 fall under each type.
	 */
	private static String getNextResourceType() {			
		// With resource 2 and model 2, calls give Type_0 with Resource_0_0 and Model_0_1, then
		// Model_0_2, then Resource_0_1 with Model_0_1 and Model_0_2, and the fifth call moves to
		// Type_1, Resource_1_0, Model_1_1, so each type gets resource times model KQIs.
		if (name == nbResourceName || (model == nbModel && name + 1 == nbResourceName)) {
			name = 0;
			model = 0;
			type++;
		}
			
		return (new StringBuilder()).append("Type_")
				.append(type).toString();
	}

	private static String[] getNextResource() {		
		if (model == nbModel) {
			model = 0;
			name++;
		}
			
		StringBuffer b = new StringBuffer();
		b.append("Resource_").append(type).append("_").append(name);
		return new String[] {b.toString()};
	}

	private static String[] getNextLevels() {	
		return new String[] { null };
	}

	/**
	 * Names depend only on type and count, so each resource of a type reuses Model_t_1 to
	 * Model_t_n, and such a model keeps the aggregate flag and category of the call that
	 * registered it first.
	 */
	private static String getNextModelName() {
		
		model++;
		StringBuffer b = new StringBuffer();
		b.append("Model_").append(type).append("_").append(model);
		return b.toString();
	}
	
	private static long id = 0;
		

	/**
	 * Builds a clause element list with aggregated KQIs in category 0
	 * and non aggregated KQIs in category 1
	 */
	public final static ClauseElementList getContainer(Object contractId, int nbKQI) {

		ClauseElementList details = new ClauseElementList();
		SlaClauseElement ckqi = null;

		// Halves the count, rounding down but never below one, so nbKQI 5 yields 2 + 2 elements
		// and nbKQI 0 or 1 yields 1 + 1.
		int nbPerCat = nbKQI/2;
		if (nbPerCat == 0) nbPerCat = 1;
		
		for (int index = 0; index < nbPerCat; index++) {
			id++;
			ckqi = getContractedKQI(contractId, true);			
			details.getClauseElements(0).put(new Long(id), ckqi);
		}
		
		for (int index = 0; index < nbPerCat; index++) {
			id++;
			ckqi = getContractedKQI(contractId, false);			
			details.getClauseElements(1).put(new Long(id), ckqi);
		}

		return details;
	}

	public static SlaClauseElement getContractedKQI(Object contract, boolean aggregate) {
		
		SlaClauseElement detail = new SlaClauseElement();
		KQI kqi = null;	
		// Rounds to a whole number from 0 to 140: below 50 gives state 5, 50 to 99 gives state 4,
		// 100 and up gives state 1, so 73 gives state 4.
		float value = Math.round(Math.random() *140.0f);
			
		String type = getNextResourceType();
		String[] names = getNextResource();
		String model = getNextModelName();		
		String[] levels = getNextLevels();	
		kqi = KQIManager.getInstance().getKQI(type, names, model, levels, null);
		
		// random state derived from the value
		if (value < 50.0f) {
			detail.setState(5);
		} else if (value >= 50.0f && value < 100.0f) {
			detail.setState(4);
		} else if (value >= 100.0f) {
			detail.setState(1);
		}
		
		CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);
		if (info == null) {
			info = new CachedKQIModel();
			info.setModelName(model);		    			
			info.setContractable(true);
			info.setAggregate(aggregate);
			info.setCombinable(true);
			info.setDescription("Dummy description for contract:" + contract);
			info.setCombined(true);
			info.setUnitType(4);
			info.setCategory("CATEGORY_"+ (cat%2));
			info.setWarningLevel(50);
			info.setViolation(100);
			info.setOperatorType(0);
			info.setFriendlyName("Alias:" + model);
			KQIModelManager.getInstance().addKQIModel(info);
		}
		
		detail.setKQI(kqi);
		detail.setSnapshot("0:0");
		// cat advances once per call, so newly registered models alternate CATEGORY_0 and
		// CATEGORY_1 by call count rather than by the aggregate flag.
		cat++;
		
		return detail;
	}
	
	/**
	 * creates additional models
	 * 
	 * @param total
	 */
	public static void createModels(int total) {
				
		for (int i = 0; i < total; i++) {
			String model = "Additional Model:" + i;
			CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);
			if (info == null) {
				info = new CachedKQIModel();
				info.setModelName(model);		    			
				info.setContractable(true);			
				info.setAggregate(true);
				info.setCombinable(true);
				info.setDescription("Dummy description");
				info.setCombined(true);
				info.setUnitType(4);
				// cat is not advanced here, so every model made in one createModels call gets the
				// same category.
				info.setCategory("CATEGORY_"+ (cat%2));
				info.setWarningLevel(50);
				info.setViolation(100);
				info.setOperatorType(0);
				info.setFriendlyName("Alias:" + model);
				KQIModelManager.getInstance().addKQIModel(info);
			}
		}	
	}
	
}
