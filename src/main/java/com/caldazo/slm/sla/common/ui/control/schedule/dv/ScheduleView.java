/*
 * Builds a detail view that shows one ScheduleDetailViewPanel filling a CTDVPanelContainer, which
 * in turn fills the view's content pane; the constructor builds this layout, and setScheduleList
 * hands each schedule list straight to that panel.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.dv;

import com.caldazo.gui.application.dv.form.CTDVPanelContainer;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.ui.control.schedule.dv.html.ScheduleDetailViewPanel;

import java.awt.BorderLayout;

/**
 * Vista en detalle de horario
 */
public class ScheduleView extends CTAsyncDetailView {

    /**
     * Created once in initialize during construction, so it is non-null whenever setScheduleList
     * runs.
     */
    private ScheduleDetailViewPanel schedulePanel = null;
    
	/**
     * Constructor de la clase
     */
    public ScheduleView() {
        super();
        initialize();
    }

    /**
     * Inicializa los componentes de la vista
     */
    private void initialize() {
    	schedulePanel = new ScheduleDetailViewPanel();
    	CTDVPanelContainer panel = new CTDVPanelContainer();
        panel.setLayout(new BorderLayout());
        panel.add(schedulePanel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
    	
    }
    
	/**
     * Establece la lista de horarios
     * @param slist <code>ScheduleList</code>
     */
    public void setScheduleList(ScheduleList slist) {
    	// The view keeps no reference of its own to the list; only the panel holds it.
    	schedulePanel.setScheduleList(slist);
    }
}
