package com.caldazo.sm.provisioning.regn.reportAssoc;

import java.util.ArrayList;
import java.util.List;

/**
 * Note well:  assumes valid data; does not refuse null models at this stage.
 */
public class ReportAssociationData {

    private String category=null;
    private String report=null;
    private List kqiModels=null;
    

	public ReportAssociationData(String report, String category) {
        this.category = category;
        this.report = report;
        kqiModels= new ArrayList();
	}

    public String getCategory() {
        return category;
    }


    /**
     * A model whose name is already in the list is not added again, and the earlier entry keeps
     * its default flag.
     */
    public void addKqiModel(String modelName) {
    	KQIModelData assoc = new KQIModelData(modelName);
    	if (!kqiModels.contains(assoc)) {
    		kqiModels.add(assoc);
    	}
    }

    public void addKqiModel(String modelName, boolean def) {
        KQIModelData assoc = new KQIModelData(modelName);
        assoc.setDefaultReport(def);
        if (!kqiModels.contains(assoc)) {
            kqiModels.add(assoc);
        }
    }

    
	public String getReportName() {
		return report;
	}
	
	/**
	 * Returns the live list, so changes made by callers affect this object.
	 */
	public List getModels() {
		return kqiModels;
	}


}
