package com.caldazo.sm.gui.monitor.sqm.query.browse.model;

import com.caldazo.gui.control.CTTextField;
import com.caldazo.sm.gui.monitor.sqm.query.QueryBuilderPanel;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIChooser;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Action called when the KQIModel browse button is clicked
 * in the SQM Query panel.
 */
public class KQIModelAction implements ActionListener 
{  
  private CTTextField modelField = null;
  private CTTextField typeField = null;
  
  private QueryBuilderPanel.QueryClause typeQuery = null;
  private QueryBuilderPanel.QueryClause modelQuery = null;
  
  /**
   * Constructor.
   */  
  public KQIModelAction(CTTextField model, CTTextField type, QueryBuilderPanel.QueryClause modelCls, QueryBuilderPanel.QueryClause typeCls)
  {
    this.modelField = model;
    this.typeField = type;
    
    modelQuery = modelCls;
	typeQuery = typeCls;
  }
  
  /**
   * Called on action generated
   * 
   * @param e
   */
  public void actionPerformed(ActionEvent e) 
  {
    KQIChooser c = new KQIChooser(false);
    c.center();
    c.show();
    CachedKQIModel md = c.getSelectedKQIModel();
    if (md != null) 
	{
    	modelField.setText(md.getModelName());
    	CachedResourceType resType = RTCache.getInstance().getResourceType(md.getResourceType());
    	typeField.setText(resType.getName());
    	
    	// The chosen model is stored on the model clause so that the resource browse action and
    	// the query can read it later.
    	modelQuery.setData(md);
    
    	// Any earlier resource selection is cleared when a new model is chosen, because it belonged to
    	// the previous model. Resource selection is enabled only when a model with a non-empty name is
    	// chosen.
    	typeQuery.reset();
    	typeQuery.setEnabled(md.getModelName().length() != 0);
    }
  }  
}
