/*
 * Lays out a form for the attributes of one contracted KQI, using text fields for identifiers,
 * thresholds, model, resource and value, and combo boxes for state and type. init builds an
 * eleven-row grid of label and field pairs in the centre, puts the single Update button at the
 * south, and then registers the panel as that button's listener. actionPerformed reacts only when
 * the event source is the Update button. main shows the panel on its own in a frame.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * This class provides an administration panel for monitor.
 **/

public class ContractedKQIPanel extends CTPanel
  implements ActionListener
{
  /**
   * The order here is the order of the choices in the state dropdown.
   */
  private static String [] states = {
    "Clear",
    "Warning",
    "Violation",
    "Indetermintate"};

  private static String [] types = {
    "Aggregate",
    "Individual"};

  // The update button
  private CTButton updateButton = new CTButton("Update");
  /**
   * Static arrays are initialised before any instance field, so the combo boxes always receive
   * their filled choice lists.
   */
  private CTComboBox state = new CTComboBox(states);
  private CTComboBox type  = new CTComboBox(types);

  //  The contracted KQI fields
  private CTTextField contractId = new CTTextField(10);
  private CTTextField kqiKey = new CTTextField(10);
  private CTTextField value  = new CTTextField(10);
  private CTTextField violation  = new CTTextField(10);
  private CTTextField warning    = new CTTextField(10);
  private CTTextField model       = new CTTextField(10);
  private CTTextField resType     = new CTTextField(10);
  private CTTextField resName     = new CTTextField(10);
  /**
   * This field is 16 columns wide, while the other fields are 10.
   */
  private CTTextField GI         = new CTTextField(16);





  public ContractedKQIPanel()
  {
    init();
  }

  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource() == updateButton)
    {
    }
  }


  public void init()
  {
    // Eleven rows match the eleven label and field pairs added below. The order of the add calls
    // sets the row order, so warning appears above violation and the value sits near the bottom,
    // regardless of declaration order.
    CTPanel panelInfo  = new CTPanel(new GridLayout(11,2));
    panelInfo.add(new CTLabel("ContractID"));
    panelInfo.add(contractId);

    panelInfo.add(new CTLabel("Contracted KQI key"));
    panelInfo.add(kqiKey);

    panelInfo.add(new CTLabel("Warning threshold"));
    panelInfo.add(warning);

    panelInfo.add(new CTLabel("Violation threshold"));
    panelInfo.add(this.violation);

    panelInfo.add(new CTLabel("State"));
    panelInfo.add(state);

    panelInfo.add(new CTLabel("KQI type"));
    panelInfo.add(type);

    panelInfo.add(new CTLabel("Model"));
    panelInfo.add(model);

    panelInfo.add(new CTLabel("Resource type"));
    panelInfo.add(resType);

    panelInfo.add(new CTLabel("Resource name"));
    panelInfo.add(resName);

    panelInfo.add(new CTLabel("KQI Value"));
    panelInfo.add(this.value);


    panelInfo.add(new CTLabel("GI"));
    panelInfo.add(this.GI);

    setLayout(new BorderLayout());

    CTPanel panelButton = new CTPanel();
    panelButton.add(updateButton);
    add(panelButton,BorderLayout.SOUTH);
    add(panelInfo,   BorderLayout.CENTER);

    updateButton.addActionListener(this);

  }


  // Stand-alone test entry point

    public static void main(String[] args)
  {
    // The frame is packed to the preferred size of the eleven-row grid before it is shown.
    JFrame f = new JFrame("TEST Simulator ");
    f.getContentPane().add(new ContractedKQIPanel());
    f.pack();
    f.show();
  }

}
