/*
 * Builds a Swing form for configuring and running a BatchTest from seven integer fields with
 * Start, Stop and Validate buttons. The constructor creates the controls and a first BatchTest,
 * then init lays them out and registers this panel as the listener for all three buttons.
 * actionPerformed reads the field text as integers. Start replaces the test with a new running
 * one, Stop interrupts it and drops it, and Validate passes the values to the existing test. The
 * test field is the only state shared between these handlers.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class PerformancePanel extends CTPanel implements ActionListener
{

  public PerformancePanel()
  {
    // The 10 and 70 match the defaults that init writes into the batch and delay fields, so
    // Validate has a test to update before Start is ever pressed.
    test = new BatchTest(10, 70);
    buttonStart = new CTButton("Start");
    buttonStop = new CTButton("Stop");
    buttonValidate = new CTButton("Validate");
    batchField = new CTTextField(10);
    delayField = new CTTextField(10);
    nbResourceType = new CTTextField(10);
    nbResourcePerType = new CTTextField(10);
    nbModelPerResource = new CTTextField(10);
    nbCKQIPerContract = new CTTextField(10);
    totalModel = new CTTextField(10);
    // init must run after every field above is assigned, because it adds these controls to the
    // layout and registers the listeners on them.
    init();
  }

  public void actionPerformed(ActionEvent evt)
  {
    // The event source is compared with each button in turn, and an event from any other source
    // does nothing.
    if(evt.getSource().equals(buttonStart))
    {
      // The current test, including the one built in the constructor, is interrupted before it is
      // replaced.
      if(test != null)
        test.interrupt();
      // Every field must hold integer text, because Integer.parseInt throws NumberFormatException
      // otherwise and the handler ends before a new test is built.
      int size = Integer.parseInt(batchField.getText());
      int delay = Integer.parseInt(delayField.getText());
      int type = Integer.parseInt(nbResourceType.getText());
      int res = Integer.parseInt(nbResourcePerType.getText());
      int md = Integer.parseInt(nbModelPerResource.getText());
      int ckqi = Integer.parseInt(nbCKQIPerContract.getText());
      int total = Integer.parseInt(totalModel.getText());
      // Size and delay go in through the constructor and the other five values through
      // setParameters, all before start is called.
      test = new BatchTest(size, delay);
      test.setParameters(type, res, md, ckqi, total);
      test.start();
    } else
    if(evt.getSource().equals(buttonStop))
    {
      if(test != null)
        test.interrupt();
      // Once this is null, Validate does nothing until Start builds a new test.
      test = null;
    } else
    if(evt.getSource().equals(buttonValidate))
    {
      int size = Integer.parseInt(batchField.getText());
      int delay = Integer.parseInt(delayField.getText());
      int type = Integer.parseInt(nbResourceType.getText());
      int res = Integer.parseInt(nbResourcePerType.getText());
      int md = Integer.parseInt(nbModelPerResource.getText());
      int ckqi = Integer.parseInt(nbCKQIPerContract.getText());
      int total = Integer.parseInt(totalModel.getText());
      // Validate updates the running test without restarting it, and after Stop the parsed values
      // are discarded.
      if(test != null)
      {
        test.setThreadParameters(size, delay);
        test.setParameters(type, res, md, ckqi, total);
      }
    }
  }

  public void init()
  {
    // The grid is seven rows by two columns, filled in add order, so each label sits to the left
    // of its field.
    CTPanel panelInfo = new CTPanel(new GridLayout(7, 2));
    panelInfo.add(new CTLabel("Nb contract / cat / batch :"));
    panelInfo.add(batchField);
    panelInfo.add(new CTLabel("Delay between batch       :"));
    panelInfo.add(delayField);
    panelInfo.add(new CTLabel("Nb resource type          :"));
    panelInfo.add(nbResourceType);
    panelInfo.add(new CTLabel("Nb resource per res type  :"));
    panelInfo.add(nbResourcePerType);
    panelInfo.add(new CTLabel("Nb model per resource type:"));
    panelInfo.add(nbModelPerResource);
    panelInfo.add(new CTLabel("Nb CKQI per contract      :"));
    panelInfo.add(nbCKQIPerContract);
    panelInfo.add(new CTLabel("NB KQI Model (total)"));
    panelInfo.add(totalModel);
    batchField.setText("10");
    delayField.setText("70");
    nbResourceType.setText("5");
    nbResourcePerType.setText("10");
    nbModelPerResource.setText("3");
    totalModel.setText("2000");
    nbCKQIPerContract.setText("4");
    setLayout(new BorderLayout());
    CTPanel panelButton = new CTPanel();
    panelButton.add(buttonStart);
    panelButton.add(buttonStop);
    panelButton.add(buttonValidate);
    // These are BorderLayout constraint names, so the buttons go along the bottom and the form
    // fills the rest.
    add(panelButton, "South");
    add(panelInfo, "Center");
    buttonStart.addActionListener(this);
    buttonStop.addActionListener(this);
    buttonValidate.addActionListener(this);
  }

  public static void main(String args[])
  {
    JFrame frame = new JFrame("TEST Simulator ");
    frame.getContentPane().add(new PerformancePanel());
    frame.pack();
    frame.show();
  }

  private BatchTest test;
  private CTButton buttonStart;
  private CTButton buttonStop;
  private CTButton buttonValidate;
  private CTTextField batchField;
  private CTTextField delayField;
  private CTTextField nbResourceType;
  private CTTextField nbResourcePerType;
  private CTTextField nbModelPerResource;
  private CTTextField nbCKQIPerContract;
  private CTTextField totalModel;
}
