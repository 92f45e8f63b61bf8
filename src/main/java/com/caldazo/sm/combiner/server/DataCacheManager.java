/*
 * Loads combined KQI models from the management session, wraps and caches them, and activates a
 * periodic or instant computation for each. It also serves as the registered KQI class, indicator
 * class and indicator lookup: class lookups are answered from the model cache, and every indicator
 * lookup is rejected. The expected order is construction, which needs the computation engine, then
 * initiateModels, which loads every model and activates them in bulk, then initiateScheduler,
 * which updates the periodic builder once and starts it. A model that cannot activate because
 * constituents are missing is recorded in two maps. It is retried when its last missing
 * constituent is activated.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.MultiManagementSession;
import com.caldazo.sm.combiner.cache.WrapperCache;
import com.caldazo.sm.combiner.computation.ComputationEngine;
import com.caldazo.sm.combiner.computation.ConstituentCollectorFactory;
import com.caldazo.sm.combiner.computation.InstantComputation;
import com.caldazo.sm.combiner.computation.InstantComputationRegistrar;
import com.caldazo.sm.combiner.computation.InstantMasteredComputation;
import com.caldazo.sm.combiner.computation.InstantPerResourceComputation;
import com.caldazo.sm.combiner.computation.InstantSingletonComputation;
import com.caldazo.sm.combiner.computation.LegacyCollector;
import com.caldazo.sm.combiner.computation.PeriodicComputationBase;
import com.caldazo.sm.combiner.computation.PeriodicComputationBuilder;
import com.caldazo.sm.combiner.computation.PeriodicMasteredComputation;
import com.caldazo.sm.combiner.computation.PeriodicPerResourceComputation;
import com.caldazo.sm.combiner.computation.PeriodicSingletonComputation;
import com.caldazo.sm.combiner.computation.exceptions.MissingConstituentException;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.combiner.util.CollectorMappingLookup;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiType;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorLookup;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassLookup;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataCacheManager implements IndicatorLookup,
                                             IndicatorClassLookup,
                                             KQIClassLookup,
                                             CombinerConsts {

   private final CTLogger category = 
    LoggingManager.getLogger(DataCacheManager.class);

  private KQIManager kqiManager = null;
  private CollectorManager collectorManager = null;
  /**
   * Required: the constructor throws if the server has no computation engine yet.
   */
  private ComputationEngine computationEngine = null;
  /**
   * Static, so it is shared by every instance. Entries are read by model name in get() and removed
   * by entity key in deleteCombinedKqiModel.
   */
  private static final WrapperCache kqiModelCache = new WrapperCache();
  
  /**
   * Static holder of periodic computations. activateKQI and deactivateComputation call update()
   * after changing it, except during bulk activation, where initiateScheduler makes the single
   * update.
   */
  private final static PeriodicComputationBuilder builder = 
    new PeriodicComputationBuilder();
    
  private String ANY = "Any";   
  private static final Integer INSTANT = new Integer(1);
  private static final Integer PERIODIC = new Integer(2);

  /**
   * Maps a model name to the set of constituent model names it is still waiting for.
   */
  private HashMap nonActivatedKQIs = new HashMap();

  /**
   * Reverse index of nonActivatedKQIs: maps a missing constituent name to the set of model names
   * blocked on it.
   */
  private HashMap nonActivatedKQIsByMissingConstituents = new HashMap();
  

  private static boolean USE_MASTERED_COMPUTATION = Boolean.valueOf("true").booleanValue();
  
  
  static {
    // Boolean.valueOf yields true only for "true" in any letter case, so any other value, such as
    // "yes", switches regionalized KQIs to per-resource computations.
    String useMasteredComputation = CombinerServer.getConfigParameter("service","dom/combiner",
      "com.caldazo.combiner.usemasteredcomputation", "true");
    USE_MASTERED_COMPUTATION = Boolean.valueOf(useMasteredComputation).booleanValue();
  }
  
  
  public DataCacheManager() throws CombinerException {
    this.computationEngine = CombinerServer.getComputationEngine();
    // Fails construction early, before anything is registered with the component manager.
    if (this.computationEngine == null){
      category.debug1(
        "DataCacheManager::Ctor - Computation Engine not created");
      throw new CombinerException("Computation Engine not created");
    }

    this.collectorManager = CollectorManager.getInstance();
    this.kqiManager = KQIManager.getInstance();
    
    ComponentManager componentManager = ComponentManager.getInstance();
        
    // register the Collectors available
    ConstituentCollectorFactory factory = ConstituentCollectorFactory.getInstance();
    // LegacyCollector is registered before any model is loaded, so it is available when
    // computations are built.
    factory.registerCollector(LegacyCollector.class);

    // register this class as the KQIClassLookup, IndicatorClassLookup and IndicatorLookup implementations
    componentManager.register(KQIClassLookup.class, this);
    // The same object answers all three lookup interfaces, so other components resolve KQI and
    // indicator classes through kqiModelCache.
    componentManager.register(IndicatorClassLookup.class, this);
    componentManager.register(IndicatorLookup.class, this);    
  }

  
  public void initiateModels() throws CombinerException {
    if (category.isDebug4On()) {
      category.debug4("loadProvisionedCombinedKqiModels()");
    }
    EntityValueIterator entityValueIter = null;
    EntityValue[] values = null;

    try {
      MultiManagementSession managementSession = CombinerServer.getCombinedKqiModelMgmtSession();
      if (managementSession == null) {
        throw new CombinerException("Could not locate Combined Kqi Model Mgmt Session.");
      }
      // Queries entities of type CombinedKqiModel through the combined KQI model management
      // session.
      KMQueryValue query = (KMQueryValue)managementSession.makeQueryValue(KMQueryValue.QUERYTYPE);
      query.setEntityType("CombinedKqiModel");
      String[] array = {
        "MODELNAME"
      };
      entityValueIter = managementSession.queryEntityValues(query, array);
      // Results are paged up to 1000 at a time; the loop ends when getNext returns an empty array.
      values = entityValueIter.getNext(1000);

      while (values.length > 0) {
        for (int i = 0; i < values.length; i++) {
          if (category.isDebug4On()) {
            category.debug4("Found Combined Kqi Model: " + ( (CombinedKqiModelValue) values[i]).getModelName());
          }
          // A model that fails to load is logged as warning 32 with its name and message, so one
          // bad model does not stop the rest from loading.
          try {
            addCombinedKqiModel( (CombinedKqiModelValue) values[i]);
          } catch (CombinerException combException) {
            Object[] objArray = {
              ( (CombinedKqiModelValue) values[i]).getModelName(),
              combException.getMessage()};
            category.warn(32, objArray);
          }
          // Clearing each slot and the page array lets processed values be reclaimed while further
          // pages are fetched.
          values[i] = null;
        }
        values = null;
        values = entityValueIter.getNext(1000);
      }
    }
    catch (OMException ex) {
      // OM and remote failures are logged and rethrown as CombinerException, which also skips
      // activation at the end.
      category.error(ex);
      throw new CombinerException(ex);
    } catch (RemoteException ex) {
      category.error(ex);
      throw new CombinerException(ex);
    }
    finally {
      // The iterator is released whether or not loading failed. A release error is only logged, so
      // it cannot replace an exception already in flight.
      try {
        if (entityValueIter != null) {
          entityValueIter.release();
        }
      } catch (RemoteException re) {
        category.error(re);
      }
    }
    // Activation starts only after every model has been cached, so a model can be found by name
    // when a dependent is retried.
    activateComputations();
  }

  
  /**
   * Each cached wrapper is activated with isBulk true, so the periodic builder is not updated once
   * per model.
   */
  private void activateComputations() throws CombinerException {
    
      WrapperCombinedKqiModel wrapper;
      Iterator iter = this.getKQIClasses().iterator();
      while (iter.hasNext()){
        wrapper = (WrapperCombinedKqiModel) iter.next();
        activateComputation(wrapper, true);
      }
  }
  
  
  /**
   * The single builder update deferred by bulk activation, followed by starting the scheduler.
   */
  public void initiateScheduler() {
    builder.update();
    builder.start();
  }

  
  /*
   * It's considered that the activation of a computation is either successful or
   * it still has missing constituents.
   * 
   * If it still has missing constituents then a mapping must be done between those
   * constituents and the corresponding activated model, in order to facilitate the
   * activation of a pending computation. The activation of a pending computation is
   * executed once the model for which it is pending is finally activated.
   * 
   */
  
  public void activateComputation(WrapperCombinedKqiModel wrapper, boolean isBulk) {
    
    // Example: model A needs B and C, which are not active. activateKQI throws with [B, C], giving
    // nonActivatedKQIs {A:{B,C}} and nonActivatedKQIsByMissingConstituents {B:{A}, C:{A}}.
    // Activating B later shrinks A's set to {C}. Activating C empties it, and A is activated
    // again.
    try {
        this.activateKQI(wrapper, isBulk);
     } catch (MissingConstituentException ex) {
       
       // one or more models could not be activated because of missing constituents
        String modelName = wrapper.getModelName();
        List missingNames = ex.getMissingModelNames();
        Set missingConstituents = new HashSet();
        String missingConstituent;
        Iterator it = missingNames.iterator();
        while (it.hasNext()){
          missingConstituent = (String) it.next();
          missingConstituents.add(missingConstituent);
          
          Set dependentKQIs = (Set) nonActivatedKQIsByMissingConstituents.get(missingConstituent);
          if (dependentKQIs == null) {
            dependentKQIs = new HashSet();
            nonActivatedKQIsByMissingConstituents.put(missingConstituent, dependentKQIs);
          }
          dependentKQIs.add(modelName);

          Object[] contextData = new Object[2];
          contextData[0] = modelName;
          contextData[1] = missingConstituent;
          // Trace message 64 is logged once for each dependent and missing-constituent pair.
          category.trace(64, contextData);
        }
        // Replaces any set recorded for this model by an earlier attempt.
        nonActivatedKQIs.put(modelName, missingConstituents);
        
      } catch (CombinerException e) {
        // Other activation errors are only logged, so one model's failure does not stop bulk
        // activation.
        if (category.isDebug1On()){
          category.debug1("Problem processing Model event: "+e.getMessage());
        }
        category.warn(e);
      }
      // This release of dependents runs after every outcome of activateKQI, including both caught
      // failures.
      String modelName = wrapper.getModelName();
      // The entry is removed, not just read, so dependents are released only once for this model.
      Set dependentKQIs = (Set) nonActivatedKQIsByMissingConstituents.remove(modelName);
      if (dependentKQIs != null) {
        
        Iterator nonActivatedModels = dependentKQIs.iterator();
        String pendingModelName = null;
        Set stillMissingConstituents = null;
        while (nonActivatedModels.hasNext()) {
          pendingModelName = (String) nonActivatedModels.next();

          stillMissingConstituents = (Set) nonActivatedKQIs.get(pendingModelName);
          if (stillMissingConstituents != null) {
            stillMissingConstituents.remove(modelName);
            if (stillMissingConstituents.size() == 0) {
              nonActivatedKQIs.remove(pendingModelName);
              
              // ok, we processed it. let's start it all over again...
              
              WrapperCombinedKqiModel wpr = this.getCombinedKqiModel(pendingModelName);
              // A pending model that is no longer cached is dropped from tracking without being
              // activated.
              if (wpr != null) {
                  Object[] contextData = new Object[1];
                  contextData[0] = wpr.getName();
                  category.trace(65, contextData);
                  // Recursive retry: if the model still lacks a constituent, the catch above
                  // records it again. If it succeeds, its own dependents are released in turn.
                  this.activateComputation(wpr, isBulk);
              }
            }
          }
        }
      }
  }




  
  /**
   * Selects the computation class from calculation method and KQI type. For singleton it uses the
   * singleton class. For regionalized it uses the mastered class when USE_MASTERED_COMPUTATION is
   * set, otherwise per-resource. For any other type it uses per-resource. Periodic and instant
   * follow the same rules.
   */
  private void activateKQI(WrapperCombinedKqiModel wrapper, boolean isBulk) throws CombinerException{

      // The resource type name is used only in debug messages here.
      String resourceType = wrapper.getResourceType().getName();        
       
      // for periodic Computations
      
      if (wrapper.getCalculationMethod() == CalculationMethod.Periodic) {

        PeriodicComputationBase computation;
        
        if (KqiType.SINGLETON == wrapper.getKqiType()){
            if (category.isDebug4On()){
              category.debug4("Creating a periodic singleton computation for " +
                wrapper.getName() + " and ResourceType " + resourceType);
            }
            computation = new PeriodicSingletonComputation(wrapper);
          } 
          else {
            if (KqiType.REGIONALIZED == wrapper.getKqiType()){
              if (category.isDebug4On()){
                category.debug4("Creating a periodic regionalized computation for " +
                  wrapper.getName() + " and ResourceType " + resourceType);
              }
              if (USE_MASTERED_COMPUTATION) {
                  computation = new PeriodicMasteredComputation(wrapper);
              } else {
                  computation = new PeriodicPerResourceComputation(wrapper);
              }
            } else {
              if (category.isDebug4On()){
                category.debug4("Creating a periodic per-resource computation for " +
                  wrapper.getName() + " and ResourceType " + resourceType);
              }
              computation = new PeriodicPerResourceComputation(wrapper);
            }
          }// end else
          // Periodic computations are kept in the builder, where deactivateComputation later finds
          // them by name.
          builder.add(computation);
          if (!isBulk) {
            builder.update();
          } // otherwise update only once, after processing all computations
          
        // for INSTANT Computations  
      } else { 
        
        if (KqiType.SINGLETON == wrapper.getKqiType()){
                if (category.isDebug4On()){
                  category.debug4("Creating an instant singleton computation for " +
                    wrapper.getName() + " and ResourceType " + resourceType);
                }
                // Instant computations are not stored here; deactivateComputation finds them
                // through InstantComputationRegistrar by name.
                new InstantSingletonComputation(wrapper);
              } 
              else {
                if (KqiType.REGIONALIZED == wrapper.getKqiType()){
                  if (category.isDebug4On()){
                      category.debug4("Creating an instant MASTERED computation for " + 
                          wrapper.getName() + ", ResourceType: " + resourceType +
                          ", BreakdownResource Type: "+ wrapper.getBreakdownResourceType());
                  }
                  if (USE_MASTERED_COMPUTATION) {
                      new InstantMasteredComputation(wrapper);
                  } else {
                      new InstantPerResourceComputation(wrapper);
                  }
                } else {
                  if (category.isDebug4On()){
                    category.debug4("Creating an instant per-resource computation for " + 
                      wrapper.getName() + " and ResourceType " + resourceType);
                  }
                  new InstantPerResourceComputation(wrapper);
                }
              }
        }
    } // end activateKQI



    /**
     * Looks for a periodic computation first and treats the model as instant only when the builder
     * has none under that name.
     */
    public void deactivateComputation(WrapperCombinedKqiModel wrapper) throws CombinerException {

      PeriodicComputationBase periodicComputation = builder.remove(wrapper.getName());
      // if its a PERIODIC computation...
      if (periodicComputation != null){
        if (category.isDebug4On()){
          category.debug4("Deactivating a Periodic Computation " + wrapper.getName());
        }
        // The computation is unsubscribed before update() applies the removal to the builder.
        periodicComputation.unsubscribe();
        builder.update();
      }
      else {
        // if its an INSTANT computation
        InstantComputationRegistrar registrar = InstantComputationRegistrar.getInstance();
        // The lookup uses getName() while deregistration uses getModelName().
        InstantComputation instantComputation = registrar.lookupComputation(wrapper.getName());
        if (instantComputation != null){
          if (category.isDebug4On()){
            category.debug4("Deactivating an Instant Computation");
          }
          instantComputation.deactivate();
          registrar.deregisterComputation(wrapper.getModelName());
        }
      }
  }

  /**
   * Returns null for a model without a formula, which is skipped; initiateModels ignores the
   * returned wrapper.
   */
  public WrapperCombinedKqiModel addCombinedKqiModel(CombinedKqiModelValue combinedKqiModel)
      throws CombinerException {

    if (combinedKqiModel == null) {
      throw new CombinerException("Invalid parameter: KqiModel is null");
    };
    
    // Check: if no formula defined, it's not a Combined Kqi Model, so it can
    // be skipped.
    try {
        // Any exception while reading the computation is logged and reported as an invalid model,
        // naming it.
        if (combinedKqiModel.extractComputation().getFormula()==null) {
            if (category.isDebug1On()) {
                category.debug1("Skipping combined model (no computation): "+combinedKqiModel.getModelName());
            }
            return null;
        }
    } catch (Exception ex) {
      category.error(ex);
      throw new CombinerException("Invalid model "+ combinedKqiModel.getModelName());
    }

    // The wrapper is cached and mapped in CollectorMappingLookup, but not activated; activation is
    // a separate call.
    WrapperCombinedKqiModel wrapper = new WrapperCombinedKqiModel(combinedKqiModel);
    
    //add entry base cache
    kqiModelCache.putNoOverwrite(wrapper);
    //add entry in constituent vs. composed map
    CollectorMappingLookup.getInstance().mapModel(combinedKqiModel);

    return wrapper;
  }

  
  /**
   * Removes the model from the cache by entity key and deactivates its computation. It does not
   * touch the pending-activation maps.
   */
  public void deleteCombinedKqiModel(CombinedKqiModelValue combinedKqiModel)
      throws CombinerException {
    if (combinedKqiModel == null) {
      CombinerException e = new CombinerException("Invalid parameter");
      category.error(e);
      throw e;
    }
    try {
        if (category.isDebug4On()){
          category.debug4("deleteCombinedKqiModel - Trying to find a match");
        }
        EntityKey key = combinedKqiModel.getEntityKey();
        WrapperCombinedKqiModel wrapper = (WrapperCombinedKqiModel) kqiModelCache.remove(key);
            
        if (wrapper != null) {
          if (category.isDebug3On()){
              category.debug3("Deleting combined KQIModel " +
                  wrapper.getModelName());
          }
              this.deactivateComputation(wrapper);
            } 
            else {
              // An unknown model is only logged at debug level, not reported to the caller.
              if (category.isDebug1On()){
                category.debug1("No Match Found - Failed to delete " +
                  "Combined KQI Model");
              }
            }
      }
    catch (OMIllegalStateException e) {
      // An OMIllegalStateException is logged as warning 54 and not rethrown.
      category.warn(54, e);
    }
  }
  

  public void updateCombinedKqiModel(CombinedKqiModelValue combinedKqiModel) throws CombinerException{

    // Every call fails; models can only be added or deleted.
    throw new CombinerException("Model Update currently NOT supported");
  }
  
  public WrapperCombinedKqiModel getCombinedKqiModel (String modelName){
    return (WrapperCombinedKqiModel) kqiModelCache.get(modelName);
  }


  
  /**
   * Implementation of the KQIClassLookup interface.
   * 
   * @return the KQIClass reference.
   */

  public KQIClass getKQIClass(String name) {
    return (KQIClass)kqiModelCache.get(name);
  }


  /**
   * Implementation of the KQIClassLookup interface.
   * 
   * @return a Set collection of KQIClass objects.
   */

  public Set getKQIClasses() {
    // getIndicatorClasses and getPromotedClasses return this same set.
    return kqiModelCache.values();
  }

  /**
   * Implementation of the IndicatorClassLookup & KQIClassLookup interface.
   * 
   * @return a Collection of IndicatorClass objects.
   */
  public Set getIndicatorClasses() {
    return this.getKQIClasses();
  }
  
  /**
   * Implementation of the IndicatorClassLookup & KQIClassLookup interface.
   * 
   * @param name the name of the IndicatorClass to lookup, as a String
   * @return an IndicatorClass object representing the class, or null if
   * no such class exists.
   */
  public IndicatorClass getIndicatorClass(String name) {
    return (IndicatorClass) kqiModelCache.get(name);
  }
  
  public Set getPromotedClasses(){
    return getKQIClasses();
  }
  /**
   * This and each getIndicator/getIndicators method below always throw
   * UnsupportedOperationException, because the combiner serves classes, not indicator instances.
   */
  public Set getNonPromotedClasses(){
    throw new UnsupportedOperationException(
    "getNonPromotedClasses() not supported by Combiner");
  }
  public Indicator getIndicator(IndicatorKey key){
    throw new UnsupportedOperationException(
    "getIndicator(IndicatorKey) not supported by Combiner");  
  }
  public Indicator getIndicator(IndicatorClass indicatorClass, Resource resource, Map indicatorParams){
    throw new UnsupportedOperationException(
    "getIndicator(IndicatorClass indicatorClass, Resource resource, Map indicatorParams) not supported by Combiner"); 
  }
  public Indicator getIndicator(IndicatorClass indicatorClass, Resource resource){
    throw new UnsupportedOperationException(
    "getIndicator(IndicatorClass indicatorClass, Resource resource) not supported by Combiner");
  }
  public Indicator getIndicator (String persistentKey){
    throw new UnsupportedOperationException(
    "getIndicator(String persistentKey) not supported by Combiner");
  }
  public Collection getIndicators(){
    throw new UnsupportedOperationException(
    "getIndicators() not supported by Combiner");  
  }
  public Collection getIndicators(IndicatorClass indicatorClass){
    throw new UnsupportedOperationException(
    "getIndicators(IndicatorClass indicatorClass) not supported by Combiner");  
  }
}
