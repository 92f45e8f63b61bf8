package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Implementation of the CTUIApplication interface required by the CTDesktopFrame.
 * This class acts as a facade component to the manager and window action classes
 * and also acts as the entry point into the application itself.
 */
public class AuditUIApplication implements CTUIApplication {
    private AuditUIManager applicationManager = null;
    private AuditWindowAction serviceWindowAction = null;
    protected CTLogger category = null;
    public static final String APPLICATION_CONTEXT = "AUDITUI";
    private final CTUIApplicationTZManager tzManager;
    /**
     * Creates the application after checking that the user holds the audit manager role.
     * 
     * @exception RuntimeException the user is not authorized for the application.
     */
    public AuditUIApplication() {
        // The role check runs before any field is set, so an unauthorized user gets no logger,
        // time zone manager or application instance.
        boolean authorized = RoleHelper.getRoleHelper().contains("saauditmanager");
        if (!authorized) {
            throw new RuntimeException("user not authorized for Audit application");
       }
        category = LoggingManager.getLogger( getClass() );
        tzManager = new CTUIApplicationTZManager(this);
    }
    
    /**
     * Initialise the UI manager and window action of the application.
     * CTDesktopFrame calls the init method when the UI starts.
     * 
     * @param desktop the parent frame of the application
     * @param args not used
     * @param category not used
     * @return true
     */
    public boolean init(CTDesktopFrame desktop, String args, String category) {
        
        this.applicationManager = new AuditUIManager( desktop );

        serviceWindowAction = new AuditWindowAction(applicationManager, this);
        // The mnemonic set here replaces the one the action sets on itself from the first letter
        // of its name.
        serviceWindowAction.putValue(Action.MNEMONIC_KEY, new Integer(getMnemonic()));
        if (this.category.isDebug2On()) {
            this.category.debug2("Successfully initialised the application");      
        }    
        return true;
    }

    /**
     * Commands to perform when the application is being 
     * logged out, such as cleaning up resources.
     */
    public void destroy() {
        if (category.isDebug2On()) {
            category.debug2("Destroying the Audit application...");
        }
        // The null check lets destroy run safely before init, or more than once; the manager is
        // dropped so a second call does nothing.
        if (applicationManager != null) {
            applicationManager.destroy();
            applicationManager = null;
        }
    }
    
    /**
     * Returns the requested action for this application.
     * The only supported value for <code>actionType</code> is
     * "ACTION_OPEN_PRIMARY_WINDOW".
     *
     * @param actionType the requested action
     * @return action the requested action, null if none found or
     * unknown action type.
     */
    public Action getAction(String actionType)  {
        Action action = null;
        
        // Any other action type, including null, yields null; before init the open action is also
        // null.
        if ("ACTION_OPEN_PRIMARY_WINDOW".equals(actionType)) {
            action = serviceWindowAction;
        }

        return action;
    }
    
    /**
     * Returns the name of this application.
     * 
     * @return the application name
     */
    public String getName() {
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        return bundle.loadString("slm.audit.application.name");
    }
    
    /**
     * Returns the title for this application.
     * 
     * @return the application's title.
     */
    public String getTitle() {
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        return bundle.loadString("slm.audit.application.title");
    }
    
    /**
     * Returns a short description for this application.
     * 
     * @return the application description.
     */
    public String getDescription() {
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        return bundle.loadString("slm.audit.application.description");
    }
    
    /**
     * Returns the mnemonic key for this application.
     * 
     * @return the mnemonic
     */
    public char getMnemonic() {
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        // An empty mnemonic string in the bundle makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        return bundle.loadString("slm.audit.application.mnemonic").charAt(0);
    }
    
    /**
     * Returns the small icon for this application.
     * 
     * @return the application's small icon.
     */
    public ImageIcon getSmallIcon() {
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        return bundle.loadIcon("slm.audit.application.icon.small");
    }
    
    /**
     * Returns the large icon for this application.
     * 
     * @return the application's large icon.
     */
    public ImageIcon getLargeIcon() {
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        return bundle.loadIcon("slm.audit.application.icon.large");
    }
    
    /**
     * Returns the sidebar category this application is shown in.
     *
     * @return the category
     */
    public String getCategory() {
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        return bundle.loadString("slm.audit.application.sidebar.category");
    }

    /**
    * {@inheritDoc}
    */
    public CTUIApplicationTZManager getTimeZoneManager() {
        return tzManager;
    }
    
}
