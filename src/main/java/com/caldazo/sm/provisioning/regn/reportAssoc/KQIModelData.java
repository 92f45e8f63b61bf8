package com.caldazo.sm.provisioning.regn.reportAssoc;

/**
 * Holds a model name for one report association together with its default flag.
 */
public class KQIModelData {

    private boolean defaultReport = false;
    String modelName = null;

    public KQIModelData(String modelName) {
        this.modelName = modelName;
    }

    public void setModelName(String name) {
        this.modelName = name;
    }

    public void setDefaultReport(boolean isDefault) {
        defaultReport = isDefault;
    }

    public boolean isDefaultReport() {
        return this.defaultReport;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Equality depends only on the model name, so the default flag is ignored when duplicates are
     * checked. A non-KQIModelData argument causes a cast failure, and a null model name on either
     * side causes a null dereference.
     */
    public boolean equals(Object o){
        KQIModelData d = (KQIModelData) o;
        return d.getModelName().equals(modelName);
                    
    }
}
