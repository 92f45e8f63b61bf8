/*
 * Loads and activates a list of service classes through the ServiceManager on a background thread,
 * while a modal dialog shows one row per service moving from waiting to connecting to active or
 * failed. The calling thread blocks in the dialog. The dialog closes by itself when every service
 * came up; otherwise an error status is shown and the close button is enabled. The method returns
 * whether all services are active.
 */
package com.caldazo.gui.service.status;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.control.CTStatus;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.service.GenericService;
import com.caldazo.gui.service.ServiceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Loads a list of services, showing each one's state in a modal dialog while they connect.
 * The dialog closes by itself when all are active; otherwise it stays open showing which failed.
 */
public class ServiceStatusProvider {

  private final Frame parent;

  public ServiceStatusProvider(Frame parent) {
    this.parent = parent;
  }

  /**
   * Loads and activates the services.
   *
   * @param services the service classes
   * @return whether all are active
   */
  public boolean loadServices(final Class[] services) {
    final CTDialog dialog = new CTDialog(parent, true);
    dialog.setTitle("Services");
    // Read-only table model with one row per service class; column 1 holds the state text that the
    // loader updates.
    final DefaultTableModel model = new DefaultTableModel(new Object[] {"Service", "State"}, 0) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    for (int i = 0; i < services.length; i++) {
      String n = services[i].getName();
      // Shows the part of the class name after the last dot, e.g. "a.b.FooService" gives
      // "FooService". Row indices match the indices in services, which the loader relies on.
      model.addRow(new Object[] {n.substring(n.lastIndexOf('.') + 1), "waiting"});
    }
    final CTProgressStatusBar status = new CTProgressStatusBar();
    final CTButton close = CTButtonHelper.createButton("close");
    // Stays disabled until loading ends with a failure, so the button cannot close the dialog
    // while services are still loading.
    close.setEnabled(false);
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.closeDialog();
      }
    });
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(new CTTableScrollPane(new JTable(model)), BorderLayout.CENTER);
    CTCommandPanel commands = new CTCommandPanel();
    commands.add(close);
    java.awt.Container south = new javax.swing.JPanel(new BorderLayout());
    south.add(commands, BorderLayout.CENTER);
    south.add(status, BorderLayout.SOUTH);
    dialog.getContentPane().add(south, BorderLayout.SOUTH);
    dialog.setSize(420, 320);
    dialog.center();

    // One-element arrays let the anonymous runnables write these flags. result starts true and is
    // cleared by any failed service.
    final boolean[] result = {true};
    final boolean[] finished = {false};
    // Loading blocks, so it runs off the event dispatch thread, and each table and status change
    // is handed back to that thread with invokeLater.
    Thread loader = new Thread(new Runnable() {
      public void run() {
        ServiceManager manager = ServiceManager.getServiceManager();
        for (int i = 0; i < services.length; i++) {
          final int row = i;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              model.setValueAt("connecting", row, 1);
              status.setText("Connecting " + model.getValueAt(row, 0));
            }
          });
          // loadService already creates and activates the service; null means it could not be
          // created.
          GenericService s = manager.loadService(services[i]);
          // This second activate keeps a service that reports itself active and tries once more
          // otherwise; its answer is what the row shows.
          final boolean ok = s != null && manager.activate(s);
          result[0] &= ok;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              model.setValueAt(ok ? "active" : "failed", row, 1);
            }
          });
        }
        // Queued after all the row updates, so it runs once the table shows every outcome.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // Set on the event dispatch thread so that the caller, once the modal dialog returns,
            // can tell whether this last step has run.
            finished[0] = true;
            status.stopProgress();
            if (result[0])
              dialog.closeDialog();
            else {
              status.setStatus("Some services could not be connected", CTStatus.ERROR);
              close.setEnabled(true);
            }
          }
        });
      }
    }, "ServiceStatusProvider");
    // Daemon, so a loader still waiting on a service does not keep the JVM alive.
    loader.setDaemon(true);
    status.startProgress();
    loader.start();
    // Blocks here because the dialog is modal, until the final step or the close button closes it.
    dialog.setVisible(true);
    // If the dialog closed before the final step ran, this waits for the loader so that result[0]
    // covers every service.
    if (!finished[0]) {
      try {
        loader.join();
      }
      catch (InterruptedException e) {
        // Restores the interrupt flag; the result returned may then not cover all services.
        Thread.currentThread().interrupt();
      }
    }
    return result[0];
  }
}
