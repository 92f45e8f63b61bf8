package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeConstants;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeValue;
import com.caldazo.sm.gui.monitor.detail.drilldown.ServiceException;
import com.caldazo.sm.gui.monitor.detail.drilldown.connection.DrillDownService;
import com.caldazo.sm.gui.monitor.detail.drilldown.rollup.RollupLevelsCache;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rank;
import com.valvalia.rca.spi.rank.Rankable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Service class for Diagnose.
 * It's a wrapper specific for the drilldown Service
 */
public class DiagnoseService extends DrillDownService
{
  protected static CTLogger logger = LoggingManager.getLogger(DiagnoseService.class);

  private static DiagnoseService instance = null;

  // Methods to access drilldown methods
  //=====================================
  private DrillDownService getDrilldownService() throws ServiceException {
    // The service is looked up through ServiceManager on every call rather than cached, so each
    // delegate method reflects whatever implementation is registered at that moment.
    ServiceManager manager =
        ServiceManager.getServiceManager();
          DrillDownService service = (DrillDownService)manager.lookupService(DrillDownService.class);
    // A missing registration becomes a ServiceException here instead of a NullPointerException in
    // the caller.
    if (service == null) {
    	throw new ServiceException();
    }
    return service;
}

  /**
   * @return the count configuration.
   */
  public int getTopNCount() throws Exception
  {
    return getDrilldownService().getCountConfiguration();
  }

  /**
   * takes a list of Rankable nodes and creates top n paths.
   * one path for each rankable node.
   *
   * @param rootKey a Rankable
   * @param criteriaDescriptor the CriteriaDescriptor to use to rank the Ddsnapshots of a path
   * @return a RankedIndicatorDrilldownPath[] containing the indicator drilldown paths and the ranking.
   * @throws Exception
   */
  public RankedIndicatorDrilldownPath[] diagnose(Rankable rootKey, CriteriaDescriptor criteriaDescriptor)
      throws Exception
      {
    return getDrilldownService().getRankedPaths(rootKey, criteriaDescriptor);
  }

  /**
   * @throws Exception
   * @return the CriteriaDescriptor of the drilldown service.
   */
  @Override
  public CriteriaDescriptor getCriteriaDescriptor() throws Exception
  {
    return getDrilldownService().getCriteriaDescriptor();
  }

  /**
   * @return the default CriteriaDescriptor of the drilldown service.
   */
  @Override
  public CriteriaDescriptor getDefaultCriteriaDescriptor() throws Exception
  {
    return getDrilldownService().getDefaultCriteriaDescriptor();
  }

  /**
   * Extract ALL Diagnose data from the query result.
   *
   * @param root the Rankable to diagnose
   * @param criteriaDescriptor the CriteriaDescriptor to use to rank the Ddsnapshots of a path
   * @return an array of List (one entry per ranked path).
   * Each internal list maps a <code>DiagnoseNode</code> which is
   * a simple class that extends Node but contain added fields.
   */
  public List[] getNodes(Rankable root, CriteriaDescriptor criteriaDescriptor) throws Exception
  {

    // Each ranked path carries its own iterator, and all of them are released in the finally block
    // below even if reading one fails.
    RankedIndicatorDrilldownPath[] iterators = diagnose(root, criteriaDescriptor);

    // The array has one slot per ranked path; a null path leaves its slot null, so callers must
    // check each entry.
    List[] results = new ArrayList[iterators.length];

    try {

      for (int i = 0; i < iterators.length; i++) {
        if (iterators[i] != null) {
          EntityValueIterator iterator = iterators[i].getIterator();

          // Entities are pulled in batches of 1000 until an empty batch is returned; the loop
          // relies on getNext returning an empty array, not null, at the end.
          int step = 1000;
          EntityValue[] entities = iterator.getNext(step);

          // data fetching
          IndicatorDRLDNodeValue value = null;
          results[i] = new ArrayList();
          List temp = new ArrayList();

          while (entities.length != 0) {
            for (int j = 0; j < entities.length; j++) {
              // Entities of any other type are skipped, so a path with none yields an empty node
              // list.
              if (entities[j] instanceof IndicatorDRLDNodeValue) {
                value = (IndicatorDRLDNodeValue)entities[j];
                temp.add(value);
              }
            }

            entities = iterator.getNext(step);
          }

          Rank rank = iterators[i].getRank();

          // The root is cast to RankableDDSnapshot; any other Rankable fails here with a
          // ClassCastException.
          results[i] = formatEntityValues(rank, temp, ((RankableDDSnapshot)root).getSnapshotID(),
              ((RankableDDSnapshot)root).getModelName());
        }
      }
    }
    finally {
      // Release all the iterators
      for (int i = 0; i < iterators.length; i++) {
        // Release is attempted for every path, and a RemoteException from one release is only
        // logged so the rest are still released.
        if (iterators[i] != null) {
          EntityValueIterator iterator = iterators[i].getIterator();

          if (iterator != null) {
            try {
              iterator.release();
            }
            catch (RemoteException e) {
              logger.error(e);
            }
          }
        }
      }
    }

    return results;
  }

  /*
   * Method delegated to convert the list of drilldown nodes to a list of
   * DiagnoseNode (Adds the ranking and extract specific datas)
   */
  private List formatEntityValues(Rank rank, List entities , String identifier, String parentModelName)
  {
    ServiceManager mgr = null;
    KQIModelService service = null;
    mgr = ServiceManager.getServiceManager();
    service = (KQIModelService)mgr.lookupService(KQIModelService.class);
    List result = new ArrayList();
    Map access = new HashMap(); // map snapshot <-> element
    Map parents = new HashMap(); // map snapshot <-> parent element
    Iterator values = entities.iterator();
    IndicatorDRLDNodeValue entity = null;

    String modelName = null; // name of model the element has been computed from
    Integer[] resIds = null; // resources to consider for the associated resource group
    String[] resNames = null; // names for the associated resource group
    String rollupUserLabel = null;
    Object value = null; // value of the indicator, corresponding to the initial node
    Object key = null; // unique id of this element
    Date calculationTime = null; // calculated time of the value
    Date startTime = null; // start time of the value
    Date endTime = null; // end time of the value
    Integer IndType = null; // type of the entry
    // Only an initial value; it is overwritten from each entity.
    Float accuracy = new Float(100.0f); // accuracy of this entry
    Number weighttmp = null;
    Object parent = null; // unique id of the parent element

    while (values.hasNext()) {
      entity = (IndicatorDRLDNodeValue)values.next();

      try {
        modelName = entity.getModelName();
        resIds = entity.getResourceIds();
        resNames = entity.getResourceNames();
        rollupUserLabel = RollupLevelsCache.getInstance().getUserLabel(entity.getRollupid(), resIds);
        value = entity.getValue();
        key = entity.getSnapshotKey();
        parent = entity.getParent_SnapshotKey();
        weighttmp = entity.getWeight();
        // A missing weight is passed on as NaN rather than zero.
        double weight = Double.NaN;
        if (weighttmp != null) weight = weighttmp.doubleValue();
        calculationTime = entity.getCalculationTime();
        accuracy = entity.getAccuracy();
        boolean populated = false;

        try {
          // If the indicator type cannot be queried, the node is treated as a simple indicator.
          populated = entity.isPopulated("INDICATORTYPE");
        }
        catch (OMIllegalArgumentException state) {
          populated = false;
          Trace.error(state);
        }

        if (populated) {
          IndType = entity.getIndicatorType();
        }
        else {
          // default indicator type for simple indicator
          IndType = IndicatorDRLDNodeConstants.SIMPLE_INDICATOR;
        }

        startTime = entity.getStartTime();
        endTime = entity.getEndTime();

        DiagnoseNode node = new DiagnoseNode(modelName, resNames, rollupUserLabel, value, key, IndType, accuracy,
            new Double(rank.getValue()));

        node.setCalculationTime(calculationTime);
        node.setStartTime(startTime);
        node.setEndTime(endTime);
        node.computeLagTime();
        node.setWeight(weight);
        node.setTimeZone(entity.getTimezone());
        node.setParentModelName(parentModelName);

        // A node whose parent key equals the root snapshot id is top level. A null parent key
        // throws a NullPointerException here.
        if (parent.equals(identifier)) {
          result.add(node);
          access.put(key, node);
        }
        else {
          DrilldownNode parentNode = (DrilldownNode)access.get(parent);

          if (parentNode == null) {
            if (Trace.isDebug1On()) {
              Trace.debug1("no parent found for:" + node.toStringDebug());
            }
          }
          else {
            if (parentNode.isKQINode()) {
              node.setParentModelName(parentNode.getModelName());
            }
            else {
              DrilldownNode parentModel = parentNode;
              // Walks up through non-KQI ancestors until a KQI node is found; if none exists, the
              // root model name is kept.
              while (parentModel != null && !parentModel.isKQINode()) {
                parentModel = (DiagnoseNode)parents.get(parentModel.getSnapshot());
              }

              if (parentModel == null) {
                node.setParentModelName(parentModelName);
              }
              else {
                node.setParentModelName(parentModel.getModelName());
              }
            }

            // Records the parent so that later descendants can walk upwards through this node.
            parents.put(node.getSnapshot(), parentNode);
            // Inserting at index 0 places each child before its siblings, so siblings end up in
            // reverse arrival order.
            parentNode.insertFiltered(node, 0);
            access.put(key, node);
          }
        }

        // not a KQI, we can retrieve the temporal and resource aggregation
        if (!node.isKQINode()) {
          // Aggregation settings come from the parameter of the parent KQI model whose model name
          // matches this node's model; if no parameter matches, the settings are left unset.
          CombinedKqiModelValue combinedKqiModelValue = (CombinedKqiModelValue)service.getKqiModel(node
              .getParentModelName());

          ComputationParameter[] params = combinedKqiModelValue.extractComputation().getParameters();

          for (int i = 0; i < params.length; i++) {
            if (params[i].getModelName().equals(modelName)) {
              node.setResourceAggregationAlgorithm(params[i].getResourceAggregation());
              node.setTemporalAggregationAlgorithm(params[i].getTemporalAggregation());
              break;
            }
          }
        }
      }
      catch (CacheException state) {
        Trace.error(state);
      }
      catch (OMIllegalStateException e) {
        Trace.error(e);
      }
    }

    return result;
  }
}
