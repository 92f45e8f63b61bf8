package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.service.SlaBaseService;

/**
 * Dialog for editing SLA variables. 
 */
public class VariableEditorDialog extends CTDialog 
{
    /**
     * The variable editor panel.
     */
    private VariableEditorBasePanel editorPanel;
        
    /**
     * Okay button to accept changes and close the dialog.
     */
    private CTButton okButton;
    
    /**
     * Cancel without applying changes and close the dialog.
     */
    private CTButton cancelButton;
    
    /**
     * A global dialog state toggle.
     */
    private boolean isEditing;
    
    /**
     * The service for this dialog.
     */
    private SlaBaseService service = null;
    
    /**
     * The SLA we were created with.
     */
    private SlaBase lightSla = null;
    
    /**
     * The actual full sla we are editing.
     */
    private SlaBase completeSla = null;
    
    private String slaName = "";
    
	/**
	 * Creates the variable editor dialog.
	 * 
	 * @param parentSla Parent SLA that is being edited.
	 * @param isEditing A global dialog state toggle.
	 */
	public VariableEditorDialog(SlaBase parentSla, boolean isEditing)
	{
		// Modal dialog owned by the desktop frame.
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
		
		// The inherited logo panel is not shown in this dialog.
		remove(getLogoPanel());
		
		this.lightSla = parentSla;
		// The SLA name is read only when parentSla is given; with no SLA a placeholder name is
		// stored instead.
		if(parentSla != null){
			slaName = parentSla.getName();
		}else{
			slaName = "None!!";
		}
		this.isEditing = isEditing;   
	}
	
	/**
	 * This method sets the class type for which the service is required.
	 */
	public void setService(Class serviceClass)
	{	
		ServiceManager manager = ServiceManager.getServiceManager();
		// The lookup result is cast to SlaBaseService, so serviceClass must resolve to a service
		// of that type or this throws.
		service = (SlaBaseService) manager.lookupService(serviceClass);
	}
}
