/*
 * Shows the tab-style schedule editor in a dialog owned by the desktop frame, with OK and Cancel
 * buttons at the bottom. A caller passes a ScheduleList to setScheduleList, shows the dialog, and
 * reads the result back with getScheduleList. The editor works on that same list object, so
 * element changes are already in it whichever button closes the dialog. OK also prunes schedules
 * that have no elements. main builds a sample list to show the dialog on its own.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.UIManager;

public class ScheduleEditorDialog extends CTDialog {

    private CTLogger logger = LoggingManager.getLogger(this.getClass());

    /**
     * Typed as the abstract ScheduleEditorPanel, so only its setScheduleList and getScheduleList
     * are used here.
     */
    private final ScheduleEditorPanel editor = new ScheduleEditorTabPanel();

    public ScheduleEditorDialog() {
        // The desktop frame becomes the owner, and true is passed as the second constructor flag.
        super(
            CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(),
            true);

        init();

    }

    private void init() {

        CTUILocalResource bundle = ScheduleEditorBundle.getUILocalResource();

        // The dialog opens at 640 by 480, and the user may resize it.
        setSize(640, 480);
        setResizable(true);

        setTitle(bundle.loadString("schedule.editor.dialog.title"));

        CTPanel main = new CTPanel(new BorderLayout());
        getContentPane().add(main);

        main.add(editor, BorderLayout.CENTER);

        CTCommandPanel commandPanel = new CTCommandPanel();
        
        main.add(commandPanel, BorderLayout.SOUTH);

        CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
        commandPanel.add(buttonPanel);
        
        CTButton okButton = new CTButton();
        // This path is the same string as ScheduleEditorBundle.RESOURCE_BUNDLE, written out in
        // full. If one changes, the other must change with it, here and for the cancel button.
        okButton.loadResources("slm/sla/common/ui/control/schedule/ScheduleEditorBundle","schedule.editor.ok");
        // Clears any tooltip so the button shows none.
        okButton.setToolTipText(null);
        
        // Listener that cleans up the schedule list and closes the dialog
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                // Called only for its side effect: schedules without elements are removed from the
                // list. The returned list is ignored.
                editor.getScheduleList();

                closeDialog();

            }
        });

        CTButton cancelButton = new CTButton();
        cancelButton.loadResources("slm/sla/common/ui/control/schedule/ScheduleEditorBundle","schedule.editor.cancel");        
        cancelButton.setToolTipText(null);

        // Listener that closes the dialog
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                closeDialog();
            }
        });


        buttonPanel.addItem(okButton);
        buttonPanel.addSeparator();

        buttonPanel.addItem(cancelButton);
        buttonPanel.addSeparator();

        // The indices follow the add order: OK first, then a separator, then Cancel. If each
        // separator takes a slot, 0 and 2 are the two buttons.
        buttonPanel.makeSameSize(new int[] { 0, 2 });
    }

    /**
     * Sets the currently configured schedules into the corresponding controls.
     * 
     * @param schedList
     */
    public void setScheduleList(ScheduleList schedList) {

        // The guard skips building the log string when debug4 output is off.
        if (logger.isDebug4On()) {
            logger.debug4("ScheduleEditorDialog: Setting " + schedList);
        }

        editor.setScheduleList(schedList);

    }

    /**
     * Returns the currently configured ScheduleList.
     * 
     * @return <tt>ScheduleList</tt>
     */
    public ScheduleList getScheduleList() {

        if (logger.isDebug4On()) {
            // editor.getScheduleList prunes the list, so with debug on the pruning runs here and
            // again below. The second run finds nothing left to remove and returns the same list.
            logger.debug4("ScheduleEditorDialog: Fetching " + editor.getScheduleList());
        }

        return editor.getScheduleList();
    }

    /**
     * Demo entry point. It tries the system look and feel and keeps the default if that fails,
     * then shows the dialog on a built-in sample list.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }

        ScheduleEditorDialog dialog = new ScheduleEditorDialog();

        ScheduleList schedule = createScheduleList();

        dialog.setScheduleList(schedule);
        
        dialog.show();
        
    }

    /**
     * Builds a sample list with two schedules. peak has one element, with two time intervals over
     * two day pattern elements. busy has one element, with an empty time pattern over four day
     * pattern elements.
     */
    private static ScheduleList createScheduleList() {

        // The bounds come to 7200 and 14400. The second interval below, 8000 to 12000, lies inside
        // this one.
        long start = 2 * 3600;
        long end = 4 * 3600;

        new TimeInterval(start, end);

        TimePattern timePatternPeak = new TimePattern();
        timePatternPeak.addTimeInterval(new TimeInterval(start, end));
        timePatternPeak.addTimeInterval(new TimeInterval(8000L, 12000L));

        DayPatternElement dayPatternElement =
            new DayPatternElement(true, Calendar.MONDAY, -1, -1, -1, 0, 0L, 0L);

        DayPatternElement dayPatternElement1 =
            new DayPatternElement(false, Calendar.FRIDAY, -1, -1, -1, 0, 0L, 0L);

        DayPattern dayPattern = new DayPattern();
        dayPattern.addPatternElement(dayPatternElement);
        dayPattern.addPatternElement(dayPatternElement1);

        ScheduleElement scheduleElement = new ScheduleElement(dayPattern, timePatternPeak);

        Schedule schedule = new Schedule();
        schedule.setName("peak");

        schedule.addScheduleElement(scheduleElement);

        ScheduleList sl = new ScheduleList();
        sl.addSchedule(schedule);

        // This time pattern stays empty. The element still has four day pattern elements, so the
        // editor's emptiness checks do not treat it as empty, and busy keeps one element and is
        // not pruned.
        TimePattern timePatternBusy = new TimePattern();

        DayPatternElement dayPatternElementBusy =
            new DayPatternElement(true, Calendar.TUESDAY, -1, -1, -1, 0, 0L, 0L);

        DayPatternElement dayPatternElementBusy1 =
            new DayPatternElement(true, Calendar.WEDNESDAY, -1, -1, -1, 0, 0L, 0L);

        DayPatternElement dayPatternElementBusy2 =
            new DayPatternElement(true, Calendar.THURSDAY, -1, -1, -1, 0, 0L, 0L);

        DayPatternElement dayPatternElementBusy3 = new DayPatternElement(true, -1, 8, 6, 2004, 0, 0L, 0L);

        DayPattern dayPatternBusy = new DayPattern();

        dayPatternBusy.addPatternElement(dayPatternElementBusy);
        dayPatternBusy.addPatternElement(dayPatternElementBusy1);
        dayPatternBusy.addPatternElement(dayPatternElementBusy2);
        dayPatternBusy.addPatternElement(dayPatternElementBusy3);

        ScheduleElement scheduleElementBusy = new ScheduleElement(dayPatternBusy, timePatternBusy);

        Schedule scheduleBusy = new Schedule();
        scheduleBusy.setName("busy");
        scheduleBusy.addScheduleElement(scheduleElementBusy);
        sl.addSchedule(scheduleBusy);
        return sl;
    }
}
