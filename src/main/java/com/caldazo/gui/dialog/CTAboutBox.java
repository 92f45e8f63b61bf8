/*
 * About dialog for a frame or dialog owner, showing the product name as its title and logo text,
 * the running Java version and vendor, and an OK button that closes it.
 */
package com.caldazo.gui.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTBrandingHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

/**
 * The "about" box: product name and the Java runtime in use.
 */
public class CTAboutBox extends CTDialog {

  public CTAboutBox(Frame owner, boolean modal) {
    super(owner, modal);
    build();
  }

  public CTAboutBox(Dialog owner, boolean modal) {
    super(owner, modal);
    build();
  }

  private void build() {
    setTitle(CTBrandingHelper.getProductName());
    getLogoPanel().setInfoLabel(CTBrandingHelper.getProductName());
    CTPanel info = new CTPanel(new BorderLayout());
    info.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The runtime line is built from the java.version and java.vendor system properties when the
    // box is created, so it shows the JVM running the desktop.
    info.add(new CTLabel("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"),
        BorderLayout.CENTER);
    getContentPane().add(info, BorderLayout.CENTER);
    CTButton ok = CTButtonHelper.createButton("ok");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    commands.add(ok);
    getContentPane().add(commands, BorderLayout.SOUTH);
    // Packed before centring so that the dialog has its final size when it is placed.
    pack();
    center();
  }
}
