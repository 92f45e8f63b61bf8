package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopMenuBar;
import com.caldazo.gui.desktop.CTDesktopToolBar;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.audit.manager.ui.menu.AuditMDIMenu;
import com.caldazo.sm.slm.audit.manager.ui.toolbar.AuditUIToolbar;
import com.caldazo.sm.slm.ui.control.toolbar.ContextualToolbarFactory;
import com.caldazo.sm.slm.ui.menu.ContextualMenuFactory;

import java.awt.Container;

import javax.swing.WindowConstants;

/**
 * The builder which is in charge of constructing the AuditUIApplication application in the desktop frame.
 */
public class AuditUIBuilder {
    private CTLogger category = null;

    /**
     * Creates a builder with logging for tracing and error reporting.
     */
    public AuditUIBuilder() {
        category = LoggingManager.getLogger(getClass());
    } 

    /**
     * Builds the application in the CTDesktopFrame.
     * 
     * @param desktopFrame the application's desktop frame
     * @param uiApplication provides icons and title to display in the desktop
     * @return the CTApplicationFrame of this application
     * @exception IllegalArgumentException <code>desktopFrame</code> or <code>
     *            uiApplication</code> is undefined.
     */
    public CTApplicationFrame buildApplication(CTDesktopFrame desktopFrame, CTUIApplication uiApplication) {
        CTApplicationFrame applicationFrame = null;

        if (desktopFrame == null) {
            // The exception message is the logger's text for the numeric error code.
            throw new IllegalArgumentException(category.error(3));
        }
        if (uiApplication == null) {
            throw new IllegalArgumentException(category.error(4));
        }
            
        // The desktop frame creates the application frame; the menu, toolbar and explorer are then
        // attached to it.
        applicationFrame = desktopFrame.buildApplicationFrame(uiApplication);

        // Add the application menu to the desktop menubar       
        CTDesktopMenuBar desktopMenubar = applicationFrame.getDesktopMenuBar();
        addMenuToDesktop(desktopMenubar);     
        
        // Add the application toolbar to the desktop toolbar
        CTDesktopToolBar desktopToolbar = applicationFrame.getDesktopToolBar();
        addToolbarToDesktop(desktopToolbar);
         
        // Add split panes to the application frame
        addExplorerToFrame(applicationFrame);
        
        // Set some sensible defaults
        CTUILocalResource bundle = AuditUIBundle.getUILocalResource();
        applicationFrame.setTitle(bundle.loadString("slm.audit.application.name"));
        applicationFrame.setFrameIcon(uiApplication.getSmallIcon());

        // Application will be displayed as singleton frame
        applicationFrame.setSingleton(CTApplicationFrame.SINGLETON_FRAME);
        // Closing the frame only hides it
        applicationFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        
        return applicationFrame;
    }

    /**
     * Adds the menu to the desktop menubar.
     * 
     * @param desktopMenubar the desktop menubar
     */
    protected void addMenuToDesktop(CTDesktopMenuBar desktopMenubar) {
        ContextualMenuFactory factory = ContextualMenuFactory.getContextualMenuFactory();
        AuditMDIMenu menu = (AuditMDIMenu) factory.makeContextualMenu(AuditMDIMenu.class);
        // Index 0 puts the audit menu first in the desktop menu bar.
        desktopMenubar.add(menu, 0);
    }

    /**
     * Adds the toolbar to the desktop toolbar.
     * 
     * @param desktopToolbar the desktop toolbar
     */
    protected void addToolbarToDesktop(CTDesktopToolBar desktopToolbar) {
        ContextualToolbarFactory factory = ContextualToolbarFactory.getContextualToolbarFactory();
        AuditUIToolbar toolbar = (AuditUIToolbar) factory.makeContextualToolbar(AuditUIToolbar.class);
        desktopToolbar.addApplicationToolBar(toolbar);
    }

    /**
     * Add the split pane to the application's content pane.
     * 
     * @param frame the application frame
     */
    protected void addExplorerToFrame(CTApplicationFrame frame) {
        AuditExplorerView explorerView = new AuditExplorerView();
                
        Container container = frame.getContentPane();
        // The explorer is added before the frame is shown, so getWidth below may still be 0.
        container.add(explorerView);

        // Resize the horizontal divider to 1/4 of the panel width
        int width = container.getWidth();
        // This quarter-width position is overwritten straight away by the fixed 250 below, so it
        // has no lasting effect.
        explorerView.setDividerLocation(width / 4);    
        
        explorerView.setDividerLocation(250);
        // The arguments are ignored; this only sets the tree panel's inner divider to 400.
        explorerView.adjustDividers(500, 500);
    }

}
