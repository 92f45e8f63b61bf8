/*
 * Fills a tabbed pane with one tab per known schedule, in the order ScheduleHelper defines,
 * showing each matching schedule's elements as HTML or a no-details placeholder.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.dv.html;

import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.gui.application.dv.form.CTDVTabbedPane;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;

import java.util.Iterator;

import javax.swing.BorderFactory;

public class ScheduleDetailViewPanel extends CTDVTabbedPane {

    public void setScheduleList(ScheduleList schedList) {

        // Clears existing tabs so every call rebuilds the set instead of appending to it.
        removeAll();

        ScheduleHTMLPanel panel = null;

        ScheduleHelper.ScheduleDescriptor[] scheduleNames = ScheduleHelper.getInstance().getOrderedScheduleList();

        for (int i=0; i < scheduleNames.length; i ++) {
            String title = scheduleNames[i].getKey();

            boolean inList = false;

            Schedule s = null;
            // Each descriptor key is matched exactly against schedule names; the first match wins,
            // and schedules whose names match no key get no tab.
            for (Iterator iter = schedList.getSchedulesIterator(); iter.hasNext();) {
                s = (Schedule) iter.next();

                if (s.getName() != null && s.getName().compareTo(title) == 0) {

                    String scheduleName = ScheduleHelper.getInstance().getLocalisedScheduleName(s.getName());

                    // A schedule with no elements still gets its tab, but with the placeholder.
                    if (s.getElementCount() > 0) {
                        panel = new ScheduleHTMLPanel(s);
                        panel.getScrollPane().setBorder(BorderFactory.createEmptyBorder());
                        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
                        panel.getList().setEnabled(false);

                        addTab(scheduleName, panel);
                    } else {
                        addTab(scheduleName, new CTDVNoDetailsPanel());
                    }

                    inList = true;
                    break;
                }
            }

            // Known schedules missing from the list also get a placeholder tab, titled from the
            // key itself.
            if (!inList) {

                String scheduleName = ScheduleHelper.getInstance().getLocalisedScheduleName(title);
                addTab(scheduleName, new CTDVNoDetailsPanel());
            }

        }


    }

}
