/*
 * Keeps two in-memory indexes of report-to-KQI-model associations for provisioning and keeps them
 * in step. One index maps each report to a map from model name to ReportAssociation. The other
 * maps each model to a list of KqiModelAssociation entries naming reports. The constructor loads
 * every relationship from the session servant and turns entity keys into business names through
 * the report and KQI model caches, so both caches must already be built. The add, delete and set
 * helpers each update both indexes, and the check and resolve methods mark KqiModel objects on a
 * ReportServiceTask.
 */
package com.caldazo.sm.report.provision.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.relations.RelationshipValue;
import com.caldazo.sm.report.om.sessions.ReportRelationSessionServant;
import com.caldazo.sm.report.provision.KqiModel;
import com.caldazo.sm.report.provision.KqiModelAssociation;
import com.caldazo.sm.report.provision.Report;
import com.caldazo.sm.report.provision.ReportAssociation;
import com.caldazo.sm.report.provision.ReportAssociations;
import com.caldazo.sm.report.provision.ReportServiceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as wrapper to the Report association map, maintained for the purpose of provisioning.
 * i.,e.
 *
 * Key: ReportName, Association objects
 * ----------------------------------------
 *
 * Object for this map is: ReportAssociation
 *
 * Key: KqiModelName, Association objects
 * -----------------------------------------
 *
 * Object for this map is: KqiModelAssociation
 *
 *
 * Hence the Report and the Kqimodel cache will need
 * to be built prior to an association cache being built.
 *
 */

public final class AssociationCache {
	private final CTLogger logger = LoggingManager.getLogger(this.getClass());

	/**
	 * Report name to a LinkedHashMap of KQI model name to ReportAssociation, so models come back
	 * in the order they were first added.
	 */
	private Map reportAssocCache;
	/**
	 * KQI model name to an ArrayList of KqiModelAssociation, one per linked report; add, delete
	 * and set keep it mirroring reportAssocCache.
	 */
	private Map modelAssocCache;
	private KqiModelCache modelCache;

    private static int initialCapacity = 1000;

    public AssociationCache(ReportRelationSessionServant servant, KqiModelCache kqiModelCache, ReportCache reportCache) throws Exception {
    	this.reportAssocCache = new HashMap(initialCapacity);
    	this.modelAssocCache  = new HashMap(initialCapacity);
    	this.modelCache = null;

    	init(servant, kqiModelCache, reportCache);
    }

    private synchronized void init(ReportRelationSessionServant servant, KqiModelCache kqiModelCache, ReportCache reportCache) throws Exception{
    	boolean	isDefaultReport = false;

    	List	reportAssociations = servant.getAllReportAssociations();
    	int		size = reportAssociations.size();
    	this.modelCache = kqiModelCache;

    	for (int indx = 0; indx < size; indx++) {
    		RelationshipValue value = (RelationshipValue) reportAssociations.get(indx);

//  		get the report name and KqiModelName from the keys
    		String repName = reportCache.getBusinessKey(value.getTarget());
    		// Relationship source is the KQI model key and target the report key; a key unknown to
    		// either cache gives a null name, and add then skips that relationship.
    		String modelName = kqiModelCache.getBusinessKey(value.getSource());
    		String role = value.getRole();
    		// Only the exact role DEFAULTASSOCIATION gives a default association; any other role
    		// gives a non-default one.
    		if (role.compareTo("DEFAULTASSOCIATION") == 0)
    			isDefaultReport = true;
    		else
    			isDefaultReport = false;

    		add(repName,modelName,isDefaultReport);
    	}

	}

    /**
     * This method resolves the ReportAssociation object that is
     * passed within the argument of ReportServiceTask object
     *
     * @param task
     */

    public void resolveTask(ReportServiceTask task) {
    	String					reportName;

    	reportName = task.getReportName();
    	if (reportName == null) {
			return;
		}

    	Map reportAssocs = (Map) reportAssocCache.get(reportName);
		if (reportAssocs == null)
			return;

		ReportAssociations origRepAssocs = task.getOrigReportAssociation();

		// Copies each cached association of the report, in insertion order, into the task's
		// original associations as a new KqiModel with the model name and default flag.
		Iterator it = reportAssocs.values().iterator();
		while (it.hasNext()) {
			ReportAssociation	repAssoc = (ReportAssociation) it.next();
			KqiModel			kqiModel = new KqiModel();

			kqiModel.setName(repAssoc.getKqiModelName());
			kqiModel.setDefault(repAssoc.isDefault());

			origRepAssocs.setKqiModel(kqiModel);
		}
	}

    /**
     * Compares the task's new KQI models with its original ones by name, skipping names found only
     * in the new map. For a shared name the three tests together cover every pair of default
     * flags, so the first shared name marks the new model duplicate and returns false; true comes
     * back only when no name is shared.
     */
    public boolean checkDuplicate(ReportServiceTask task){
    	Map				origKqiModels = task.getOrigReportAssociation().getKqiModels();
    	Map				newKqiModels = task.getNewReportAssociation().getKqiModels();
    	KqiModel 		newKqiModel = null;
    	KqiModel 		oldKqiModel = null;
    	String 			kqiName = null;

        Iterator itr = newKqiModels.values().iterator();
        while (itr.hasNext()) {
        	newKqiModel = (KqiModel)itr.next();
        	kqiName = newKqiModel.getName();
        	if (!origKqiModels.containsKey(kqiName))
        			continue;
        	oldKqiModel = (KqiModel)origKqiModels.get(kqiName);

        	if (oldKqiModel.isDefault()) {
        		newKqiModel.setDuplicate(true);
        		return false;
        	}

        	if (!newKqiModel.isDefault()){
        		newKqiModel.setDuplicate(true);
        		return false;
        	}

        	if ((newKqiModel.isDefault()) && (!oldKqiModel.isDefault())){
        		newKqiModel.setDuplicate(true);
        		return false;
        	}

        	newKqiModel.setAssociation(false);
        }
    	return true;
    }

    /**
     * A shared model counts as a duplicate only when the original and new report names are equal
     * and the original model is default; it then returns false at once. Models already passed keep
     * their association flag set to true.
     */
    public boolean checkDefaultDuplicate(ReportServiceTask task){
    	Map				origKqiModels = task.getOrigReportAssociation().getKqiModels();
    	Map				newKqiModels = task.getNewReportAssociation().getKqiModels();
    	KqiModel 		newKqiModel = null;
    	KqiModel 		oldKqiModel = null;
    	String 			kqiName = null;
    	String			origReportName = task.getOrigReportAssociation().getReport().getName();
    	String 			newReportName  = task.getNewReportAssociation().getReport().getName();

        Iterator itr = newKqiModels.values().iterator();
        while (itr.hasNext()) {
        	newKqiModel = (KqiModel)itr.next();
        	kqiName = newKqiModel.getName();
        	if (!origKqiModels.containsKey(kqiName))
        			continue;
        	oldKqiModel = (KqiModel)origKqiModels.get(kqiName);

        	if (origReportName.equals(newReportName)) {
        		if (oldKqiModel.isDefault()) {
        		newKqiModel.setDuplicate(true);
        		return false;
        		}
        	}
        	newKqiModel.setAssociation(true);

        }
    	return true;
    }

    public void addAssociation(Report report, KqiModel kqiModel) {
    	add(report.getName(), kqiModel.getName(), kqiModel.isDefault());
    }

    public void deleteReportAssociations(String reportName) {
    	Map				reportAssocs;
    	String			kqiNames[];
    	Iterator		it;
    	int				size;
    	int				indx;

    	reportAssocs = (Map) reportAssocCache.get(reportName);
    	if (reportAssocs == null)
    			return;

    	// Model names are copied out first because delete removes entries from this same inner
    	// map, which would break the live iterator; the emptied map stays cached under the report
    	// name.
    	it = reportAssocs.values().iterator();
    	size = reportAssocs.size();
    	kqiNames = new String[size];
    	indx = 0;
    	while (it.hasNext()) {
    		ReportAssociation ra = (ReportAssociation) it.next();
    		kqiNames[indx] = ra.getKqiModelName();
    		indx++;
    	}

    	for (indx = 0; indx < size; indx++)
    		delete(reportName, kqiNames[indx]);
    }

    /**
     * Clears both indexes together so they stay consistent; modelCache is kept.
     */
    public void deleteAllAssociations() {
    	modelAssocCache.clear();
    	reportAssocCache.clear();
    }

    public void deleteAssociation(Report report, KqiModel kqiModel) {
    	delete(report.getName(), kqiModel.getName());
    }

    public void setDefaultReport(Report report, KqiModel kqiModel) {
    	set(report.getName(), kqiModel.getName(), kqiModel.isDefault());
    }

    /**
     * Return a copy of report association objects keyed by Report business names.
     *
     * @return Map
     */
    public Map getAllReportAssociations() {
    	// Shallow copy: the inner per-report maps are the live cache maps.
    	Map reports = new HashMap();

    	reports.putAll(reportAssocCache);
    	return reports;
    }

    /**
     * Return the model association objects for a given model.
     *
     * @param kqiModelName
     * @return List
     */
    public List getReportAssociations(String kqiModelName) {
    	if (kqiModelName == null)
    		return null;

    	// Returns the live cached list, or null when the model has no associations.
    	return (ArrayList) modelAssocCache.get(kqiModelName);
    }

    /**
     * Return report association objects for a particular package,
     * each entry a map keyed by Report business name.
     *
     * @param packageName
     * @return List
     */
    public List getReportAssociationsByPackage(String packageName) {
    	if (packageName == null)
    		return null;

    	// Example: report R with model A in package P and model B in package Q, asked for P, adds
    	// {R={A=assoc}}; a report with no model in P adds nothing.
    	List reportAssociations = new ArrayList();
    	Object[] reportNames = this.reportAssocCache.keySet().toArray();
    	for (int i = 0; i < reportNames.length; i++){
    		String reportName = (String) reportNames[i];
    		Map tempMap = new HashMap();

    		Map reportModels = (Map)this.reportAssocCache.get(reportName);
    		Object[] modelNames = reportModels.keySet().toArray();
    		for (int j = 0; j < modelNames.length; j++){
    			// Every cached model name must be known to modelCache, because getPackageName
    			// reads the stored model value.
    			String aPackageName = this.modelCache.getPackageName((String)modelNames[j]);
                if (aPackageName != null && aPackageName.equals(packageName)) {
                    tempMap.put(modelNames[j], reportModels.get(modelNames[j]));
                }
    		}

    		if (tempMap.size() > 0){
    			Map newMap = new HashMap();
    			newMap.put(reportName, tempMap);
    			reportAssociations.add(newMap);
    		}
    	}

    	return reportAssociations;
    }
    /**
     * Null names are ignored. A pair already present keeps its entry, and here its default flag
     * can only be raised to true, never cleared.
     */
    private void add(String reportName, String kqiModelName, boolean isDefaultReport) {
    	Map							reportAssocs;
    	ReportAssociation			reportAssoc;
    	ReportAssociation			existingRepAssoc;
    	ArrayList					modelAssocs;
    	KqiModelAssociation			modelAssoc;
    	int							index;

    	if (reportName == null || kqiModelName == null)
    		return;

    	reportAssoc = new ReportAssociation(kqiModelName, isDefaultReport);
    	reportAssocs = (Map) reportAssocCache.get(reportName);
    	if (reportAssocs == null) {
    		reportAssocs = new LinkedHashMap(initialCapacity);
    		reportAssocCache.put(reportName,reportAssocs);
    	}


    	existingRepAssoc = (ReportAssociation) reportAssocs.get(kqiModelName);
    	if (existingRepAssoc != null ) {
    		if (isDefaultReport)
    			existingRepAssoc.setDefault(true);
    	} else
    		reportAssocs.put(kqiModelName,reportAssoc);

    	modelAssoc = new KqiModelAssociation(reportName, isDefaultReport);
    	modelAssocs = (ArrayList) modelAssocCache.get(kqiModelName);
    	if (modelAssocs == null) {
    		modelAssocs = new ArrayList();
    		modelAssocCache.put(kqiModelName,modelAssocs);
    	}

    	// A match is found through KqiModelAssociation.equals; on a match the new object is
    	// dropped and only the stored one may be updated.
    	index = modelAssocs.indexOf(modelAssoc);
    	if (index != -1) {
    		if (isDefaultReport) {
    			modelAssoc = (KqiModelAssociation) modelAssocs.get(index);
    			modelAssoc.setDefault(true);
    		}
    	} else
    		modelAssocs.add(modelAssoc);

    }

    /**
     * Removes the pair from both indexes, leaving empty inner maps and lists in place; if the
     * report is not cached, the model list is not touched.
     */
    private void delete(String reportName, String kqiModelName) {
    	Map							reportAssocs;
    	ArrayList					modelAssocs;
    	KqiModelAssociation			modelAssoc;
    	int							index;

    	if (reportName == null || kqiModelName == null)
    		return;

    	reportAssocs = (Map) reportAssocCache.get(reportName);
    	if (reportAssocs == null)
    		return;
    	reportAssocs.remove(kqiModelName);

    	modelAssocs = (ArrayList) modelAssocCache.get(kqiModelName);
    	if (modelAssocs == null)
    		return;

    	modelAssoc = new KqiModelAssociation(reportName, false);
    	index = modelAssocs.indexOf(modelAssoc);

    	if (index != -1)
    		modelAssocs.remove(index);
    }

    /**
     * Unknown report or model goes straight to add. Otherwise it updates this report's entry in
     * both indexes. It then deletes another report's whole association with the model if that
     * report was default, whether isDefault is true or false.
     */
    private void set(String reportName, String kqiModelName, boolean isDefault) {
    	Map							reportAssocs;
    	ArrayList					modelAssocs;
    	ReportAssociation			findRepAssoc;
    	KqiModelAssociation			modelAssoc;
    	String						origDefaultReport;
    	String						assocReportName;
    	int							size;
    	boolean						repExist = false;
    	boolean						modelExist = false;

    	if (reportName == null || kqiModelName == null)
    		return;

    	reportAssocs = (Map) reportAssocCache.get(reportName);
    	if (reportAssocs == null) {
    		add(reportName, kqiModelName, isDefault);
    		return;
    	}

    	findRepAssoc = (ReportAssociation) reportAssocs.get(kqiModelName);
    	if (findRepAssoc != null) {
    		findRepAssoc.setDefault(isDefault);
       		modelExist = true;
    	}

    	modelAssocs = (ArrayList) modelAssocCache.get(kqiModelName);
    	if (modelAssocs == null) {
    		add(reportName, kqiModelName, isDefault);
    		return;
    	}

    	origDefaultReport = null;
    	assocReportName = null;

    	size = modelAssocs.size();
    	// Example: model M linked to R1 as default and to R2; set(R2, M, true) sets R2's flag,
    	// records R1, and delete(R1, M) then drops R1's link from both indexes. With several other
    	// defaults, only the last in the list is removed.
    	for (int indx = 0; indx < size; indx++) {
    		modelAssoc = (KqiModelAssociation) modelAssocs.get(indx);
    		assocReportName = modelAssoc.getReportName();
    		if (reportName.equals(modelAssoc.getReportName())) {
    			modelAssoc.setDefault(isDefault);
    			repExist = true;
    		} else if (modelAssoc.isDefault())
    			origDefaultReport = assocReportName;
    	}

    	if (origDefaultReport != null)
    		delete(origDefaultReport, kqiModelName);

        // Adds the pair when either index lacked it, bringing the two sides back in step.
        if (!repExist || !modelExist) add(reportName,kqiModelName,isDefault);
    }
}
