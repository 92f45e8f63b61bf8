/*
 * Loads the user's monitor preferences on the Swing event thread and then restores the saved state
 * of the contract tree table. The progress text is posted through the async task first, so the
 * dialog shows this step before the blocking work starts. Preference loading is awaited with
 * invokeAndWait, so the table state is only retrieved once it has finished. A failure while
 * loading preferences is only traced, and the table state is still retrieved.
 */
package com.caldazo.sm.gui.monitor.task.init;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.form.table.CTTableService;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTable;
import com.caldazo.sm.gui.monitor.ctx.MonitorContextManager;
import com.caldazo.sm.gui.monitor.task.MonitorTask;
import com.caldazo.sm.gui.monitor.task.TaskBundle;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/** *
 *   <b>Description:</b><br>
 *
 *   This class is designed to load the user preferences and the contract table state.<br>
 */
public class LoadPreferenceTask implements MonitorTask
{
    /**
     * @see com.caldazo.sm.gui.monitor.task.MonitorTask#performTask(com.caldazo.gui.dialog.async.AbstractAsyncTask)
     */
    public void performTask(AbstractAsyncTask atask)
    {
        atask.setText(TaskBundle.getString("service.loading.preference"));
        atask.notifyTaskProgress();

        // ---------------
        // preference
        // ---------------
        try
        {
            // invokeAndWait blocks this worker thread until loadPreferences has returned on the
            // event thread. This gives the ordering with the table state below, and it must not be
            // called from the event dispatch thread itself.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    MonitorContextManager.get().loadPreferences();
                }
            });
        }
        catch (InvocationTargetException ie)
        {
            // An exception thrown inside loadPreferences arrives here wrapped. It is only traced,
            // so the task still goes on to the table state.
            Trace.error(ie);
        }
        catch (InterruptedException ie)
        {
            Trace.error(ie);
        }

        // ---------------
        // table state
        // ---------------
        CTTableService.retrieveTableState(ContractTreeTable.class.getName(), null);
    }
}
