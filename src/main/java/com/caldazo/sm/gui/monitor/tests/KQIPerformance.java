/*
 * Collects four load sizes for a KQI performance run and starts a PerformanceKQIThread with them
 * on each Start click. init pre-fills the fields with defaults, puts them in a four-row grid and
 * registers the panel as the button's listener. actionPerformed parses every field before building
 * the thread. Each click creates and starts a new thread and replaces the reference held in test.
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

/**
 * This class provides an administration panel for monitor.
 **/

public class KQIPerformance extends CTPanel
  implements ActionListener
{
  // Performance test thread
  private PerformanceKQIThread test = null;

  // The buttonStart button
  private CTButton buttonStart = new CTButton("Start");

 
  private CTTextField nbContract = new CTTextField(10);
  private CTTextField nbKQI      = new CTTextField(10);
  private CTTextField nbCKQIPerContract = new CTTextField(10);
  private CTTextField nbModel    = new CTTextField(10);


  // Constructor
  public  KQIPerformance()
  {
    init();
  }

  // ActionPerform
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource().equals(buttonStart))
    {

      // Integer.parseInt throws NumberFormatException on empty or non-numeric text, so no thread
      // is created unless all four fields parse.
      int contract = Integer.parseInt(nbContract.getText());
      int kqi      = Integer.parseInt(nbKQI.getText());
      int ckqi     = Integer.parseInt(nbCKQIPerContract.getText());
      int md       = Integer.parseInt(nbModel.getText());

      // The arguments go in the order contracts, CKQI per contract, KQI, models, which differs
      // from the order the values are read; swapping ckqi and kqi here would pass the wrong
      // counts.
      test = new PerformanceKQIThread(contract     ,
                                      ckqi         ,
                                      kqi          ,
                                      md);
      // start runs the test on its own thread, so the event thread returns immediately and the
      // panel stays responsive.
      test.start();
    }
    
  }

  // init
  public void init()
  {
    // Four rows by two columns hold the four label and field pairs.
    CTPanel panelInfo = new CTPanel(new GridLayout(4,2));

    panelInfo.add(new CTLabel("Nb contract         :"));
    panelInfo.add(nbContract);

    panelInfo.add(new CTLabel("Nb KQI              :"));
    panelInfo.add(nbKQI);

    panelInfo.add(new CTLabel("Nb CKQI per contract:"));
    panelInfo.add(nbCKQIPerContract);

    panelInfo.add(new CTLabel("Nb Model            :"));
    panelInfo.add(nbModel);

    // Default value
    nbContract.setText("7500");
    nbCKQIPerContract.setText("50");
    nbKQI.setText("100000");
    nbModel.setText("25000");
    

    setLayout(new BorderLayout());
    CTPanel panelButton = new CTPanel();

    panelButton.add(buttonStart);
    add(panelButton,BorderLayout.SOUTH);
    add(panelInfo,  BorderLayout.CENTER);

    buttonStart.addActionListener(this);

  }

}
