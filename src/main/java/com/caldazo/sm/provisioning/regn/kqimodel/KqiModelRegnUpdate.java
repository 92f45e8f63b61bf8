/*
 * Computes which regionalized KQI models must be deleted, created or updated when moving from a
 * current set of template, topology and factory files to a new set, then turns that difference
 * into provisioning requests. update must run before regionalize. It builds both model lists and
 * has generateDiffs sort them into the create, update and delete lists that regionalize reads.
 * Models are paired by model name plus category. regionalize sends each model to the simple or
 * combined request generator by its runtime type. The create, update and delete lists are only
 * ever appended to, so a second update on the same object adds to the earlier results.
 */
package com.caldazo.sm.provisioning.regn.kqimodel;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.helpers.CombinedModelRequestGenerator;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.helpers.RequestGenerator;
import com.caldazo.sm.provisioning.regn.RegionalizationException;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class KqiModelRegnUpdate {   
	
	private static int SIMPLE_KQI_MODEL = 0;
	private static int COMBINED_KQI_MODEL = 1;
	/**
	 * Holds the regionalizer from the most recent getRegnKqiModels call; each call replaces it
	 * with a new one.
	 */
	private KqiModelRegionalizer regn = null;
	
	private List currentRegnModels = null;
	private List newRegnModels = null;
	
	private List create = null;
	private List update = null;
	private List delete = null;
	
	public KqiModelRegnUpdate() {
		currentRegnModels = new ArrayList();
		newRegnModels = new ArrayList();
		create = new ArrayList();
		update = new ArrayList();
		delete = new ArrayList();		
	}
	
	public void update(String newTemplateFile, String newTopologyFile, String newFactoryFile, 
			String currentTemplateFile, String currentTopologyFile, String currentFactoryFile, boolean forceFlag) 
	throws RegionalizationException { 

		/* Generate a list with current regionalized models */
		currentRegnModels = getRegnKqiModels(currentTemplateFile, currentTopologyFile, currentFactoryFile);
		/* Generate a list with new regionalized models */
		newRegnModels = getRegnKqiModels(newTemplateFile, newTopologyFile, newFactoryFile);
		
		/* Sort the models into create/update/delete lists */
		generateDiffs();
	}
	
	/**
	 * The order init, then create, then getAllRegnModels is needed because the regionalizer only
	 * has models after create has run on the loaded files.
	 */
	private List getRegnKqiModels(String templateFile, String topologyFile, String factoryFile) 
	throws RegionalizationException {
		regn = new KqiModelRegionalizer();
		regn.init(templateFile, topologyFile, factoryFile);
		regn.create();
		return regn.getAllRegnModels();
	}
	
	/**
	 * Each new model is checked against every remaining current model, which costs new times
	 * current comparisons. Example: current {A, B} and new {B2, C}, where B2 has B's name and
	 * category. B2 matches B and goes to update only if it differs. C finds no match and goes to
	 * create. A is left over and goes to delete.
	 */
	private void generateDiffs()
	{
		ListIterator newIterator = newRegnModels.listIterator();
		
		boolean found = false;
		
		while (newIterator.hasNext()) {
			KQIModelData newModel = (KQIModelData)  newIterator.next();
			String modelName = newModel.getModelName();
			String category = newModel.getCategory();
			found = false;
			SimpleKQIModelData simpleModel = null;
			CombinedKQIModelData combinedModel = null;
			
			ListIterator currentIterator = currentRegnModels.listIterator();
			while (currentIterator.hasNext()) {
				KQIModelData oldModel = (KQIModelData)  currentIterator.next();
				// A new model with a null name or category throws NullPointerException here, but a
				// null on the current model just fails the match.
				if (modelName.equals(oldModel.getModelName()) && category.equals(oldModel.getCategory())) {
	                /* Changed models must be updated */
					if ((newModel instanceof SimpleKQIModelData) != (oldModel instanceof SimpleKQIModelData)) {
						// A change of kind under the same key replaces the current model.
						delete.add(oldModel);
						create.add(newModel);
					} else if (newModel instanceof SimpleKQIModelData) {
				    	// A matched pair of the same kind is cast to the type of the new model.
				    	if (!compareModels((SimpleKQIModelData) newModel, (SimpleKQIModelData) oldModel)) {
							update.add(newModel);
						}
					}else {
						CombinedKQIModelData newMdl = (CombinedKQIModelData) newModel;
						CombinedKQIModelData oldMdl = (CombinedKQIModelData) oldModel;
						if (!compareModels(newMdl, oldMdl)) {
							update.add(newMdl);
						}
					}
					// Removing the matched current model through the iterator stops it from
					// pairing with a later new model. It also keeps it out of the leftover delete
					// pass, and avoids a ConcurrentModificationException.
					currentIterator.remove();
					found = true;
					break;
				}
			}
			if (!found) 
			{
				// Any model that is not simple is cast to combined, so a third subtype would throw
				// ClassCastException here.
				if (newModel instanceof SimpleKQIModelData) {
					simpleModel = (SimpleKQIModelData) newModel;
					create.add(simpleModel);
				} else {
					combinedModel = (CombinedKQIModelData) newModel;
					create.add(combinedModel);
				}
		   	}
		}
		
		/* Remaining models go to set for deletion */
		for (int iter=0; iter<currentRegnModels.size(); iter++) {
			// Only current models that no new model claimed are still in the list here.
			delete.add(currentRegnModels.get(iter));	
		}
	}
	
	/**
	 * Returns false only when both models are the same kind and their equals says they differ.
	 * Mixed kinds, or models of neither kind, return true, so a difference of kind must be handled
	 * before calling.
	 */
	private boolean compareModels(KQIModelData newModel, KQIModelData oldModel)
	{
		SimpleKQIModelData newSimpleModel;
		SimpleKQIModelData oldSimpleModel;
		CombinedKQIModelData newCmbModel;
		CombinedKQIModelData oldCmbModel;
		
		if (newModel instanceof SimpleKQIModelData && oldModel instanceof SimpleKQIModelData) {
			newSimpleModel = (SimpleKQIModelData) newModel;
			oldSimpleModel = (SimpleKQIModelData) oldModel;
			if (!newSimpleModel.equals(oldSimpleModel)) {
				return false;
			}
		} else if (newModel instanceof CombinedKQIModelData && oldModel instanceof CombinedKQIModelData) {
			newCmbModel = (CombinedKQIModelData) newModel;
			oldCmbModel = (CombinedKQIModelData) oldModel;
			if (!newCmbModel.equals(oldCmbModel)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
     * Create the needed provisioning requests (delete, create and update)
     * for the differences found between the current and the new regionalized models.
     */
    public void regionalize(ProvisionableElement document) 
    throws RegionalizationException {
    	// Any exception from a generator is printed and wrapped, and the lists after the failing
    	// entry are not processed.
    	try {
	        RequestGenerator simpleModelRequestGenerator = new RequestGenerator();
	        CombinedModelRequestGenerator combinedModelRequestGenerator = new CombinedModelRequestGenerator();
	        
	        // Create delete requests
	    	for(int iter=0; iter<delete.size(); iter++) {
	    		// Deletes run before creates, so a model whose kind changed is removed before its
	    		// replacement with the same name and category is created.
	    		KQIModelData data = (KQIModelData)delete.get(iter);
	    		if (data instanceof SimpleKQIModelData) {
	    			simpleModelRequestGenerator.generateDeleteRequest((SimpleKQIModelData)data, document);
	    		} else if (data instanceof CombinedKQIModelData) {
	    			combinedModelRequestGenerator.generateDeleteRequest((CombinedKQIModelData)data, document);
	    		}
	    	}
	    	// Create create requests
	    	for(int iter=0; iter<create.size(); iter++) {
	    		KQIModelData data = (KQIModelData)create.get(iter);
	    		if (data instanceof SimpleKQIModelData) {
	    			simpleModelRequestGenerator.generateCreateRequest((SimpleKQIModelData)data, document);
	    		} else if (data instanceof CombinedKQIModelData) {
	    			combinedModelRequestGenerator.generateCreateRequest((CombinedKQIModelData)data, document);
	    		}
	    	}
	    	// Create update requests
	    	for(int iter=0; iter<update.size(); iter++) {
	    		// Entries that are neither simple nor combined are skipped without error in all
	    		// three passes.
	    		KQIModelData data = (KQIModelData)update.get(iter);
	    		if (data instanceof SimpleKQIModelData) {
	    			simpleModelRequestGenerator.generateUpdateRequest((SimpleKQIModelData)data, document);
	    		} else if (data instanceof CombinedKQIModelData) {
	    			combinedModelRequestGenerator.generateUpdateRequest((CombinedKQIModelData)data, document);
	    		}
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw new RegionalizationException("Failed to create provisioning service requests", e);
	    }
    }

}
