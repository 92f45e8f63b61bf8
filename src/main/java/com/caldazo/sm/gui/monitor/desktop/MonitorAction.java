package com.caldazo.sm.gui.monitor.desktop;

import java.awt.event.ActionListener;

/**
 * In charge of creating actions 
 * 
 *
 */
public class MonitorAction {

	/**
	 * Ids 3 and 5 are unused; getAction returns null for them and for any other unknown id.
	 */
	public static final int PREFERENCE = 0;
	public static final int NEW_GROUP = 1;
	public static final int DELETE_GROUP = 2;
	public static final int UPDATE_GROUP = 4;
    public static final int REPORT = 6;
    public static final int FIND= 7;
    public static final int LOG= 8;
    public static final int DISCOVERY = 9;
    public static final int SERVICE = 10;
    
    private static MonitorAction instance = new MonitorAction();
    /**
     * Makes an empty ctor
     */
	private MonitorAction() {
	}

	/**
	 * returns the unique instance of the class
	 * @return MonitorAction
	 */
	public static MonitorAction getInstance(){
		return instance;
	}
	
	/**
	 * returns a specific action
	 * @param cmd in: the command id
	 * @return ActionListener
	 */
	public ActionListener getAction(int cmd){
        // Every call creates a new listener, so each menu item or button gets its own instance.
        switch(cmd){
        case PREFERENCE:
            return new MonitorPreferenceAction();
        case NEW_GROUP:
            return new MonitorContractAction();
        case DELETE_GROUP:
            return new MonitorDeleteAction();
        case UPDATE_GROUP:
            return new MonitorUpdateAction();
        case REPORT:
            return new MonitorReportAction();
        case FIND:
            return new MonitorFindAction();
        case LOG:
            return new MonitorLogAction();
        case DISCOVERY:
            return new DiscoveryAction();
        case SERVICE:
            return new ServiceAction();
        }
        // Callers pass the result straight to addActionListener, so an unknown id silently
        // registers no listener.
        return null;
	}
}
