/*
 * Drives the schedule editor's Swing windows through the Screens helpers. The first test runs
 * ScheduleEditorDialog.main on its own thread and finds the dialogs it opens by class. It clicks
 * buttons by their labels and reads the edited list back on the event thread before OK closes the
 * dialog. It then waits for main to return. The second test builds a column panel directly on the
 * event thread and inspects its fields; both skip without a display.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor;

import static com.caldazo.slm.sla.common.ui.Screens.click;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static com.caldazo.slm.sla.common.ui.Screens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;

import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.element.ElementEditorDialog;

import java.awt.GraphicsEnvironment;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * ScheduleEditorDialog.main opens its sample schedules; working days added to the "always"
 * schedule in the element editor come back in the edited schedule list, and cancelled ones do not.
 */
public class ScheduleEditorDialogTest {

    @Test
    public void mainEditsItsSampleSchedules() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // A config root passed in from outside is kept; "config" is only the fallback.
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        // main gets its own thread so this one stays free to click; the join and isAlive check
        // below show that main returns once OK is pressed.
        Thread main = new Thread(() -> ScheduleEditorDialog.main(new String[0]));
        main.start();
        ScheduleEditorDialog dialog = window(ScheduleEditorDialog.class);
        // The predicate accepts any tabbed pane, so the first one found is used.
        JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
        edt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Always")));
        click(dialog, "Add...");
        ElementEditorDialog element = window(ElementEditorDialog.class);
        click(element, "Working days");
        click(element, "OK");
        // a second element, cancelled, is not added
        click(dialog, "Add...");
        click(element, "Working days");
        click(element, "Cancel");

        // A one-slot array lets the lambda run by edt hand the schedule back, since a lambda can
        // only capture effectively final locals.
        Schedule[] always = new Schedule[1];
        Thread.sleep(500);
        // Read before OK is clicked, while the dialog is still open.
        edt(() -> always[0] = dialog.getScheduleList().getSchedule("always"));
        click(dialog, "OK");
        // Waits at most ten seconds; if main is still running then, the isAlive assertion fails.
        main.join(10000);
        // One element: the first Working days element was confirmed, the second cancelled.
        assertEquals(1, always[0].getElementCount());
        assertEquals(false, main.isAlive());
    }

    /** Clearing the selection in the list of schedule names leaves the column editor empty. */
    @Test
    public void clearedScheduleSelectionEmptiesTheColumnEditor() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        edt(() -> {
            ScheduleEditorColumnPanel panel = new ScheduleEditorColumnPanel();
            panel.setScheduleList(new ScheduleList());
            // The selection is cleared on a panel holding an empty list; currentTitle is then read
            // directly from the panel.
            panel.listPanel.getSelectionList().clearSelection();
            assertNull(panel.currentTitle);
        });
    }
}
