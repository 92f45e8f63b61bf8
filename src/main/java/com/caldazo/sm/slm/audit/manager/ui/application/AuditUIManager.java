package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.audit.manager.services.AuditServerService;
import com.caldazo.sm.slm.audit.manager.ui.commands.LoadAuditTypesCommand;
import com.caldazo.sm.slm.audit.manager.ui.table.AuditRecordTableHandler;
import com.caldazo.sm.slm.audit.manager.ui.tree.AuditTreeDemultiplexor;
import com.caldazo.sm.slm.service.connection.ServiceConnectionFactory;
import com.caldazo.sm.slm.service.ui.recovery.ServiceRecoveryManager;
import com.caldazo.sm.slm.service.ui.status.ServiceConnectionDialog;
import com.caldazo.sm.slm.service.ui.status.ServiceConnectionError;
import com.caldazo.sm.slm.service.ui.status.ServiceConnectionLoader;
import com.caldazo.sm.slm.service.ui.status.ServiceLoaderThread;
import com.caldazo.sm.slm.ui.menu.ContextualMenuFactory;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The class which is in charge of managing the Audit UI (Graphical user interface) services GUI application. 
 */
public class AuditUIManager extends InternalFrameAdapter {
    private CTApplicationFrame applicationFrame = null;
    private CTDesktopFrame desktopFrame = null;
    
    // Logger to trace errors and perform debugging.
    private CTLogger category = null;
    
    /**
     * Constructs a new manager and initialises the logger interface.
     */
    public AuditUIManager() {
        category = LoggingManager.getLogger(getClass());
    } 
    
    /**
     * Constructs a new manager using the specified desktop frame.
     * 
     * @param desktopFrame the frame that holds the desktop
     */
    public AuditUIManager(CTDesktopFrame desktopFrame) {
        // this() must run first so the logger exists before setDesktopFrame reports a null frame.
        this();
        setDesktopFrame(desktopFrame);
    }

    /**
     * Returns the desktop frame of the UI client.
     * 
     * @return desktop frame 
     */
    public CTDesktopFrame getDesktopFrame() {
        return desktopFrame;
    }
    
    /**
     * Sets the desktop frame of the UI client.
     * 
     * @param desktopFrame the frame that holds the desktop
     */
    public void setDesktopFrame (CTDesktopFrame desktopFrame) {
        if (desktopFrame == null) {
            throw new IllegalArgumentException(category.error(5));
        }
        
        this.desktopFrame = desktopFrame;
    }
    
    /**
     * Returns the application frame.
     * 
     * @return the application frame holding the UI
     */
    public CTApplicationFrame getApplicationFrame() {
        return applicationFrame;
    }  


    /**
     * Moves the application frame to the front of other frames or builds the application frame.
     * 
     * @param uiApplication the application object
     */
    public synchronized void moveApplicationToFront(CTUIApplication uiApplication) {
        if (uiApplication == null) {
            throw new IllegalArgumentException(category.error(6));
        }
        
        
        //if applicationFrame has not been built yet or there are failed services, then instigate the
        //connectToSessions dialog.
        boolean built = (applicationFrame!=null) ? true : false;
        ServiceConnectionFactory factory = ServiceConnectionFactory.getServiceConnectionFactory();
        
        // The connection dialog runs on first open and again whenever a service has failed; if the
        // connection fails, nothing is built or shown.
        if (!built || factory.hasFailedServices()){
            if (!connectToSessions()) return;
        }
        
        // If application frame is still undefined build it
        if (applicationFrame == null) {    
            AuditUIBuilder builder = new AuditUIBuilder();
            applicationFrame = builder.buildApplication(desktopFrame, uiApplication);
            // Registered as listener so closing the frame releases the audit service.
            applicationFrame.addInternalFrameListener(this);
 
            // Build the tree view
            buildTreeView();
            
            // Display the application frame
            applicationFrame.setSize(600, 400);    
            applicationFrame.setMinimumSize( new Dimension(600,400) );

            desktopFrame.addApplicationFrame(applicationFrame);

            // Show the application frame
            try {
                // A vetoed maximize is ignored, and the frame still opens at its 600 by 400 size.
                applicationFrame.setMaximum(true);
            } catch (Exception propertyVetoException) {
            }
            applicationFrame.show();
        } else { // If session already defined, show it
            applicationFrame.display();
            // On later activations the existing frame is reused, since the builder marks it as a
            // singleton and it is only hidden on close.
            applicationFrame.center();
        }
    }
    
    private void buildTreeView() {
        LoadAuditTypesCommand command = new LoadAuditTypesCommand();
        command.execute();    
    }
    
    /**
     * Connects to the audit server service while showing a connection dialog.
     * 
     * @return true if all services were connected, false otherwise
     */
    public boolean connectToSessions() {
        // The dialog is modal, so show() blocks until it closes; the loader thread is started
        // first so it can fill in and close the dialog while show() waits.
        ServiceConnectionDialog dialog = new ServiceConnectionDialog(getDesktopFrame(), true);
        dialog.setSize(425, 372);
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Class[] services = new Class[1];
        services[0] = AuditServerService.class; 
        ServiceConnectionLoader loader = new ServiceConnectionLoader(dialog, services);
        ServiceLoaderThread thread = new ServiceLoaderThread(loader);
        thread.start();
        dialog.center();
        dialog.show();
        String result = loader.getResult();
        // An empty result string means every service connected; any other text is the error shown
        // to the user.
        boolean connectedToAll = result.length() == 0;
        if (!connectedToAll) {
            ServiceConnectionError connectionError = new ServiceConnectionError();
            connectionError.displayError(result);
        }
        return connectedToAll;
    }
    
    public void internalFrameClosing (InternalFrameEvent event) {
        ServiceRecoveryManager manager = ServiceRecoveryManager.getServiceRecoveryManager();
        Class[] services = new Class[1];
        services[0] = AuditServerService.class;
        // Releases only the audit server service; the frame itself stays and is just hidden.
        manager.release(services);
    }    
    
    /**
     * Destroys all resources.
     */
    public void destroy() {
        ServiceConnectionFactory factory = ServiceConnectionFactory.getServiceConnectionFactory();
        // Connections are closed before the frame is disposed, and the shared tree, table and menu
        // state is cleared so a later login starts fresh.
        factory.close();
        if (applicationFrame != null) {
            applicationFrame.dispose();
            applicationFrame = null;
        }
        AuditTreeDemultiplexor demultiplexor = AuditTreeDemultiplexor.getAuditTreeDemultiplexor();
        demultiplexor.clear();
        AuditRecordTableHandler broker = AuditRecordTableHandler.getAuditRecordTableHandler();
        broker.clear();
        ContextualMenuFactory menus = ContextualMenuFactory.getContextualMenuFactory();
        menus.clear(AuditUIApplication.APPLICATION_CONTEXT);    
    }

}
