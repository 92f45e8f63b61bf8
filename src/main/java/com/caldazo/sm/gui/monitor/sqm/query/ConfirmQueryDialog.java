/*
 * Asks the user, on the Swing event thread, whether a query should go ahead given its result count
 * and a limit, and keeps the yes/no answer. A caller calls execute, which blocks until run has
 * shown the dialog, and then reads getExecuteQuery.
 */
package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTChoiceDialog;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class ConfirmQueryDialog implements Runnable {
    /**
     * Stays true when run never assigns it, such as when execute catches an exception.
     */
    private boolean forceQuery = true;
    private int result = 0;
    private int limit = 0;

    protected ConfirmQueryDialog(int result, int limit) {
        this.result = result;
        this.limit = limit;
    }

    public void execute() {
        try {
            // Blocks the calling thread until run returns.
            SwingUtilities.invokeAndWait(this);
        } catch (InterruptedException interrupt) {
            // ignore action
        } catch (InvocationTargetException target) {
            // ignore action
        }
    }

    public void run() {
        CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
        CTChoiceDialog choice = new CTChoiceDialog(toolkit.getDesktopFrame());
        String title = SQMBundle.getString("query.warning.dialog.title");
        String tmp = SQMBundle.getString("query.warning.dialog.msg");
        // The result count fills placeholder {0} and the limit fills {1} in the bundle message.
        Object[] arg = {new Integer(result), new Integer(limit)};
        String msg = MessageFormat.format(tmp, arg);
        forceQuery = choice.askYesNo(title, msg);
    }

    public boolean getExecuteQuery() {
        return forceQuery;
    }
}
