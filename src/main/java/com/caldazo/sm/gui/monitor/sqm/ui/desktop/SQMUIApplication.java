package com.caldazo.sm.gui.monitor.sqm.ui.desktop;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTTZDisplayPolicy;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.ui.desktop.timezone.TZPreferences;
import com.caldazo.prefs.ui.event.PreferenceEvent;
import com.caldazo.prefs.ui.event.PreferenceListener;
import com.caldazo.prefs.ui.event.PreferenceListenerManager;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.util.MonitorTool;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Provides for common information about an application that may be required by a
 * variety of classes within the framework of a desktop, such as the application's
 * dialogs, menu items and tool bar buttons.
 *
 */
public final class SQMUIApplication implements CTUIApplication, PreferenceListener
{

	/**
	 * Cleared only by main(), so the standalone launcher skips the role check.
	 */
	private static boolean securityOn = true;

	/**
	 * SQM window action for this application.
	 */
	private SQMWindowAction serviceWindowAction = null;

	/**
	 * Message logger.
	 */
	protected CTLogger logger = LoggingManager.getLogger(getClass());

	/**
	 * Category of the application, as informed by the framework
	 * in the init phase.
	 */
	private String category = null;
	
	    /**
	     * Time zone manager of the application.
	     */
	    private final CTUIApplicationTZManager tzManager;
	    
	/**
	 * Constructor
	 */
	public SQMUIApplication() {
		// Runs before the role check; an unauthorized user makes the constructor throw after
		// initialise() has already run.
		initialise();

		// and check if we can run...		
		if (securityOn) {
			// try looking for the role
			final boolean authorized = RoleHelper.getRoleHelper().contains("sqmmonitor");
			if (!authorized) {
				throw new RuntimeException("user not authorized for SQM Monitor");
			}
		}
        
        //add time zone manager
        tzManager = new CTUIApplicationTZManager(this); 
	      // Registered so that time zone preference changes reach preferenceChanged, which then
	      // updates tzManager.
	      PreferenceListenerManager.getInstance().addPreferenceListener(this, TZPreferences.getTimeZonePreferenceContext());

        
	}

	/**
	 * Initialises the receiver.
	 */
	protected void initialise() {
	} // initialise()

	/* @see com.caldazo.gui.desktop.application.CTUIApplication#init */
	public boolean init(final CTDesktopFrame desktop, final String args, final String category)
	{
		this.category = category;
		
		// The action is created here rather than in the constructor, so getAction returns null for
		// the primary window until init has run.
		serviceWindowAction = new SQMWindowAction(this);
		serviceWindowAction.putValue(Action.MNEMONIC_KEY, new Integer(getMnemonic()));
		
		if (logger.isDebug2On())
			logger.debug2("Successfully initialised the SQM application");
		return true;
	} // init()


	/* @see com.caldazo.gui.desktop.application.CTUIApplication#destroy() */
	public void destroy()
	{
		if (logger.isDebug2On())
			logger.debug2("Destroying the SQM application...");
	} // destroy()

	/**
	 * Gets the action specified by <code>actionType</code>.
	 *
	 * @param   actionType string constant that uniquely identifies the requested action.
	 *
	 * @return  action specified by <code>actionType</code>.
	 */
	public Action getAction(String actionType)
	{
		Action action = null;

		// Every action type other than the primary window, preferences included, gives null.
		if ("ACTION_OPEN_PRIMARY_WINDOW".equals(actionType))
		{
			action = serviceWindowAction;
		}
		else if ("ACTION_OPEN_PREFERENCES".equals(actionType))
		{
		} // if
		return action;
	} // getAction()

	/**
	 * Gets the application's name.
	 *
	 * @return application's name.
	 */
	public String getName()
	{
		return SQMBundle.getString("desktop.sqm.application");
	} // getName()

	/**
	 * Gets the application title to be used for the application's window.
	 *
	 * @return application title to be used for the application's window.
	 */
	public String getTitle()
	{
		return SQMBundle.getString("desktop.sqm.application");
	} // getTitle()

	/**
	 * Gets the application description that may be shown in drag-n-drop drag-images
	 *
	 * @return application description in languages appropriate to the locale.
	 */
	public String getDescription()
	{
		return SQMBundle.getString("desktop.sqm.description");
	}

	/**
	 * Gets the mnemonic character used by the window action.
	 *
	 * @return mnemonic character used by the window action.
	 */
	public char getMnemonic()
	{
		// Throws if the bundle value is empty; only its first character is used.
		return SQMBundle.getString("desktop.sqm.mnemonic").charAt(0);
	} // getMnemonic()

	/**
	 * Gets this application's small icon.
	 *
	 * @return this application's small icon; may be <code>null</code>.
	 */
	public ImageIcon getSmallIcon()
	{
		return SQMBundle.getIcon("sqm.application.smallicon");
	}

	/**
	 * Gets this application's large icon.
	 *
	 * @return this application's large icon; may be <code>null</code>.
	 */
	public ImageIcon getLargeIcon()
	{
		return SQMBundle.getIcon("sqm.application.largeicon");
	}

	/* @see com.caldazo.gui.desktop.application.CTUIApplication#getCategory() */
	public String getCategory()
	{
		return category;
	}

	/**
	 * Standalone launcher: it turns off the role check, then starts the desktop with the
	 * monitoring application list and exits when the frame closes.
	 */
	public static void main(String[] arg) {
		securityOn=false;
		com.caldazo.sm.gui.monitor.util.MonitorTool.initialize();
		CTToolkit.setDefaultLookAndFeel();
		CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
		String[] apps = new String[1];
		apps[0] = "resources/gui/monitor/desktop/Monitoring";
		toolkit.initDesktopToolkit(apps);
		toolkit.getDesktopFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		toolkit.showMDIContainer();
	}

	/**
	 * Gets the time zone manager. Allows to use Time zone preference in the SQM application.
	 */
	public CTUIApplicationTZManager getTimeZoneManager() {
	    return tzManager;
	}
	
	
	/** 
	 * @see com.caldazo.prefs.ui.event.PreferenceListener#preferenceChanged(com.caldazo.prefs.ui.event.PreferenceEvent)
	 */
	public void preferenceChanged(PreferenceEvent event) {
		Preference pref = event.getPreference();
		CTTZDisplayPolicy displayPolicy = null;
		
		// The application itself is passed as the default, so getting back this shows there is no
		// entry under the application name.
		final Object obj = pref.getPreference(getName(), this);
		if (obj == this) {
			// With no application entry, the "Default" entry is used, or a new CTTZDisplayPolicy
			// if that is missing too.
			displayPolicy = (CTTZDisplayPolicy) pref.getPreference("Default", new CTTZDisplayPolicy() );
		}
		else {
			displayPolicy = (CTTZDisplayPolicy) obj;
		}
		   
        getTimeZoneManager().setCurrentPolicy(displayPolicy);
	}
	
}
