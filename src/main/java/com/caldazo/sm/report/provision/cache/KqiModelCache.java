/*
 * Holds in-memory lookups of KQI models fetched from the KQI model manager: name to entity key,
 * entity key to name, and name to model value. The constructor fills them only when buildCache is
 * true. Otherwise every lookup finds nothing, so resolveTask fails for any model and
 * getBusinessKey returns null.
 */
package com.caldazo.sm.report.provision.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.report.client.kqimodelclient.KqiModelManager;
import com.caldazo.sm.report.provision.KqiModel;
import com.caldazo.sm.report.provision.ReportServiceTask;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class KqiModelCache {

	private final Map	kqiModels;			// use this to get the key
	private final Map	keysToModelName;	// use this to map the key to the kqi name
	private final Map	namesToModels;		// use this to map the kqiModel name to the kqimodel Object

	private static int initialCapacity = 500;


	public KqiModelCache( boolean buildCache ) throws Exception, OMIllegalStateException {
		this.kqiModels = new HashMap(initialCapacity);
		this.keysToModelName = new HashMap(initialCapacity);
		this.namesToModels = new HashMap(initialCapacity);

		if( buildCache ) init();
	}

	/**
	 * Checks every new model of the task without stopping at the first unknown name, so each known
	 * one is marked valid and given its key; it returns false if any name is missing.
	 */
	public boolean resolveTask( ReportServiceTask serviceTask ) {
		boolean success = true;
		Map kqiModels = serviceTask.getNewReportAssociation().getKqiModels();
		Iterator itr = kqiModels.values().iterator();
		while (itr.hasNext()) {
			KqiModel kqiModel = (KqiModel)itr.next();
			String kqiName = kqiModel.getName();
			EntityKey kqiKey = (EntityKey)this.kqiModels.get(kqiName);
			if (kqiKey == null) {
				success = false;
			} else {
				kqiModel.setValid();
				kqiModel.setEntityKey(kqiKey);
			}
		}
		return success;
 	}

	public String getBusinessKey( EntityKey key ) {
		return (String)keysToModelName.get(key);
	}

	/**
	 * The name must be in namesToModels, which is filled from a separate manager call than the key
	 * maps.
	 */
	public String getPackageName( String modelName ){
		return ((KqiModelValue)this.namesToModels.get(modelName)).getPackageName();
	}

	private void init() throws Exception, OMIllegalStateException {

		Hashtable kqiModels = (Hashtable) KqiModelManager.getKqiModelManager().getAllKqis();
		Hashtable kqiModelValues = (Hashtable) KqiModelManager.getKqiModelManager().getAllKqiModels();

		// Keys of the KQI table are entity keys and its values are names. The two maps are filled
		// as inverses, so a name held by two keys keeps whichever key is enumerated last.
		Enumeration kqiKeys = kqiModels.keys();
		while (kqiKeys.hasMoreElements()) {
			EntityKey kqiKey = (EntityKey)kqiKeys.nextElement();
			String kqiName = (String)kqiModels.get(kqiKey);
			this.kqiModels.put(kqiName, kqiKey);
			this.keysToModelName.put(kqiKey, kqiName);
		}

		Enumeration modelValueNames = kqiModelValues.keys();
		while (modelValueNames.hasMoreElements()){
			String modelName = (String)modelValueNames.nextElement();
			KqiModelValue modelValue = (KqiModelValue) kqiModelValues.get(modelName);
			this.namesToModels.put(modelName, modelValue);
		}
 	}
}
