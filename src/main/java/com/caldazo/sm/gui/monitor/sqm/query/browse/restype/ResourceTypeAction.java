/*
 * Opens a modal resource chooser for the KQI model stored in the model clause, seeds it with any
 * earlier selection held in the resource clause, and writes the outcome back to that clause. The
 * clause data is a two-element List array: clause elements at index 0 and their Integer[] resource
 * keys at index 1, paired by position, which is the layout QueryWorker.formatParams reads.
 */
package com.caldazo.sm.gui.monitor.sqm.query.browse.restype;

import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.util.CTWindowHelper;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserDialog;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserModel;
import com.caldazo.sm.gui.monitor.sqm.query.QueryBuilderPanel;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.rm.cache.RTCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/*
 * Action called when the resources browse button is clicked
 * in the SQM Query panel.
 */
public class ResourceTypeAction implements ActionListener 
{  
  private CTTextField resourcesField = null;
  private QueryBuilderPanel.QueryClause typeQuery = null;
  private QueryBuilderPanel.QueryClause modelQuery = null;
  
  /**
   * Constructor.
   */  
  public ResourceTypeAction(CTTextField resources, QueryBuilderPanel.QueryClause cls, QueryBuilderPanel.QueryClause resClause)
  {
    resourcesField = resources;
    
    modelQuery = cls;
	typeQuery = resClause;
  }
  
  /**
   * Called on action generated
   * 
   * @param e
   */
  public void actionPerformed(ActionEvent e) 
  {
	  
	  // The model clause must already hold a CachedKQIModel, which KQIModelAction stores when a
	  // model is chosen.
	  CachedKQIModel cachedKqi = (CachedKQIModel)modelQuery.getData();
	  
	  if(RTCache.getInstance() != null)
	  {
		  RTCache.getInstance().getResourceType(cachedKqi.getResourceType());

		  ResourceChooserModel chooserModel = new ResourceChooserModel(cachedKqi);
		  List[] typeData = (List[])typeQuery.getData();
		  if(typeData instanceof List[])
		  {
			  // An earlier selection is handed to the chooser only when index 0 is set, so the
			  // chooser starts empty otherwise.
			  if(typeData[0] != null)
			  {
				  chooserModel.setClauseElements((List<ClauseElement>)typeData[0]);
				  chooserModel.setResourceKeys((List<Integer[]>)typeData[1]);
			  }
		  }

		  ResourceChooserDialog rt = new ResourceChooserDialog(chooserModel);
		  
		  rt.setModal(true);
		  CTWindowHelper.centerOnScreen(rt);
		  // With the dialog modal, setVisible blocks until it closes, so the model read below
		  // holds the final selection.
		  rt.setVisible(true);

		  List<ClauseElement> clauseElements = chooserModel.getClauseElements();
		  List<Integer[]> resourceKeys = chooserModel.getResourceKeys();
		  List[] queryData = new List[]{clauseElements, resourceKeys};

		  // An empty or missing selection resets the clause rather than storing an empty array.
		  if(clauseElements == null || clauseElements.size() == 0)
		  {
			  typeQuery.reset();
		  }
		  else
		  {
			  // The count comes from the key list, one Integer[] per element; three chosen
			  // resources give "3 selected".
			  resourcesField.setText(Integer.toString(resourceKeys.size()) + " selected");
			  typeQuery.setData(queryData);
		  }
	  }
  }  
}
