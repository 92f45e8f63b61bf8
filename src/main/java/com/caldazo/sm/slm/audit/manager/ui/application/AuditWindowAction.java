package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action class which activates the AuditUIApplication.
 */
public class AuditWindowAction extends AbstractAction {
	private AuditUIManager applicationManager = null;
    private CTUIApplication uiApplication = null;
    private CTLogger category = null;
 

    /**
     * Creates an action with the name loaded from the resource bundle and
     * the first letter of that name as mnemonic. This action opens the
     * audit application.
     * 
     * @param applicationManager the application's manager
     * @param uiApplication the application
     * @exception IllegalArgumentException <code>applicationManager</code> or
     *            <code>uiApplication</code> is undefined.
     */
	public AuditWindowAction(AuditUIManager applicationManager, CTUIApplication uiApplication) {
        super();
        category = LoggingManager.getLogger( getClass() );
		if (applicationManager == null) {
			throw new IllegalArgumentException(category.error(1));
		}
		this.applicationManager = applicationManager;

		if (uiApplication == null) {
			throw new IllegalArgumentException(category.error(2));
		}
		this.uiApplication = uiApplication;
        
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        String action = bundle.loadString("slm.audit.application.window.action");
        super.putValue(AbstractAction.NAME, action);
        // The loaded mnemonic character is discarded; the mnemonic actually used is the first
        // character of the action name.
        bundle.loadChar("slm.audit.application.window.action.mnemonic");
        // An empty action name makes charAt(0) throw here.
        Integer value = new Integer(action.charAt(0));
        super.putValue(AbstractAction.MNEMONIC_KEY, value);
	}   
    
    /**
     * Command performed to activate the application.  
     * Checks the applicationManager field is defined, if not it returns. 
     * Then calls the application manager's 
     * moveApplicationToFront method.
     * 
     * @param actionEvent the action
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // The constructor rejects a null manager, so this check guards only against the field
        // being cleared later.
        if (applicationManager == null) {
            return;
        }
		applicationManager.moveApplicationToFront(uiApplication);
    }
}
