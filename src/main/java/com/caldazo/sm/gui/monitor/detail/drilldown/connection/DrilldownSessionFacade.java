/*
 * Holds one process-wide connection to a drilldown management session, created lazily by
 * getInstance and discarded by reset, with isActive pinging it. The criteria and ranked-path
 * methods cast the session to DiagnoseSessionFacade and forward to it. getCombinedConstituentNodes
 * runs a recursive constituent-key query below a parent snapshot and pages the results in batches
 * of 1000. It keeps only IndicatorDRLDNodeValue entries and passes them to formatEntityValues,
 * which links them into a tree of DrilldownNode objects. Each node gets its nearest KQI ancestor's
 * model name and, when it is not a KQI node, aggregation algorithms from that model's computation
 * parameters.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.connection;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeConstants;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeValue;
import com.caldazo.sm.drilldown.dom.query.QueryForConstituentKeys;
import com.caldazo.sm.drilldown.dom.session.DiagnoseSessionFacade;
import com.caldazo.sm.drilldown.om.sessions.CustomManagementSession;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.monitor.detail.drilldown.rollup.RollupLevelsCache;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.rm.cache.RTCache;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Facade on drilldown server session to use formatted nodes and
 * dom types. <p>
 *
 */
class DrilldownSessionFacade
{
   /**
    * Null until a lookup succeeds, and null again after reset or after a failed lookup.
    * getInstance writes it under the class lock, while reset and isActive access it directly.
    */
   private static DrilldownSessionFacade instance = null;
   private CustomManagementSession session = null;


   /**
    * Creates a new DrilldownSessionFacade object.
    *
    * @throws OMException
    */
   private DrilldownSessionFacade() throws OMException
   {
      SessionLocator locator = SessionLocatorImpl.getSessionLocator();
      // The located session must implement CustomManagementSession here, and DiagnoseSessionFacade
      // for the forwarding methods below. A lookup failure throws OMException, which getInstance
      // catches.
      session = (CustomManagementSession) locator.lookupSession("SA_HST_KQIDRILLDOWN", "Management", "DEFAULT");

      if (Trace.isDebug2On())
      {
         Trace.debug2("Drill down created");
      }
   }

   static synchronized DrilldownSessionFacade getInstance()
   {
      // Creation is lazy, and a failed attempt leaves the slot null, so every later call retries
      // the lookup.
      if (instance == null)
      {
         try
         {
            instance = new DrilldownSessionFacade();
         }
         catch (OMException argument)
         {
            Trace.error(argument);
            instance = null;
         }
      }

      return instance;
   }

   static void reset()
   {
      if (Trace.isDebug2On())
      {
         Trace.debug2("Reset drill down session");
      }

      // Only the reference is cleared; callers that still hold the old facade keep using its
      // session.
      instance = null;
   }

   static boolean isActive()
   {
      // The null check avoids pinging when no instance exists. A false result makes
      // DrillDownService.activate reset and reconnect.
      return (instance != null) && (instance.session.ping());
   }

   public int getCountConfiguration() throws Exception
   {
      // Any exception from the server propagates unchanged to DrillDownService and its callers.
      return ((DiagnoseSessionFacade) session).getCountConfiguration();
   }

   public RankedIndicatorDrilldownPath[] getRankedPaths(Rankable rootKey, CriteriaDescriptor criteriaDescriptor) throws Exception
   {
      return ((DiagnoseSessionFacade) session).getRankedPaths(rootKey, criteriaDescriptor);
   }

   public CriteriaDescriptor getCriteriaDescriptor() throws Exception
   {
      return ((DiagnoseSessionFacade) session).getCriteriaDescriptor();
   }

   public CriteriaDescriptor getDefaultCriteriaDescriptor() throws Exception
   {
      return ((DiagnoseSessionFacade) session).getDefaultCriteriaDescriptor();
   }

   /**
    * Returns constituent nodes for parent snapshot provided in parameter.
    * On a server error the nodes built from the entity values read so far are returned.
    * <p>
    *
    * @param identifier
    * @param parentModelName
    *
    * @return drilldown nodes
    */
   public List getCombinedConstituentNodes(String identifier, String parentModelName)
   {
      long start = System.currentTimeMillis();

      List entityValueList = null;

      EntityValueIterator iterator = null;

      if (Trace.isDebug3On())
      {
         Trace.debug3("get constituent nodes for:" + identifier);
      }

      try
      {
         QueryForConstituentKeys query = (QueryForConstituentKeys) session.makeQueryValue(QueryForConstituentKeys.QUERY_TYPE);
         query.setParentSnapshotKey(identifier);
         // With recursion on, entries deeper than direct children can arrive, and
         // formatEntityValues attaches them under parents it has already processed.
         query.setRecursionMode(true);

         // A null iterator leaves entityValueList null, and the method then returns null.
         iterator = session.queryEntityValues(query, null);

         if (iterator != null)
         {
            // Pages until an empty batch. For example, 2300 values arrive as 1000, 1000 and 300,
            // then an empty array ends the loop.
            EntityValue[] entities = iterator.getNext(1000);
            IndicatorDRLDNodeValue value = null;
            entityValueList = new ArrayList();

            while (entities.length != 0)
            {
               for (int i = 0; i < entities.length; i++)
               {
                  // Entities of other types are skipped silently, so formatEntityValues can cast
                  // every element.
                  if (entities[i] instanceof IndicatorDRLDNodeValue)
                  {
                     value = (IndicatorDRLDNodeValue) entities[i];
                     entityValueList.add(value);
                  }
               }

               entities = iterator.getNext(1000);
            }

            long delta = System.currentTimeMillis() - start;

            if (Trace.isDebug3On())
            {
               Trace.debug3("Drilldown query executed in " + delta + " ms");
            }
         }
      }
      catch (OMException state)
      {
         // The singleton is discarded so that the next service call reconnects. Values read before
         // the error stay in entityValueList and are still formatted below.
         reset();
         Trace.error(state);
      }
      catch (RemoteException rmi)
      {
         reset();
         Trace.error(rmi); 
      }
      finally
      {
         // Runs on success and on error. A failure while releasing is swallowed so it cannot
         // replace the result or the original exception.
         if (iterator != null)
         {
            try
            {
               iterator.release();
            }
            catch (Exception e)
            {
               // nothing to do
            }
         }
      }

      if (entityValueList == null)
      {
         return null;
      }

      // An empty list produces an empty node list, not null.
      return formatEntityValues(entityValueList, identifier, parentModelName);
   }

   /**
    * Returns the raw drilldown entity values below the given parent snapshot.
    */
   protected List getRawSnapshots(Object identifier)
   {
      // Runs the same query as getCombinedConstituentNodes, but it returns unformatted values and
      // does not reset the singleton on errors.
      List entityValueList = null;

      EntityValueIterator iterator = null;

      if (Trace.isDebug3On())
      {
         Trace.debug3("getConstituent nodes for:" + identifier);
      }

      try
      {
         QueryForConstituentKeys query = (QueryForConstituentKeys) session.makeQueryValue(QueryForConstituentKeys.QUERY_TYPE);
         query.setParentSnapshotKey(identifier);
         query.setRecursionMode(true);

         iterator = session.queryEntityValues(query, null);

         if (iterator != null)
         {
            EntityValue[] entities = iterator.getNext(1000);
            IndicatorDRLDNodeValue value = null;
            entityValueList = new ArrayList();

            while (entities.length != 0)
            {
               for (int i = 0; i < entities.length; i++)
               {
                  if (entities[i] instanceof IndicatorDRLDNodeValue)
                  {
                     value = (IndicatorDRLDNodeValue) entities[i];
                     entityValueList.add(value);
                  }
               }

               entities = iterator.getNext(1000);
            }
         } 
      }
      catch (OMException state)
      {
         Trace.error(state);
      }
      catch (RemoteException rmi)
      {
         Trace.error(rmi); 
      }
      finally
      {
         if (iterator != null)
         {
            try
            {
               iterator.release();
            }
            catch (Exception e)
            {
               // nothing to do
            }
         }
      }

      // The result is null when the query failed before an iterator was obtained, and partial when
      // a later page failed.
      return entityValueList;
   }

   /**
    * Builds drilldown node trees from the given entity values.
    *
    * @param rawSnapshot Drilldown entity values
    * @param startNodeKey snapshot key of the start node
    * @param startNodeModelName model name of the start node
    *
    * @return nodes that are direct children of the start node
    */
   private List formatEntityValues(List rawSnapshot, String startNodeKey, String startNodeModelName)
   {
	  ServiceManager mgr=ServiceManager.getServiceManager();
      // Looked up once per call and used only to read computation parameters for non-KQI nodes.
      KQIModelService service=(KQIModelService)mgr.lookupService(KQIModelService.class);
      //root nodes
      List constituentNodes = new ArrayList();
      //all nodes by snapshot key, to find parent node
      Map snapshotMap = new HashMap();
      //parent node by snapshot
      Map snapshotParentMap = new HashMap();

      // Order matters here. An entry is attached only if its parent was either the start node or
      // an entry processed earlier in this list.
      Iterator values = rawSnapshot.iterator();
      IndicatorDRLDNodeValue entity = null;
      String modelName = null;
      Integer[] resourceIds = null;
      String[] resourceNames = null;
      String rollupLabel = null;
      Object value = null;
      Object key = null;
      Date calculationTime = null;
      Date startTime = null;
      Date endTime = null;
      Integer IndType = null;
      Float accuracy = new Float(100); //percent
      Number weighttmp = null;

      while (values.hasNext())
      {
         // The cast holds because both query methods only collect IndicatorDRLDNodeValue
         // instances.
         entity = (IndicatorDRLDNodeValue) values.next();

         // Any exception skips the current entity only; the loop continues with the next one.
         try
         {
            modelName = entity.getModelName();
            resourceIds = entity.getResourceIds();
            resourceNames = entity.getResourceNames();

            RollupLevelsCache rollupCache = RollupLevelsCache.getInstance();
            rollupLabel = rollupCache.getUserLabel(entity.getRollupid(), resourceIds);
            value = entity.getValue();
            key = entity.getSnapshotKey();

            Object parent = entity.getParent_SnapshotKey();

            weighttmp = entity.getWeight();
            // Stays NaN when the server sent no weight.
            double weight = Double.NaN;

            if (weighttmp != null)
            {
               weight = weighttmp.doubleValue();
            }

            calculationTime = entity.getCalculationTime();
            accuracy = entity.getAccuracy();

            //the indicator type field is optional
            boolean populated = false;

            try
            {
               // An OMIllegalArgumentException is treated like an absent field, so the node is
               // typed SIMPLE_INDICATOR.
               populated = entity.isPopulated("INDICATORTYPE");
            }
            catch (OMIllegalArgumentException state)
            {
               populated = false;
               Trace.error(state);
            }

            if (populated)
            {
               IndType = entity.getIndicatorType();
            }
            else
            {
               //assume indicator is simple if not present 
               IndType = IndicatorDRLDNodeConstants.SIMPLE_INDICATOR;
            }

            startTime = entity.getStartTime();
            endTime = entity.getEndTime();

            DrilldownNode node = new DrilldownNode(modelName, resourceNames, rollupLabel, value, key, IndType, accuracy);
            node.setCalculationTime(calculationTime);
            node.setStartTime(startTime);
            node.setEndTime(endTime);
            node.computeLagTime();
            node.setWeight(weight);
            node.setTimeZone(entity.getTimezone());

            // set parent model name
            node.setParentModelName(startNodeModelName);

            CachedKQIModel kqiModel= KQIModelManager.getInstance().getKQIModel(modelName);
            // A missing cached model or resource type throws here, and the catch below then skips
            // this entity before it is attached.
            node.setResourceTypeKey(kqiModel.getResourceType()); 
            node.setResourceTypeName(RTCache.getInstance().getResourceType(node.getResourceTypeKey()).getName());
            
            // if node is a direct son of startNodeKey, add node as root
            if (parent.equals(startNodeKey))
            {
               // Direct children become roots of the returned list. They get no snapshotParentMap
               // entry, and that is where the upward walk below stops.
               constituentNodes.add(node);
               snapshotMap.put(key, node);
            }
            else
            {
               // try to find parent
               DrilldownNode parentNode = (DrilldownNode) snapshotMap.get(parent);

               // An orphan is neither returned nor registered, so any of its own descendants later
               // in the list become orphans too.
               if (parentNode == null)
               {
            	   if(Trace.isDebug1On()){
            		   Trace.debug1("no parent found for:" + node.toStringDebug());
            		   
            	   }
                  
               }
               else
               {
                  //parent model is kqi node return kqi model name
                  if (parentNode.isKQINode())
                  {
                     node.setParentModelName(parentNode.getModelName());
                  }
                  else // search for kqinode at a higher level
                  {
                     // Walks up through snapshotParentMap until it reaches a KQI node. For
                     // example, with start S (model M0), a non-KQI A under S and a non-KQI B under
                     // A, a child C of B checks B and then A. A has no map entry, so the walk ends
                     // at null and C takes M0. If A were a KQI node with model MA, C would take
                     // MA.
                     DrilldownNode parentModel = parentNode;
                     //parent model is a child indicator, get grand direct parent for model name
                     while (parentModel != null && !parentModel.isKQINode())
                     {
                        //get parent
                        parentModel = (DrilldownNode) snapshotParentMap.get(parentModel.getSnapshot());
                     }

                     // no kqi model found, use the start node model name
                     if (parentModel == null)
                     {
                        node.setParentModelName(startNodeModelName);
                     }
                     else
                     {
                        node.setParentModelName(parentModel.getModelName());
                     }
                  }

                  // Recorded so that later descendants of this node can walk through it.
                  snapshotParentMap.put(node.getSnapshot(), parentNode);

                  //insert ( to avoid filter)
                  parentNode.insertUnFiltered(0, node);
                  snapshotMap.put(key, node);
               }
            }

            //set aggregation algorithms for nodes other than kqi
            if (!node.isKQINode())
            {
               // Exceptions from here on occur after the node is already in the tree. Such a node
               // stays visible but has no aggregation algorithms.
               CombinedKqiModelValue combinedKqiModelValue = (CombinedKqiModelValue) service.getKqiModel(node.getParentModelName());

               ComputationParameter[] params = combinedKqiModelValue.extractComputation().getParameters();

               for (int i = 0; i < params.length; i++)
               {
                  // The first parameter whose model name matches this node's model is used. If
                  // none matches, both algorithms stay unset.
                  if (params[i].getModelName().equals(modelName))
                  {
                     node.setResourceAggregationAlgorithm(params[i].getResourceAggregation());
                     node.setTemporalAggregationAlgorithm(params[i].getTemporalAggregation());

                     break;
                  }
               }
            }
         }
         catch (Exception state)
         {
            Trace.error(state);
         }
      }

      // Only the start node's direct children are returned; deeper nodes are reached through their
      // parents.
      return constituentNodes;
   }
}
