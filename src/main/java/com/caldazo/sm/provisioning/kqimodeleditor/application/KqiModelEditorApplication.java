/*
 * Registers the KQI model editor with the desktop as a Provisioning application, supplying its
 * icons and its localized name, title, description and mnemonic. Construction fails unless the
 * user holds the samodeller role. The desktop has to call init before getAction, because the
 * open-window action is only created there.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.application;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.jaas.RoleHelper;

import java.awt.Toolkit;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class KqiModelEditorApplication implements CTUIApplication {
	private final CTUIApplicationTZManager tzManager;
	private ImageIcon largeIcon = new ImageIcon( Toolkit.getDefaultToolkit().createImage(getClass().getResource("/resources/sm/provisioning/kqimodeleditor/KqiModelEditor32.png")));
	private ImageIcon smallIcon = new ImageIcon( Toolkit.getDefaultToolkit().createImage(getClass().getResource("/resources/sm/provisioning/kqimodeleditor/KqiModelEditor16.png")));
	private KqiModelEditorWindowAction smmWindowAction = null;
	

	public KqiModelEditorApplication() {
		// Throwing here stops the application object from being built at all for users without the
		// role.
		boolean authorized = RoleHelper.getRoleHelper().contains( "samodeller" ); 
		if ( !authorized ) throw new RuntimeException( "user not authorized for KQI model editor" );
		
		this.tzManager = new CTUIApplicationTZManager( this );
	}
	
	public void destroy() {
	}

	public Action getAction( String actionType ) {
		Action action = null;
		
		// Any other action type, or this one before init has run, yields null.
		if ( "ACTION_OPEN_PRIMARY_WINDOW".equals( actionType ) ) {
			action = smmWindowAction;
		}
		
		return action;
	}

	public String getCategory() {
		return "Provisioning";
	}

	public String getDescription() {
		return KQIMEResourceBundle.getString( "kqime.application.description" );
	}

	public ImageIcon getLargeIcon() {
		return largeIcon;
	}

	public String getName() {
		return KQIMEResourceBundle.getString( "kqime.application.name" );
	}

	public ImageIcon getSmallIcon() {
		return smallIcon;
	}

	public String getTitle() {
		return KQIMEResourceBundle.getString( "kqime.application.title" );
	}
	
	public char getMnemonic() {
		// Only the first character of the localized string is used, so a value such as "Kqi" gives
		// 'K'.
		return KQIMEResourceBundle.getString( "kqime.application.mnemonic" ).charAt( 0 );
	}
	
	public boolean init( CTDesktopFrame desktop, String args, String category ) {
		// Each init call replaces the action with a new one bound to a fresh manager for this
		// desktop, and copies the mnemonic onto it so the menu entry gets a keyboard shortcut.
		smmWindowAction = new KqiModelEditorWindowAction( new KqiModelEditorManager( desktop ) );
		smmWindowAction.putValue( Action.MNEMONIC_KEY, new Integer( getMnemonic() ) );
		return true;
	}

	public CTUIApplicationTZManager getTimeZoneManager() {
		return tzManager;
	}
}
