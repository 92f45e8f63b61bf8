/*
 * Builds a contract test form with three labelled text fields and four buttons, and turns two of
 * the button clicks into SlaDeleteEvent dispatches. init places the field grid in the centre and
 * the button row at the south, then registers the panel itself as the listener of every button.
 * actionPerformed picks its branch by comparing the event source with each button field by
 * reference. Delete sends the one identifier typed in the form, while purge gathers every contract
 * id held by MonitorContractCache and sends them together in a single event.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.cache.monitor.event.SlaDeleteEvent;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * This class provides an administration panel for monitor.
 **/

public class ContractPanel extends CTPanel
  implements ActionListener
{
  // The delete button
  private CTButton deleteButton = new CTButton("Delete");
  private CTButton purgeButton = new CTButton("purge!");
  private CTButton removeKQIs = new CTButton("Remove KQIs");
  private CTButton addKQIs = new CTButton("Add KQIs");

  //  The contract company Name
  private CTTextField fieldCompanyName = new CTTextField(10);
  private CTTextField fieldContractId = new CTTextField(10);
  private CTTextField slaPrefix = new CTTextField(10);

  public ContractPanel()
  {
    init();
  }

  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource() == deleteButton)
    {
      String id=fieldContractId.getText();
      // The text is parsed as a decimal long, so empty or non-numeric input throws
      // NumberFormatException and no event is dispatched.
      new SlaDeleteEvent(new Long(id)).dispatch();
    }
    else if (evt.getSource() == purgeButton)
    {
      // Ids come back as Object[]; the loop casts each entry to String, so a non-String entry
      // throws ClassCastException, and an empty cache produces a zero-length array in the event.
      Object[] ids = MonitorContractCache.getInstance().getContractIDs();
      String[] dd = new String[ids.length];
      for ( int index = 0 ; index < ids.length ; index++ )
      {
        dd[index]=(String)ids[index];
      }
      new SlaDeleteEvent(dd).dispatch();
    }
    else if (evt.getSource() == removeKQIs)
    {



    }
    else if (evt.getSource() == addKQIs)
    {

    }

  }


  public void init()
  {
    // Three rows by two columns, filled left to right, so each add pair places a label beside its
    // field.
    CTPanel panelInfo = new CTPanel(new GridLayout(3,2));
    panelInfo.add(new CTLabel("SlaVersion Identifier"));
    panelInfo.add(fieldContractId);

    panelInfo.add(new CTLabel("Company Name "));
    panelInfo.add(fieldCompanyName);

    panelInfo.add(new CTLabel("SLA prefix "));
    panelInfo.add(slaPrefix);





    setLayout(new BorderLayout());

    CTPanel panelButton = new CTPanel();

    panelButton.add(purgeButton);
    panelButton.add(deleteButton);
    panelButton.add(removeKQIs);
    panelButton.add(addKQIs);
    add(panelButton,BorderLayout.SOUTH);
    add(panelInfo,  BorderLayout.CENTER);

    // Only the buttons registered here reach actionPerformed, which tells them apart by source
    // identity.
    deleteButton.addActionListener(this);
    purgeButton.addActionListener(this);
    removeKQIs.addActionListener(this);
    addKQIs.addActionListener(this);


  }


  // Stand-alone test entry point

  public static void main(String[] args)
  {
    JFrame f = new JFrame("TEST Simulator ");
    f.getContentPane().add(new ContractPanel());
    f.pack();
    f.show();
  }

}
