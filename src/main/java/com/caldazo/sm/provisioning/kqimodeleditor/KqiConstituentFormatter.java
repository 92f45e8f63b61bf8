/*
 * Fills a table with one row per constituent parameter of a combined KQI model. It reads model
 * details through a KQI cache service that is looked up once, when the class loads. format clears
 * the table first, so a non-combined model or a null computation leaves it empty. An
 * OMIllegalStateException keeps the rows added before it. Each row holds the parameter name, the
 * cached model or plain model name, the weight, the temporal aggregation and the resource
 * aggregation.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import javax.swing.table.DefaultTableModel;

public class KqiConstituentFormatter {


   private static KQICacheService cacheService = null;
   static {
     ServiceManager mgr = ServiceManager.getServiceManager();
     cacheService = (KQICacheService) (Object) mgr.lookupService(KQICacheService.class);
   }

  /*
   * Build the source model table model 
   */
  public static void format(DefaultTableModel tableModel, KqiModelValue kmv)
  {

    // Clearing first means a model with no constituents shows an empty table rather than rows from
    // a previous model.
    tableModel.setRowCount(0);

    // One array is reused for every row. DefaultTableModel.addRow copies the values into its own
    // row vector, so overwriting the array for the next parameter leaves earlier rows unchanged.
    Object row[] = new Object[5];

    if (!(kmv instanceof CombinedKqiModelValue))
        return;

    try {

        CombinedComputation computation = kmv.extractComputation();

        // get the parameters
        if (computation == null) {
          return;
        }

        ComputationParameter[] parameters = computation.getParameters();
        for (int i=0; i<parameters.length; i++) {

          // name
          String name = parameters[i].getName();
          row[0] = name;

          String modelName = parameters[i].getModelName();
          // The cell holds the cached model if the cache knows this name, otherwise the raw name
          // string.
          CachedKQIModel cachedModel = cacheService.getCachedKQIModel(modelName);
          if (cachedModel != null)
            row[1] = cachedModel;
          else
            row[1] = modelName;

          row[2] = new Double(parameters[i].getParameterWeight());

          boolean isTempAggregated = false;

          try {
            Integer periodicity = null;
            if (kmv instanceof CombinedKqiModelValue)
              periodicity = ((CombinedKqiModelValue) kmv).getPeriodicity();

            // A periodicity that is null or 0 means no temporal aggregation, so column 3 shows
            // NotApplicable. A periodicity of 15, for example, shows the parameter's own temporal
            // aggregation.
            if (periodicity == null || periodicity.intValue() == 0 ) {
                isTempAggregated = false;
            }
            else {
                isTempAggregated = true;
            }
          }
          catch (OMException e) {
            // If reading the periodicity fails, the error is printed and the row is still added as
            // not aggregated.
            e.printStackTrace();
          }

          if (isTempAggregated)   row[3] = parameters[i].getTemporalAggregation();
          else                    row[3] = AggregationAlgorithm.NotApplicable.toString();

          AggregationAlgorithm resagg = parameters[i].getResourceAggregation();
          if (resagg != null)
           row[4] = resagg;
          else
           row[4] = AggregationAlgorithm.NotApplicable.toString();

          tableModel.addRow(row);
        } // for()
      }
    catch (OMIllegalStateException illExp) {
    } // catch
    
  } // format()

} // class KqiConstituentFormatter
