/*
 * Dialog that collects a user name and password and returns them with a cancel flag. The
 * constructor lays out two label and field rows above right-aligned OK and Cancel buttons. The
 * buttons' listeners set the shared cancelled flag and close the dialog, and showDialog reads that
 * flag and both fields once setVisible returns.
 */
package com.caldazo.sm.report.client.reporttool.bo.usermgmt;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.sm.report.client.reporttool.bo.BOConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPasswordField;

/**
 * Asks the user for the reporting tool's user name and password when the sign-in with the
 * desktop's credentials is refused.
 */
public class BOReportUserDialog extends CTDialog {

  private static final long serialVersionUID = 1L;

  private static final String BUNDLE_REPORT_DIALOGS = "sm/report/client/ReportDialogs";

  private final CTTextField username = new CTTextField();
  private final JPasswordField password = new JPasswordField();
  /**
   * Starts true and only OK clears it, so closing the dialog any other way reports a cancel.
   */
  private boolean cancelled = true;

  public BOReportUserDialog(Frame owner) {
    // The title and both label texts come from the report dialogs bundle.
    super(owner, CTResourceHelper.loadString(BUNDLE_REPORT_DIALOGS, "login.title"), true);
    username.setColumns(16);
    password.setColumns(16);
    // Two rows of label and field with 6-pixel gaps between them.
    CTPanel fields = new CTPanel(new GridLayout(2, 2, 6, 6));
    CTLabel userLabel = new CTLabel();
    userLabel.loadResources(BUNDLE_REPORT_DIALOGS, "login.user");
    CTLabel passwordLabel = new CTLabel();
    passwordLabel.loadResources(BUNDLE_REPORT_DIALOGS, "login.password");
    fields.add(userLabel);
    fields.add(username);
    fields.add(passwordLabel);
    fields.add(password);
    CTButton okButton = CTButtonHelper.createButton("ok");
    CTButton cancelButton = CTButtonHelper.createButton("cancel");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Set before closing so that showDialog sees the OK.
        cancelled = false;
        closeDialog();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeDialog();
      }
    });
    CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT, 6, 6));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Pressing Enter in either field triggers OK.
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Shows the dialog until OK or Cancel.
   *
   * @return whether it was cancelled (BOConstants.LOGIN_DIALOG_CANCELLED), the user name and the
   *         password (BOConstants.BO_USERNAME, BO_PASSWORD)
   */
  public Map showDialog() {
    pack();
    center();
    setVisible(true);
    // The user name and password are put even after a cancel, so callers must check
    // LOGIN_DIALOG_CANCELLED first.
    Map params = new HashMap();
    params.put(BOConstants.LOGIN_DIALOG_CANCELLED, Boolean.valueOf(cancelled));
    params.put(BOConstants.BO_USERNAME, username.getText());
    // getPassword returns a char array, which is turned into a String for the map.
    params.put(BOConstants.BO_PASSWORD, new String(password.getPassword()));
    return params;
  }
}
