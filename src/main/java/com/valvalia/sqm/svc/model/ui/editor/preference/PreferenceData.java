package com.valvalia.sqm.svc.model.ui.editor.preference;

/**
 * What the service diagrams show besides the nodes: the KQI values and the clause status counts.
 */
public class PreferenceData {

    /**
     * Both are true by default. The preference manager also falls back to true when the file or a
     * key is missing.
     */
    private boolean kqiModelVisible = true;
    private boolean clauseStatusVisible = true;

    public boolean isKqiModelVisible() {
        return kqiModelVisible;
    }

    public void setKqiModelVisible(boolean visible) {
        kqiModelVisible = visible;
    }

    public boolean isClauseStatusVisible() {
        return clauseStatusVisible;
    }

    public void setClauseStatusVisible(boolean visible) {
        clauseStatusVisible = visible;
    }
}
