/*
 * Opens the editor's internal frame on the desktop and keeps that frame's Actions menu and
 * application toolbar in step with the actions the editor panel reports. launchKQIMgrApplication
 * builds the frame on first use and otherwise just redisplays it; both paths register this manager
 * as the panel's listener and activate the panel. The panel then calls actionListEvent to rebuild
 * the menu and toolbar, and closing the frame resets the frame, menu and toolbar fields.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.application;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopMenu;
import com.caldazo.gui.desktop.CTDesktopMenuBar;
import com.caldazo.gui.desktop.CTDesktopToolBar;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.sm.provisioning.kqimodeleditor.explorer.KqiModelEditorPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.report.ReporterAction;
import com.caldazo.sm.provisioning.ui.event.ActionListListener;
import com.caldazo.sm.provisioning.ui.event.ToolBarAction;

import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class KqiModelEditorManager 
	implements ActionListListener {

	private CTDesktopFrame desktopFrame = null;	
	private CTDesktopMenu actionMenu = null;
	private CTDesktopToolBar desktopToolbar = null;
	private CTToolBar appToolbar = null;
	private CTApplicationFrame applicationFrame = null;
	private KqiModelEditorPanel kqiModelEditorPanel = null;
	private CTUIApplication application = null;

	
	
	public KqiModelEditorManager( ) {
	}
		
	public KqiModelEditorManager( CTDesktopFrame desktopFrame ) {
		this.desktopFrame = desktopFrame;
	}
		
	public void launchKQIMgrApplication() {
		// A null frame means either the first launch or a frame that was closed, since the closed
		// listener sets it back to null.
		if ( applicationFrame == null ) {
			
			applicationFrame = desktopFrame.buildApplicationFrame( getApplication() );		
			
			if ( kqiModelEditorPanel == null ) {
				kqiModelEditorPanel = new KqiModelEditorPanel(  );
			}
	
			desktopToolbar = applicationFrame.getDesktopToolBar();			
	
			appToolbar = new CTToolBar();
			desktopToolbar.addApplicationToolBar( appToolbar );
			
			applicationFrame.addInternalFrameListener( new InternalFrameListener() {

				public void internalFrameActivated( InternalFrameEvent e ) {
					refreshMenu();
				}
	
				public void internalFrameClosed( InternalFrameEvent e ) {
					// Clearing these fields makes the next launch build a new frame, menu and
					// toolbar instead of reusing the closed frame's.
					applicationFrame = null;
					actionMenu = null;
					appToolbar.removeAll();
					desktopToolbar.remove( appToolbar );
					appToolbar = null;
				}
	
				public void internalFrameClosing( InternalFrameEvent e ) {
				}
	
				public void internalFrameDeactivated( InternalFrameEvent e ) {
				}
	
				public void internalFrameDeiconified( InternalFrameEvent e ) {
				}
	
				public void internalFrameIconified( InternalFrameEvent e ) {
				}
	
				public void internalFrameOpened( InternalFrameEvent e ) {
				}
			} );
			
			
			applicationFrame.getContentPane().add( kqiModelEditorPanel );
			applicationFrame.setTitle( "KQI Models" );
			applicationFrame.setFrameIcon( getApplication().getSmallIcon() );
			applicationFrame.setMinimumSize( new Dimension( 600, 400 ) );
			applicationFrame.setSize( new Dimension( 600, 400 ) );
			desktopFrame.addApplicationFrame( applicationFrame );
			
			try {
				// A veto of maximizing is ignored, and the frame keeps the 600 by 400 size set
				// above.
				applicationFrame.setMaximum( true );
			} catch ( PropertyVetoException e ) {
			}
			
			applicationFrame.show();
	
		} else {
			applicationFrame.display();
			applicationFrame.center();
		} 
		
		// Runs on every launch, so the panel is reattached and reactivated whether the frame is
		// new or reused.
		kqiModelEditorPanel.setActionListListener( this );		
		kqiModelEditorPanel.activate();

				
	}
	
	
	private CTUIApplication getApplication() {
		// Looks the application up by name once and caches it; the name must match the one the
		// desktop registered.
		if ( application == null ) {
			application = CTDesktopToolkit.getDesktopToolkit().getApplicationManager().lookupApplication( "KQI Models" );
		}
		return application;	
	}
	
	
	public void refreshMenu() {
		// Does nothing before the first launch or after a close, when there is no frame to hold
		// the menus.
		if ( applicationFrame == null) return;
		
		CTDesktopMenuBar desktopMenuBar = applicationFrame.getDesktopMenuBar();
		// Builds the menus once per frame, placing Actions at menu bar position 0 and Tools at 1;
		// the close listener resets actionMenu, so a new frame gets new menus.
		if ( actionMenu == null ) {
			actionMenu = new CTDesktopMenu( CTDesktopMenu.APPLICATION_MENU );
			actionMenu.setText( "Actions" );
			actionMenu.setMnemonic( 'N' );
			actionMenu.setEnabled( false );
			desktopMenuBar.add( actionMenu, 0 );
			
			// add tools menus
			
			CTDesktopMenu toolsMenu = new CTDesktopMenu( CTDesktopMenu.APPLICATION_MENU );
			toolsMenu.setText( "Tools" );
			toolsMenu.setMnemonic( 'T' );
			toolsMenu.add( new ReporterAction() );
			desktopMenuBar.add( toolsMenu, 1 );
		}
		
	}
		

	public void setApplicationFrame( CTApplicationFrame applicationFrame ) {
		this.applicationFrame = applicationFrame;
	}

	public CTApplicationFrame getApplicationFrame() {
		return applicationFrame;
	}

	public void actionListEvent( Action[] actions ) {
		
		if ( applicationFrame == null) return;
		
		// refreshMenu runs first so that actionMenu exists before it is cleared below.
		refreshMenu();
		
		appToolbar.removeAll();
		appToolbar.repaint();
		actionMenu.removeAll();
		// Everything is cleared before refilling so the menu and toolbar show only the latest list
		// rather than piling up entries.
		desktopToolbar.removeAllApplicationToolBars();
		
		for ( int i = 0; i < actions.length; i++ ) {
			// A null entry becomes a separator, so {open, null, delete} gives two menu items split
			// by a line.
			if ( actions[ i ] == null ) {
				actionMenu.add( new JSeparator() );
			} else {
				JMenuItem item = actionMenu.add( actions[ i ] );				
				item.setIcon( null );
				
				// Only ToolBarAction instances that report isToolBarAction also get a toolbar
				// button, with the action's name shown after its icon.
				if ( actions[ i ] instanceof ToolBarAction && ( ( ToolBarAction ) actions[ i ] ).isToolBarAction() ) {
					CTButton button = new CTButton();
					button.setAction( actions[ i ] );
					button.setText( actions[ i ].getValue( Action.NAME ).toString() );
					button.setHorizontalTextPosition( SwingConstants.TRAILING );
					button.setVerticalTextPosition( SwingConstants.CENTER );
					appToolbar.add( button );
				}
					
			}
		}

		// Re-adding is needed because removeAllApplicationToolBars above took this toolbar off the
		// desktop toolbar.
		desktopToolbar.addApplicationToolBar( appToolbar );
		desktopToolbar.revalidate();
		desktopToolbar.repaint();
		actionMenu.setEnabled( actions.length != 0 );
	}
}
