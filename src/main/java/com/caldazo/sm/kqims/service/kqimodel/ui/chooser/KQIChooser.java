/*
 * Shows a modal dialog in which the user picks one or several KQI models that load in the
 * background. show() starts a KQIChooserWorker thread before the modal super.show() blocks. The
 * worker calls back through the public progress, status, row and filter methods, and each of these
 * runs its Swing work on the event thread through invokeAndWait. Confirming with the OK button or
 * a double click copies the table selection into selectedKQIModel and selectedModels, which
 * callers read after show() returns. Cancel, Escape and dispose() set the worker's finished flag
 * so it stops adding rows and filters; OK and a double click do the same through kqiSelected.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter.KQIFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class KQIChooser extends CTDialog
{
    private CTButton okButton = null;
    private CTButton cancelButton = null;
    private KQIChooserPanel content = null;
    /**
     * Always this dialog; the anonymous and inner listener classes use it to close the dialog.
     */
    private CTDialog dialog = null;
    private CTTable kqiTable = null;
    private String selectedModelName;
    private CachedKQIModel selectedKQIModel = null;
    /**
     * A raw list of the CachedKQIModel values from the last confirmation. getSelectedKQIModels
     * returns this same instance, so a later confirmation clears and refills the list a caller
     * already holds.
     */
    private ArrayList selectedModels = new ArrayList();
    private CTProgressStatusBar statusBar;
    private KQIChooserWorker kcw;

    private CTLogger logger = LoggingManager.getLogger(this.getClass());
    
    /**
     * The worker reads this flag for every model it enumerates, so it must be set before show()
     * starts the worker. True hides models that are not contractable.
     */
    private boolean displayContractableOnly = true;

    public KQIChooser()
    {
        // The desktop frame is the owner and true makes the dialog modal, which is why show() does
        // not return until the dialog closes.
        super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);

        dialog = this;

        remove(getLogoPanel());

        setSize(500, 450);
        setResizable(false);
        setTitle(KQIChooserBundle.getString("chooser.dialog.title.text"));

        // init() builds the panel and the table, so kqiTable is ready once any constructor
        // returns.
        init();
    }

    public KQIChooser(boolean contractableOnly)
    {
    	this();
    	// This is set after this() has finished but before show(), so the worker still sees the
    	// new value.
    	this.displayContractableOnly = contractableOnly;
    }
    
    public KQIChooser(boolean contractable, int mode)
    {
        this();
        this.displayContractableOnly = contractable;

        // The mode goes to the table's selection model. A multi-row mode lets kqiSelected put
        // several entries in selectedModels; by default the panel allows only single selection.
        kqiTable.setSelectionMode(mode);

        // Both interval modes count as multi-select and get the plural title, while
        // SINGLE_SELECTION keeps the default title.
        if (mode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION ||
            mode == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
            setTitle(KQIChooserBundle.getString("chooser.dialog.title.multi.text"));
        else
            setTitle(KQIChooserBundle.getString("chooser.dialog.title.text"));
    }

    public void setDisplayContractableOnly(boolean value)
    {
    	this.displayContractableOnly = value;
    }
    public boolean displayContractableOnly()
    {
    	return this.displayContractableOnly;
    }
    private void init()
    {
        content = new KQIChooserPanel();
        content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        okButton = new CTButton(KQIChooserBundle.getString("chooser.dialog.button.ok"));
        okButton.addActionListener(new OkButtonListener());

        cancelButton = new CTButton(KQIChooserBundle.getString("chooser.dialog.button.cancel"));
        cancelButton.addActionListener(new CancelButtonListener());

        CTCommandPanel commandPanel = new CTCommandPanel();

        CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();

        commandPanel.add(buttonPanel);

        buttonPanel.addItem(okButton);
        buttonPanel.addSeparator();
        buttonPanel.addItem(cancelButton);
        buttonPanel.makeSameSize(new int[] {0, 2});

        CTPanel main = new CTPanel(new BorderLayout());
        main.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        main.add(content, "Center");

        CTPanel bottomPanel = new CTPanel(new BorderLayout());

        // Status bar
        CTPanel statusBarPanel = new CTPanel(new BorderLayout());

        statusBar = new CTProgressStatusBar();
        statusBarPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        statusBarPanel.add(statusBar, "Center");

        bottomPanel.add(statusBarPanel, "Center");

        // Button panel
        bottomPanel.add(commandPanel, "South");

        main.add(bottomPanel, "South");

        getContentPane().add(main);

        // The table belongs to the panel. The listeners added here make a double click act like OK
        // and Escape act like Cancel.
        kqiTable = content.getKQITable();
        kqiTable.addMouseListener(new KQITableMouseListener());
        kqiTable.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent event)
                {
                    if (event.getKeyChar() == KeyEvent.VK_ESCAPE)
                    {
                        // The dialog closes before stopWorker runs, so it disappears at once while
                        // the worker only notices the flag at its next check.
                        dialog.closeDialog();
                        stopWorker();

                        event.consume();
                    }
                }
            });
    }

    /**
    * Add a filter to the combo box in the main interface.
    *
    * @param kf Filter to be added.
    */
    public void addKQIFilter(final KQIFilter kf)
    {
        // The worker calls this from its own thread and is blocked until the filter is in the
        // combo.
        swingInvoke(new Runnable()
            {
                public void run()
                {
                    content.addKQIFilter(kf);
                }
            });
    }

    /**
     * The worker calls this once with the whole list of kept entities. The rows go into the
     * panel's base event list, from which sorting and both filters build the table.
     */
    public void addTableRows(final KQIListEntity[] entities)
    {
        swingInvoke(new Runnable()
            {
                public void run()
                {
                    content.addRows(entities);
                }
            });
    }

    public void setSelectedKQIName(String modelName)
    {
        this.selectedModelName = modelName;

        // A null name leaves the current selection alone. A name whose row has not loaded yet
        // selects nothing now, but stopProgress tries again with the stored name once loading
        // ends.
        if (selectedModelName != null)
            content.setSelectedKQI(modelName);
    }

    public CachedKQIModel getSelectedKQIModel()
    {
        // This is null until a confirmation finds a selected row; a confirmation with no selected
        // row leaves the previous value in place.
        return selectedKQIModel;
    }

    public List getSelectedKQIModels()
    {
        return selectedModels;
    }

    public static void main(String[] args)
    {
        CTToolkit.setDefaultLookAndFeel();
        KQIChooser kc = new KQIChooser();
        kc.center();
        kc.setResizable(false);
        kc.show();
        // the chooser is modal: closing it ends the program
        System.exit(0);
    }

    public void show()
    {
        // The filter combo stays disabled until stopProgress enables it again. The worker starts
        // before super.show() because the modal show does not return until the dialog closes.
        content.setFilterComboEnabled(false);

        kcw = new KQIChooserWorker(this, null);
        kcw.start();

        super.show();
    }

    public void dispose()
    {
        stopWorker();
        super.dispose();
    }

    private void stopWorker()
    {
        // This only sets the worker's flag: the thread is not interrupted and ends after its next
        // check. Clearing kcw makes a second call do nothing.
        if (kcw != null)
            kcw.setFinished();

        kcw = null;
    }

    // This and the following methods deal with messages from the worker thread.
    public void startProgress()
    {
        swingInvoke(new Runnable()
            {
                public void run()
                {
                    statusBar.startProgress();
                }
            });
    }

    public void stopProgress()
    {
        // Every outcome of the worker calls this. Besides halting the progress bar, it enables the
        // filter combo that show() disabled and applies the name given to setSelectedKQIName now
        // that the rows exist.
        swingInvoke(new Runnable()
            {
                public void run()
                {
                    statusBar.stopProgress();
                    content.setFilterComboEnabled(true);
                    content.setSelectedKQI(selectedModelName);
                }
            });
    }

    public void setStatus(final String msg, final int status)
    {
        // The int status is passed to the status bar unchanged; the worker passes 0, 1 or 2
        // depending on the outcome.
        swingInvoke(new Runnable()
            {
                public void run()
                {
                    statusBar.setStatus(msg, status);
                }
            });
    }

    public void setStatusMessage(final String msg)
    {
        swingInvoke(new Runnable()
            {
                public void run()
                {
                    statusBar.setText(msg);
                }
            });
    }

    private void swingInvoke(Runnable task)
    {
        try
        {
            // invokeAndWait blocks the calling worker thread until the event thread has run the
            // task, so worker updates arrive in the order they were sent. An interruption, or an
            // exception thrown by the task, is logged and swallowed, and the worker goes on
            // running.
            SwingUtilities.invokeAndWait(task);
        }
        catch (Exception ex)
        {
            logger.error(ex);
        }
    }

    private void kqiSelected()
    {
        // The OK button and a double click both end here. The dialog closes and the worker stops
        // before the table selection is read.
        dialog.closeDialog();
        stopWorker();

        int selectedKQIRow = kqiTable.getSelectedRow();

        // getSelectedRow gives the lowest selected row, so when several rows are selected the
        // single result is the first in table order; -1 means nothing is selected.
        if (selectedKQIRow > -1)
        {
            Object o = kqiTable.getModel().getValueAt(selectedKQIRow, 0);
            selectedKQIModel = ((KQIListEntity)o).getKQIValue();
        }

        // The list is cleared before it is refilled, so a repeated confirmation does not append to
        // earlier results.
        selectedModels.clear();

        int[] rows = kqiTable.getSelectedRows();
        if (rows != null)
        {
            for (int i = 0; i < rows.length; i++)
            {
                int idx = rows[i];

                // Rows outside the current row count are skipped and null model values are not
                // added. For example, selected rows {1, 3} in a 5-row table give two models in row
                // order.
                if (idx > -1 && idx < kqiTable.getRowCount())
                {
                    Object o = kqiTable.getModel().getValueAt(rows[i], 0);
                    // Column 0 holds the KQIListEntity itself, as the panel's table format sets
                    // it, so the cast is to that entity.
                    o = ((KQIListEntity)o).getKQIValue();

                    if (o != null)
                        selectedModels.add(o);
                }
            }
        }
    }

    class OkButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            kqiSelected();
        }
    }

    class CancelButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            dialog.closeDialog();
            stopWorker();
        }
    }

    private class KQITableMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            // A click count of two or more confirms the selection; a single click only changes it.
            if (e.getClickCount() >= 2)
                kqiSelected();
        }
    }
}
