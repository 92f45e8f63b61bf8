/*
 * Starts the audit desktop client. The constructor makes a web-help manager the default help
 * manager. main passes the new instance, a Runnable, to CTToolkit.startApplication. run
 * initialises the desktop toolkit with the auditing resource category.
 */
package com.caldazo.sm.slm.audit.manager.desktop;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.help.CTDefaultHelpManagerFactory;
import com.caldazo.gui.help.webhelp.CTWhHelpManager;

import javax.swing.WindowConstants;

public class AuditUIDesktop implements Runnable{

    public AuditUIDesktop() {
        // The help manager is registered during construction, so it is in place before
        // startApplication receives this Runnable.
        CTWhHelpManager helpManager = new CTWhHelpManager();
        CTDefaultHelpManagerFactory.setManager(helpManager);    
    }

    /**
     * Initialises the desktop toolkit with the auditing resources.
     */
    public void run() {

        CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
        String[] categories={"resources/sm/slm/audit/manager/desktop/Auditing"};
        toolkit.initDesktopToolkit(categories);
        // Closing the desktop frame (or Desktop > Exit) ends the program.
        toolkit.getDesktopFrame().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }
    
    public static void main (String[] args){
        CTToolkit.startApplication (new AuditUIDesktop());
    }
}
