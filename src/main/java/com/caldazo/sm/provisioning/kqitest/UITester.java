/*
 * Runs a task on a background thread while a modal "Please, wait" dialog with a progress bar
 * blocks the caller, then reports how the task ended. The static run climbs the component
 * hierarchy to find the nearest Frame or Dialog to own the dialog. The instance run starts a
 * TesterThread, shows the dialog, and after it closes either throws an abort exception or rethrows
 * whatever the task threw. The worker closes the dialog on the event thread when the task returns.
 * The progress bar sits in a static field so the running task can reach it through getProgressBar.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.gui.form.CTPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class UITester extends JDialog
{
    private JLabel label;
    /**
     * Static, and replaced by every dialog that initComponents builds, so getProgressBar returns
     * the bar of the most recently built dialog, or null before any exists.
     */
    private static JProgressBar progressBar = null;

    public static void run(Component comp, Runnable runnable) throws Exception
    {
        // A null component gives no owner. Swing components are Containers themselves, so the
        // climb usually starts at comp itself rather than its parent.
        Container area = ( comp == null) ?
                          null :
                          (comp instanceof Container ? (Container)comp : comp.getParent()) ;

        // The first Frame or Dialog met on the way up owns the dialog; if none is found, an
        // unowned dialog is used instead.
        while( area != null)
        {
            if ( area instanceof java.awt.Frame)
            {
                UITester dlg = new UITester( (java.awt.Frame) area, true);
                dlg.run( runnable);
                return;
            }
            else if ( area instanceof java.awt.Dialog)
            {
                UITester dlg = new UITester( (java.awt.Dialog) area, true);
                dlg.run( runnable);
                return;
            }
            area = area.getParent() ;
        }
        // dialog without parent
        UITester dlg = new UITester( true);
        dlg.run( runnable);
    }

    /**
     * Clamps the size to the screen before halving the difference, so the origin never goes
     * negative. For example, a 320x100 dialog on a 1920x1080 screen lands at (800, 490).
     */
    private void center()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = getSize();

        if ( dlgSize.height > screenSize.height)
        {
             dlgSize.height = screenSize.height;
        }
        if ( dlgSize.width > screenSize.width)
        {
            dlgSize.width = screenSize.width;
        }

        setLocation( (screenSize.width - dlgSize.width) / 2,
                     (screenSize.height - dlgSize.height) / 2) ;
    }

    /**
     * The thread must be started before show(), since show() does not return while the modal
     * dialog is open.
     */
    private void run( Runnable runnable) throws Exception
    {
        TesterThread t = new TesterThread( this, runnable);
        t.setPriority( Thread.NORM_PRIORITY);
        t.start();

        show(); // blocks until the dialog is closed

        // finished is set only after the task returns, so a window the user closed early leaves it
        // false and run reports an abort. The worker thread is left running.
        if ( !t.isFinished() )
            throw new Exception( "Compilation aborted by user.") ;

        // Only Exception subclasses reach here; the worker's catch does not capture an Error.
        if ( t.getException () != null)
            throw t.getException () ;
    }

    /**
     * Runs the task and records its outcome for the caller. It closes the dialog when done, which
     * is what lets the blocked show() return.
     */
    private class TesterThread extends Thread
    {
        private Exception resultException = null ;
        private Runnable runnable = null ;
        private UITester dlg = null ;
        /**
         * Volatile because the worker writes it and the caller's thread reads it after show()
         * returns.
         */
        private volatile boolean finished = false;

        public TesterThread (UITester dlg, Runnable runnable)
        {
            this.dlg = dlg ;
            this.runnable = runnable ;
        }

        public void run ()
        {
            resultException = null ;
            try
            {
                runnable.run () ;
            }
            catch( Exception e)
            {
                resultException = e ;
            }
            // Set before the close is posted, so isFinished is already true by the time show()
            // returns on a normal finish.
            finished = true;
            // Closing is posted to the event dispatch thread, because Swing components must be
            // changed there.
            SwingUtilities.invokeLater (new Runnable ()
            {
                public void run ()
                {
                    dlg.closeDialog (null) ;
                }
            });
        }

        public Exception getException ()
        {
            return resultException ;
        }

        public boolean isFinished()
        {
            return finished;
        }
    }

    private UITester(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        try
        {
           getClass().getMethod("setUndecorated", new Class[] { boolean.class });
        }
        catch (Exception ex)
        {
        }
        setTitle( "Please, wait");
        initComponents();
        center();
    }

    private UITester(java.awt.Dialog parent, boolean modal)
    {
        super(parent, modal);
        try
        {
           getClass().getMethod("setUndecorated", new Class[] { boolean.class });
        }
        catch (Exception ex)
        {
        }
        setTitle("Please, wait");
        initComponents();
        center();
    }

    private UITester( boolean modal)
    {
        super();
        setModal( modal);
        try
        {
           getClass().getMethod("setUndecorated", new Class[] { boolean.class });
        }
        catch (Exception ex)
        {
        }
        setTitle("Please, wait");
        initComponents();
        center();
    }

    private void initComponents()
    {
        label = new javax.swing.JLabel();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Forces modality whatever flag the constructor got; run relies on this to block in
        // show().
        setModal(true);
        setResizable(false);
        // A user close goes through the same closeDialog; if the task is still running, run then
        // throws the abort exception.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        label.setText("Please wait, validating KQI model calculation hierarchy ...");
        label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label.setPreferredSize( new Dimension( 320, 70));


        progressBar = new JProgressBar();
        progressBar.setStringPainted( false);
        progressBar.setBorder( new EtchedBorder( EtchedBorder.LOWERED));
        Dimension d1 = new Dimension( 380, 85);
        Dimension d2 = new Dimension( 380, 15);
        progressBar.setPreferredSize( d2);
        progressBar.setMinimumSize( d2);
        progressBar.setMaximumSize( d1);

        CTPanel progressBarPanel = new CTPanel();
        progressBarPanel.setBorder( new EmptyBorder( 0, 6, 20, 6));
        progressBarPanel.add( progressBar, java.awt.BorderLayout.NORTH);

        getContentPane().add( label, java.awt.BorderLayout.NORTH);
        getContentPane().add( progressBarPanel, java.awt.BorderLayout.CENTER);

        // Packing here gives the dialog its real size before center() reads getSize().
        pack();
    }


    public static JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The event is not read; the worker passes null.
     */
    private void closeDialog(java.awt.event.WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }

}
