/*
 * Callbacks the populate workers use to read the selected resource type and to push type lists,
 * progress, success and failure back to a chooser UI.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.util.List;

public interface ResourceChooser {

    public ResourceTypeKey getResourceType();

    public void startProgress();

    public void stopProgress();

    /**
     * The workers pass 2 as event when no type is selected.
     */
    public void updateProgress(String tmp, int event);

    public void updateSuceeded(String tmp);

    public void updateFailed(String tmp);

    public void populateWithResourceTypes(ResourceTypeValue[] values);

    public void populateWithResources(List results);

	public List buildDialogList(ResourceValue[] values);

}
