/*
 * Shows one tab per schedule name known to ScheduleHelper, in its order, and each tab holds a
 * ScheduleListControl. That control edits the schedule of that name from the supplied
 * ScheduleList, or starts empty when the list has none. setScheduleList rebuilds every tab and
 * refills nameCache, which maps each localised tab title back to the raw schedule name. Tab
 * changes call update, which points the inherited currentHTMLPanel and currentTitle at the
 * selected tab. getScheduleList copies the non-empty schedules from every tab back into the list
 * before returning it.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.list.ScheduleListControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implementation of ScheduleEditorPanel.
 * Each possible name in a scheduleList gets a tab with a ScheduleListControl inside to manage weekly schedules.
 * Only one ScheduleListControl is displayed at a time.
 *
 */

public class ScheduleEditorTabPanel extends ScheduleEditorPanel  {

	public CTTabbedPane tabPane = null;
    /**
     * Keyed by the localised tab title and valued by the raw schedule name; update uses it to turn
     * the selected title back into a name. If two names localise to the same text, the later put
     * replaces the earlier one.
     */
    private Map nameCache = new HashMap(8);

	public ScheduleEditorTabPanel() {
		super();
		initComponent();
	}
	
	protected void initComponent() {
		ScheduleEditorBundle.getUILocalResource();
		tabPane = new CTTabbedPane();
		tabPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(tabPane, BorderLayout.CENTER);
		tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
            	update();		
            }
		});
	}
	
	public void setScheduleList(ScheduleList schedList) {
        
		// Clearing the tabs and the cache first means a second call replaces the previous tabs
		// instead of appending to them.
		tabPane.removeAll();
		nameCache.clear();
		
		
		scheduleList = schedList;
		
		ScheduleHelper.ScheduleDescriptor[] scheduleNames = ScheduleHelper.getInstance().getOrderedScheduleList();
		
		for(int i=0; i < scheduleNames.length; i++) {
			String title = scheduleNames[i].getKey();
			
			boolean inList = false;
			// test if the provided schedule has a name in the provided scheduleList
			// if yes, we will need to display the specific schedule
			ScheduleListControl currentControls = new ScheduleListControl();
			currentControls.addButton.addActionListener(new AddAction());
			currentControls.deleteButton.addActionListener(new DeleteAction());
			currentControls.editButton.addActionListener(new EditAction());
			currentControls.getHTMLPanel().getList().addMouseListener(new DoubleClickListener());
			currentControls.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
						
			// Only the first schedule whose name equals the title exactly (compareTo == 0) is
			// shown; the break skips any later one with the same name.
			for(Iterator iter = schedList.getSchedulesIterator(); iter.hasNext();) {
				Schedule s = (Schedule) iter.next(); 
				if (s.getName().compareTo(title) == 0) {
                    currentControls.getHTMLPanel().setSchedule(s);
					String localisedName = ScheduleHelper.getInstance().getLocalisedScheduleName(s.getName());
                    tabPane.addTab(localisedName, CTIcon.getIcon("icon.clock"), currentControls, scheduleNames[i].getDescription());
                    nameCache.put(localisedName, s.getName());
					inList = true;
					break;
				}
			}
	
			// A name absent from the list still gets a tab with an empty panel, so every known
			// name can be edited.
			if (!inList) { // no match
                currentControls.getHTMLPanel().setSchedule(null);
				currentControls.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
				String localisedName = ScheduleHelper.getInstance().getLocalisedScheduleName(title);
				tabPane.addTab(localisedName, CTIcon.getIcon("icon.clock"), currentControls, scheduleNames[i].getDescription());
                nameCache.put(localisedName, title);			
            }
					
		}	
		// Runs after the loop so that the lookup in update finds the selected title in nameCache;
		// a change event raised while addTab runs would come before the matching put.
		update();
	}
	
	/**
	 * @see com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorPanel#getScheduleList()
	 */
	public ScheduleList getScheduleList() {
        // Read value from panel for the scheduleList
        Schedule s = null;
        ScheduleListControl slc = null;

        // Write values back into the scheduleList
        for(int i = 0; i < tabPane.getTabCount(); i++) {
            slc = (ScheduleListControl) tabPane.getComponentAt(i);
            s = slc.getHTMLPanel().getSchedule();
            if (s != null && s.getElementCount() > 0) {
                scheduleList.addSchedule(s);
            }
        }	
        // Returns the inherited scheduleList, the same object filled by the loop above.
        return super.getScheduleList();
	}
	
	/**
	 * Does nothing when no tab is selected; when the selected title has no cache entry,
	 * currentTitle keeps its previous value.
	 */
	private void update() {
		Component c = tabPane.getSelectedComponent();
	
		if (c != null) {
			ScheduleListControl slc = (ScheduleListControl) c;
			currentHTMLPanel = slc.getHTMLPanel();
			Object tabName = nameCache.get(tabPane.getTitleAt(tabPane.getSelectedIndex()));
			if(tabName != null) currentTitle = (String) tabName;

		}
	}
}
