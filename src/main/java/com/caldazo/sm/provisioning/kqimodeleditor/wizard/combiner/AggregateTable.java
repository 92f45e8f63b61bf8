/*
 * Shows and edits the constituent models of a combined KQI computation as a Swing table backed by
 * an AggregateTableModel with three localized columns. initialize rebuilds the rows from a
 * CombinedComputation's parameters, resolving each model name through the KQI cache service.
 * addConstituentParameter adds single models, and removeSelectedConstituents drops the selected
 * rows. Rows are keyed by model name, so a name appears at most once.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.gui.control.table.entity.CTEntityTable;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.provisioning.editor.KqiModelCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.WizardBundle;
import com.caldazo.sm.provisioning.ui.table.ObjectCellRenderer;

import java.util.Arrays;

/**
 a Table to manage the constituent elements and configuration 
 of combined KQIModels
 */
public final class AggregateTable extends CTEntityTable {
  private CTLogger logger = LoggingManager.getLogger(getClass());
  
  /**
   * Set once in the constructor; initialize needs it to turn parameter model names into cached
   * models.
   */
  private KQICacheService cacheService = null;
  
  public AggregateTable() {
    super(new AggregateTableModel(getNames()));
    
    ServiceManager mgr = ServiceManager.getServiceManager();    
    cacheService = (KQICacheService)mgr.lookupService(KQICacheService.class);
    
    // cell renderers   
    setDefaultRenderer(CachedKQIModel.class, new KqiModelCellRenderer());
    // Every column except the model column reports Object.class in AggregateTableModel, so this
    // fallback renders the resource type and weight unit cells.
    setDefaultRenderer(Object.class, new ObjectCellRenderer());
    
    // row height and disabled column reordering
    setRowHeight(20);
    getTableHeader().setReorderingAllowed(false);
  }
  
  /** init table */
  public void initialize(CombinedComputation cp) {
    AggregateTableModel md = (AggregateTableModel)getModel();
    // Clearing first keeps repeated calls from stacking rows of earlier computations.
    md.removeAll();
    
    ComputationParameter param = null;
    ComputationParameter[] parameters = cp.getParameters();
    
    for(int i=0; i<parameters.length; i++) {
      param = parameters[i];
      if(param != null) {
        // try to resolve cachedkqimodels
        String modelName = param.getModelName();
        // A parameter whose model is not in the cache gets no row and is only logged.
        CachedKQIModel kmv = cacheService.getCachedKQIModel(modelName);
        if(kmv != null) {
          // add to table
          if(!md.containsConstituent(kmv.getModelName())) {
            AggregateTableEntity entity = new AggregateTableEntity(kmv);
            md.addTableEntity(entity);
          }else{
            if(logger.isDebug1On()) {
              logger.debug1("model already added in aggregated list");
            }
          }
        }else{
          if(logger.isDebug1On()) {
            logger.debug1("failed to find model for comp:"
                            +modelName);                 
          }
        }
      }
    }
  }
  
  /** clear table content */
  public void reset() {
    ((AggregateTableModel)getModel()).removeAll();
  }
  
  /** Adds a constituent model to the 
   list of aggregated models */
  public void addConstituentParameter(CachedKQIModel kmv) {
    String name = kmv.getModelName();
    AggregateTableModel md = (AggregateTableModel)getModel();
    if(!md.containsConstituent(name)) {
      AggregateTableEntity entity = new AggregateTableEntity(kmv);
      md.addTableEntity(entity);
    }else{
      if(logger.isDebug1On()) {
        logger.debug1("Constituent already added:"+name);
      }
    }
  }
  
  /** remove selected rows from table */
  public void removeSelectedConstituents() {
    if(getSelectedRowCount() > 0) {
      int[] rows = getSelectedRows();
      // Sorting ascending lets the reverse loop delete highest indexes first, whatever order the
      // selection comes in; e.g. rows {3,1} sort to {1,3}, row 3 goes before row 1, and row 1
      // keeps its index.
      Arrays.sort(rows);
      AggregateTableModel md = (AggregateTableModel)getModel();
      
      for(int i=(rows.length-1);i>=0;i--) {
        // iterate in reverse order so remaining indexes stay valid
        md.removeRowAt(rows[i]);
      }
    }
  }
  
  /** get column names from bundle */
  private static String[] getNames() {
    // The order must match AggregateTableEntity's MODEL_IDX 0, RESOURCE_TYPE_IDX 1 and
    // WEIGHT_UNIT_IDX 2, or headers would label the wrong values.
    String[] names =  new String[] { 
      WizardBundle.getString("wizard.aggregate.table.model")
      , WizardBundle.getString("wizard.aggregate.table.rtype")
      , WizardBundle.getString("wizard.aggregate.table.weightunit")
    };
    return names;
  }
  
}
