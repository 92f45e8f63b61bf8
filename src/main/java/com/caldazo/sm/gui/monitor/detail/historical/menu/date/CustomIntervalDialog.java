/*
 * Reads min and max bounds from a shared Context to build the IntervalPanel, then, when OK is
 * pressed, writes the chosen start, end and a readable period label back into that Context and
 * opens a historical detail panel built from it. The constructor must assign context and the
 * adaptive flag before calling initialize, which reads both. Resource keys are derived from names,
 * levels and type only when the Context lacks them, and are then stored there for reuse.
 */
package com.caldazo.sm.gui.monitor.detail.historical.menu.date;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.ClauseHistoricalPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalPanel;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fenêtre de saisie d'une plage de temps personnalisée
 * pour l'affichage de l'historique.
 */
public class CustomIntervalDialog extends CTDialog implements ActionListener {

  private static final long serialVersionUID = 1L;

  private CTButton cancel = new CTButton();
  private CTButton ok = new CTButton();

  private IntervalPanel interval = null;

  private final Context context;

  private final boolean adaptiveBoolean;
        
  public CustomIntervalDialog(Context context, boolean adaptiveBoolean) {
    super(true);
    this.context = context;
    this.adaptiveBoolean = adaptiveBoolean;
    // Must run after the fields are set, because initialize reads the context.
    initialize();
  }

  
	protected void initialize() {
    // Both bounds are cast to Date, so these context entries must hold Date values or be null.
    Date min = (Date)context.getContext("histor_min_date");
    Date max = (Date)context.getContext("histor_max_date");
    interval = new IntervalPanel(min, max);
    getContentPane().remove(getLogoPanel());
    getContentPane().add(interval, BorderLayout.CENTER);
    String tmp = HistoricalBundle.getString("custom.dialog.title");
    setTitle(tmp);
    cancel.loadResources("gui/monitor/detail/historical/historical", "custom.dialog.cancel");
    ok.loadResources("gui/monitor/detail/historical/historical", "custom.dialog.ok");
    cancel.addActionListener(this);
    ok.addActionListener(this);
    cancel.setPreferredSize(new Dimension(70, 23));
    ok.setPreferredSize(new Dimension(70, 23));
		
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(buttons, BorderLayout.SOUTH);
		
    setSize(440, 260);
    setResizable(false);
    center();
  }

  public void actionPerformed(ActionEvent event) {
  	
    if (event.getSource().equals(cancel)) {
      closeDialog();
    }
    else if (event.getSource().equals(ok)) {
    	// With no context there is nowhere to store the interval, so OK does nothing and the
    	// dialog stays open.
    	if (context == null) return;
				
      long start = interval.getStartTime();
      long end = interval.getEndTime();
			
			String tmp = (String)context.getContext("contextIdentifier");
      // This identifier is passed to the factory; "HistoricalId" is used when the context has
      // none.
      if (tmp == null) tmp = "HistoricalId";
      
			// End and start are stored as epoch milliseconds, boxed as Long.
			context.setContext("HistoricalEnd", new Long(end));
			context.setContext("HistoricalStart", new Long(start));
			
			Date startDate = new Date(start);
			Date endDate = new Date(end);
			// The pattern gives an unpadded day, abbreviated month, two-digit year and 24-hour
			// time without a separator, using the default locale and time zone.
			DateFormat format = new SimpleDateFormat("d-MMM-yy HHmm");
			String startDateStr = format.format(startDate);
			String endDateStr = format.format(endDate);
			String period = startDateStr + " to " +endDateStr;
			context.setContext("HistoricalPeriod", period);
			
			int[] resKeys = (int[])context.getContext("resourceKeys");
			// Keys are resolved only when absent and then cached, so later OK clicks skip
			// resolution.
			if (resKeys == null) {
					String[] rNames=(String[])context.getContext("resourceNames");
					String[] rLevels=(String[])context.getContext("resourceLevels");
					String rType = (String)context.getContext("resourceType");
					resKeys = HistoricalUtil.resolveResourceIds(rNames,rLevels,rType);
					
					context.setContext("resourceKeys", resKeys);
			}
		
		// launch historical dialogs
			if(adaptiveBoolean) {
				// Panel type 13 yields a ClauseHistoricalPanel and type 7 a HistoricalPanel. If
				// the factory returns null, the dialog stays open and nothing is shown.
				ClauseHistoricalPanel dial = (ClauseHistoricalPanel)DetailDialogFactory.getInstance().getDetailPanel(tmp, 13, context);
				if (dial != null) {
					dial.initialize();
      		closeDialog();
					dial.getInternalFrame().display();
				}
			} else {
				HistoricalPanel dial = (HistoricalPanel)DetailDialogFactory.getInstance().getDetailPanel(tmp, 7, context);
				if (dial != null) {
					dial.initialize();
      		closeDialog();
					dial.getInternalFrame().display();
				}
			}
    }
  }
}
