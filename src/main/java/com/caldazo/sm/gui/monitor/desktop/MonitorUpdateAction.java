/*
 * Opens a contract dialog for the contract panel in the selected tab of the monitor's child
 * container view. It checks that the selected tab holds a ContractPanel whose controller is a
 * ContractPanelController. It then reads that controller's identifier and which of three table
 * types it has. These go to MonitorContractDialog.initialize, and the dialog is shown centred on
 * the desktop frame. A selected index of 0 or below, or a tab that is not a contract panel, opens
 * nothing.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.panel.ContractPanel;
import com.caldazo.sm.gui.monitor.contract.panel.ContractPanelController;
import com.caldazo.sm.gui.monitor.panel.Container;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.gui.monitor.wizard.MonitorContractDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonitorUpdateAction implements ActionListener {
    /**
     * Constructor
     */
    protected MonitorUpdateAction() {
    }

    /**
     * Action performed
     * 
     * @param event available
     * @see ActionEvent
     */
    public void actionPerformed(ActionEvent event) 
    {
    	// here should change the current contract 
    	ContainerController ctrl = Controller.getCtrl().getChildController();
    	// Without a child controller there is no container to read, so the action does nothing.
    	if (ctrl==null)  return;
    	
        Container container = ctrl.getView();
        
        
        if (container != null)
        {
            int index = container.getSelectedIndex();

            // Index 0 and -1 (no selection) go to the else branch, which only logs, so the first
            // tab never opens a dialog.
            if (index > 0)
            {
            	// Guards getComponentAt, which throws for an index at or past the tab count; such
            	// an index silently does nothing.
            	if (index < container.getTabCount()) {
	                Object ct = container.getComponentAt(index);
	                if (!(ct instanceof ContractPanel)) {
	                	return;
	                }
	                
	                ContractPanel panel = (ContractPanel)ct;
	                
	                // A contract panel with any other controller type gets no dialog.
	                if (panel.getController() instanceof ContractPanelController) {                    	
	                	ContractPanelController temp = (ContractPanelController)panel.getController();
	                    Frame parent = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();                    
	                	String identifier = temp.getIdentifier();
	                    // table types: 0 internal, 1 external, 2 provider
	                    boolean internal = temp.containTableType(0);
	                    boolean external = temp.containTableType(1);
	                    boolean provider = temp.containTableType(2);              
	                    
		                 
		              
		                MonitorContractDialog dialog = new MonitorContractDialog(parent, ctrl);
		                // initialize runs before pack, so the layout pack computes includes
		                // whatever initialize sets up.
		                dialog.initialize(identifier, internal, external, provider);
			            dialog.pack();
			            dialog.setResizable(true);
			            dialog.setLocationRelativeTo(parent);
			            dialog.show();
	                }
            	}
            }
            else
            {
                if (Trace.isDebug1On()) Trace.debug1("Monitor action: invalid index (2)");
                return;
            }                
        }
    }
   
}
