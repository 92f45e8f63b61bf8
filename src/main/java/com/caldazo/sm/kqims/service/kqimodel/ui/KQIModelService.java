/*
 * Client-side service that runs KQI model operations through the inherited management session and
 * keeps a disk copy of the compressed model set. activate reads the caching switch and loads the
 * cache file. getKQIModelsCompressed sends the cached key to the server and either reuses the
 * local set or replaces it and marks it dirty. close writes a dirty set back to disk. The
 * remaining methods query, create, clone, update and delete models and categories. They log
 * checked OM and remote failures, rethrow them as CacheException, and stamp the caller's name on
 * values or keys before writes.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.command.Command;
import com.caldazo.gui.service.om.GenericOMService;
import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Most session calls here are synchronized on the service instance, so they share the session one
 * at a time; getKQIModels, updateKqiModel, getCategories and the cache methods are not
 * synchronized.
 */
public final class KQIModelService extends GenericOMService
{
  private CTLogger log = LoggingManager.getLogger(this.getClass());
  /**
   * Compressed model set loaded from disk in activate and replaced whenever the server sends a
   * newer set; it stays null if caching is off, no file exists or reading failed.
   */
  private CompressedModelSet localCache = null;
  /**
   * Set only by activate when caching is enabled; close writes to it, so it must have run first.
   */
  private File cacheFile = null;
  /**
   * Turned on only when getKQIModelsCompressed receives a new set from the server; close writes
   * the cache only while this is true.
   */
  private boolean writeCache = false;
  /**
   * Starts true and stays true if the configuration lookup throws; a missing property turns it
   * off, since Boolean.valueOf of null is false.
   */
  private boolean cacheEnabled = true;
  /**
   * Create the KQI Model service.
   */
  public KQIModelService() {
    super("KQI Model", "Used to provide KQI Model related services");
  }
  /**
   * Activates the service.
   * @return <code>true</code> if successful
   */
  public boolean activate()
  {
    // Parent activation runs first so the inherited state is set before any cache work; its result
    // is ignored and this method returns true whatever happens below.
    super.activate();
    
    // read the property
    String cacheBase  = System.getProperty("user.home");
    // Configuration failures are only logged, leaving caching at its default of enabled.
    try {
      ConfigurationManager cm = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration modelProps = (URLPropertiesConfiguration) cm.lookup("service/dom", "kqimodel"); 
      cacheEnabled = Boolean.valueOf(modelProps.getProperty("com.caldazo.service.kqimodel.client.cachemodels")).booleanValue();
    }
    catch(Exception ex) {
      log.error(ex);
    }
   
    if(cacheEnabled) {
    	// check properties
    	try {
    		// The cache folder comes from the com.caldazo.jnlp.home system property if set, else
    		// from user.home plus the property of that name in the bundled file. For example, with
    		// no system property, user.home /home/u and a file value of app, the file becomes
    		// /home/u/app/cache/KQIModels.zip.
    		Properties ctProps = new Properties();
    		ctProps.load(ClassLoader.getSystemResourceAsStream("resources/jnlp/ctjnlp.properties"));
    		// com.caldazo.jnlp.home
    		cacheBase = System.getProperty("com.caldazo.jnlp.home", System.getProperty("user.home")+File.separator+ctProps.getProperty("com.caldazo.jnlp.home"));
    		cacheBase = cacheBase + File.separator+ "cache";
    	}
    	catch(Exception ex) {
    		// If loading the properties throws before the reassignment, cacheBase stays as
    		// user.home and no cache subfolder is added.
    		log.error(ex);
    	}
      cacheFile = new File(cacheBase, "KQIModels.zip");
      // check cache
      if(cacheFile != null && cacheFile.exists()) {
	      FileInputStream fis = null;
	      ObjectInputStream ois = null;
	      try {
	        // initialise cache
	        localCache = new CompressedModelSet();
	        fis = new FileInputStream(cacheFile);
	        ois = new ObjectInputStream(fis);
	        localCache.readExternal(ois);
	      }
	      catch(Exception ex) {
	        log.error(ex);
	        localCache = null;
	      }
	      finally {
	        // Both closes share one try, and any exception from them, including one from a stream
	        // that was never opened, is discarded.
	        try {
	          ois.close();
	          fis.close();
	        }
	        catch(Exception ex) { }
	      }
      }
    }
    
    return true;
  }
  /**
   * Closes the service and writes the model cache if it has changed.
   */
  public void close()
  {
    // Parent close runs before the cache is written, so the write does not depend on the session
    // still being open.
    super.close();
    
    // Writes only when caching is on, a set is held and it came from the server during this run; a
    // set that was only read from disk is not rewritten.
    if(cacheEnabled 
    		&& localCache != null
        && writeCache) {
      FileOutputStream fos = null;
      ObjectOutputStream oos = null;
      // write cache
      try {
        fos = new FileOutputStream(cacheFile); 
        oos = new ObjectOutputStream(fos);
        localCache.writeExternal(oos);
        oos.flush();
        fos.flush();
      }
      catch(Exception ex) {
        log.error(ex);
        // delete the existing cache
        if (localCache != null) {
          try {
            // After a failed write the file is deleted so the next activate does not read a
            // partial file.
            cacheFile.delete();
          }
          catch(Exception ex1) { }
        }
      }
      finally {
        try {
          oos.close();
          fos.close();
        }
        catch(Exception ex) { }        
      }
    }
  }
  /**
   * Get the name of the KQI model entity.
   * @return the entity name.
   */
  public String getEntityName() {
    return "KqiModel";    
  }
  /**
   * Determines whether the management session is supported.
   * The management session determines whether service has
   * session access.
   * @return <b>true</b>
   */
  public boolean isManagementSessionSupported() {
    return true;
  }
  /**
   * Determines whether the event session is supported.
   * The event session determines whether service can
   * receive events in the client.
   * @return <b>true</b>
   */
  public boolean isEventSessionSupported() {
    return true;
  }  
  /**
   * The service must respond to monitoring requests.
   * @return <code>true</code>
   */
  public boolean isMonitored() {
    return true;
  }
  /**
   * Gets a list of all KQI models available in compressed form.
   * @param command caller wanting the list of KQI models.
   * @param containKpi not used.
   * @return <code>true</code> if successful.
   */
  public boolean getKQIModelsCompressed(Command command, boolean containKpi) {
    // Returns true only when the command's callback was invoked.
    boolean result = false;
    // Check for Cache
    CompressedModelSet cms = null;
    // Key 0 is sent when there is no local set or its key cannot be read, so the server has
    // nothing to match against.
    long cid = 0;
    if(localCache != null) {
      try {
        cid = localCache.getKey();
      }
      catch(Exception ex) {        
      }
    }
      
    // Read in the current values
    try 
    {
      // The server gets the key of the set the client holds and answers with null when that set is
      // still current, otherwise with a full replacement set.
      cms = ((KqiModelMultiManagementSession)managementSession).getModelCache(cid);
      // null means the cache is current
      if(cms == null) {
        if(log.isDebug4On())
          log.debug4("KQIModelService: null result.");
        // return the cache
        cms = localCache;
        command.callback(cms);
        result = true;
      }
      else {
        // update the cache
        writeCache = true;
        if (command.cancelled()) {
          if(log.isDebug4On())
            log.debug4("KQIModelService:query has been cancelled.");
        }
        else {
          command.callback(cms);
          result = true;
        }
        // update local cache
        localCache = cms;
      }
    }
    catch (Exception om) {
      // Any failure, including a failing callback, is logged and reported as false; the local set
      // is left as it was unless the replacement had already been stored.
      log.error(om);
    }
    return result;
  }
  
  /**
   * Returns combined models keyed by model name; a later value with a name already in the map
   * replaces the earlier one.
   */
  public synchronized Map getCombinedKqiModels() throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    Map ckqiMap = new HashMap();
    EntityValueIterator iter = null;
    try {
      KMQueryValue qry = (KMQueryValue)
        managementSession.makeQueryValue(KMQueryValue.QUERYTYPE);
      qry.setEntityType("CombinedKqiModel");
      iter = managementSession.queryEntityValues(qry, new String[0]);
      // Results are fetched in pages of up to 1000; the loop ends on a null or empty page, and
      // null entries inside a page are skipped.
      EntityValue[] kml = iter.getNext(1000);
      while(kml != null && kml.length != 0) {
        for(int i=0; i<kml.length; i++) {
          KqiModelValue kmv = (KqiModelValue)kml[i];
          if (kmv != null) {
            ckqiMap.put(kmv.getModelName(), kmv);
          }
        }
        kml = iter.getNext(1000);
      }
    }
    catch (OMIllegalArgumentException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (RemoteException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (OMIllegalStateException omise) {
      log.error(omise);
      throw new CacheException(omise.getMessage());
    }
    finally {
      // The iterator is released on every exit, and release errors are ignored so they cannot hide
      // the original exception.
      if (iter != null) {
        try {
          iter.release();
        }
        catch (Exception e) {
        }
      }
    }
    if(log.isDebug1On())
      log.debug1("Retreived Combined Kqi Model count - "+ckqiMap.size());
    return ckqiMap;
  }

  /**
   * Returns an empty list when no session exists or the query cannot be built or run; KPI models
   * are excluded by the query.
   */
  public synchronized Collection getKqiModels(String category) {
    EntityValueIterator iterator = null;
    if(log.isDebug1On())
    	log.debug1("Get Models");
    if(managementSession == null)
      return Collections.EMPTY_LIST;
    try {
      try {
	      KMQueryValue qry = (KMQueryValue) managementSession.
	        makeQueryValue(KMQueryValue.QUERYTYPE);
	      qry.setCategory(category);
	      qry.setKpi(Boolean.FALSE);
	      iterator = managementSession.queryEntityValues(qry, new String[1]);
      }
      catch(OMIllegalStateException omisex) {
        log.error(omisex);
        return Collections.EMPTY_LIST;
      }
      catch(OMException omex) {
        log.error(omex);
        return Collections.EMPTY_LIST;
      }
      // place into sorted map
      SortedMap sm = new TreeMap();
      EntityValue[] sessData;
      try {
        // Pages of up to 100 are read until an empty page arrives.
        sessData = iterator.getNext(100);
        while (sessData.length > 0) {
          for (int l=0; l<sessData.length; l++) {
            KqiModelValue kmv = (KqiModelValue)sessData[l];
            String key = "1"+kmv.getModelName(); 
            if (sessData[l] instanceof CombinedKqiModelValue)
              key = "0"+kmv.getModelName();
            sm.put(key, sessData[l]);
          }
          sessData = iterator.getNext(100);
        }
      }
      catch(OMIllegalStateException omisex) {
        log.error(omisex);
      }
      catch(OMException omex) {
        log.error(omex);
      }
      catch(RemoteException rex) {
        log.error(rex);
      }
      // The values come back in key order, and the finally block still releases the iterator after
      // this return.
      return sm.values();
    }
    finally {
      if (iterator != null) {
        try {
          log.debug4("Releasing Kqi Model Iterator");
          iterator.release();          
        }
        catch (Exception e) {          
        }
        iterator = null;
      }
    }
  }

  /**
   * Gets a list of all KQI models available.
   * Used when the returned list may be too large.
   * @param command caller wanting the list of KQI models.
   * @param containKpi determines whether the list should contain KQIs.
   * @return <code>true</code> if successful.
   */
  public boolean getKQIModels(Command command, boolean containKpi) {
    // Returns true only when the iterator was handed to the callback.
    boolean result = false;
    EntityValueIterator iter = null; 
    try 
    {
      KMQueryValue qry = new KMQueryValue();
      qry.setKpi(new Boolean(containKpi));
      iter = managementSession.queryEntityValues(qry, null);       
      if (iter == null) {
        if(log.isDebug4On())
          log.debug4("KQIModelService: null iterator.");
      }
      else {
        if (command.cancelled()) {
          if(log.isDebug4On())
            log.debug4("KQIModelService:query has been cancelled.");
        }
        else {
          // The callback must finish using the iterator before returning, because the finally
          // block releases it right afterwards.
          command.callback(iter);
          result = true;
        }
      }
    }
    catch (OMException om) {
      log.error(om);
    }
    finally {
      if (iter != null) {
      	try {
          iter.release();
          iter = null;
      	}
      	catch(RemoteException re) {
      		log.error(re);
      	}
      }
    }
    return result;
  }
  /**
   * Gets an individual KQI model value.
   * @param name the model name.
   * @return the KQI model value.
   */
  public synchronized KqiModelValue getKqiModel(String name)
    throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    EntityValueIterator iter = null;
    try {
      KMQueryValue qry = (KMQueryValue)
        managementSession.makeQueryValue(KMQueryValue.QUERYTYPE);
      qry.setModelName(name);
      iter = managementSession.queryEntityValues(qry, new String[0]);
      EntityValue[] kml = iter.getNext(1);
      // Only zero or one values can come back, since getNext asks for one.
      if (kml.length != 1) {
        throw new CacheException("The KQI model cannot be found");
      }
      return (KqiModelValue) kml[0];
    }
    catch (OMIllegalArgumentException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (RemoteException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (OMIllegalStateException omise) {
      log.error(omise);
      throw new CacheException(omise.getMessage());
    }
    finally {
      if (iter != null) {
        try
        {
          iter.release();
        }
        catch (RemoteException e) {
        }
      }
    }
  }
  /**
   * Creates a new KQI model entity for editing and saving.
   * @param category the category of the new model.
   * @return the model value.
   */
  public synchronized KqiModelValue makeCombinedKqiModel(String category)
  throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    EntityValue ev = null;
    CombinedKqiModelValue kmv = null;
    try {
      ev = ((KqiModelMultiManagementSession)managementSession).
        makeEntityValue("CombinedKqiModel");
      kmv = (CombinedKqiModelValue)ev;
      kmv.setCategory(category);
      kmv.setContractable(Boolean.TRUE);
      kmv.setCombinable(Boolean.TRUE);
      kmv.setAggregate(Boolean.FALSE);
      kmv.setKpi(Boolean.FALSE);
      kmv.setPeriodicity(new Integer(0));
      kmv.storeComputation(new CombinedComputation());
      kmv.setViolationThreshold(new Double(1.0D));
      kmv.setWarningLevel(new Integer(10));
      return kmv;
    }
    catch (OMIllegalArgumentException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (OMIllegalStateException omise) {
      log.error(omise);
      throw new CacheException(omise.getMessage());
    }
  }
  
  /**
   * Copies a combined model into a new unsaved one in the given category. It returns null when the
   * base model cannot be made, for example when no session exists.
   */
  public KqiModelValue cloneCombinedKqiModel(String category, 
      CombinedKqiModelValue pattern) 
  {
    CombinedComputation comput = new CombinedComputation();
    CombinedComputation patternComput = null;
    CombinedKqiModelValue kmv;
    try 
    {
      kmv = (CombinedKqiModelValue) makeCombinedKqiModel(category);
    }
    catch (CacheException cex) {
      return null;
    }
    if (kmv == null) {
      return null;
    }
    // If the pattern's computation cannot be read, the clone keeps the empty computation set by
    // makeCombinedKqiModel.
    try {
      patternComput = pattern.extractComputation();
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    if (patternComput != null) {
      comput.setFormula(patternComput.getFormula());
      comput.setWeightFormula(patternComput.getWeightFormula());
      
      // The cloned array is only a shallow copy, so each slot is replaced with a new parameter
      // carrying the same fields. Edits to the clone's parameters then leave the pattern's
      // parameter objects untouched.
      ComputationParameter [] p = (ComputationParameter[])(patternComput.getParameters().clone());
      for(int i = 0; i < p.length; i++) {
        ComputationParameter param = new ComputationParameter(p[i].getName());
        param.setModelName(p[i].getModelName());
        param.setParameterWeight(p[i].getParameterWeight());
        param.setResourceAggregation(p[i].getResourceAggregation());     
        param.setTemporalAggregation(p[i].getTemporalAggregation());
        param.setWeightAttribute(p[i].isWeightAttribute());
        p[i] = param;
        
      }
      comput.setParameters(p);
      try {
        kmv.storeComputation(comput);
      }
      catch (com.caldazo.om.exceptions.OMException e) {
      }
    }
    // Each copied field has its own try so one failing setter does not stop the rest; failures
    // leave that field at the new model's default.
    try {
      // A 1 is appended so the name differs from the pattern's, for example Latency becomes
      // Latency1; nothing checks that the new name is free.
      kmv.setModelName(pattern.getModelName() + "1");
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
	    kmv.setAggregate(pattern.isAggregate());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
	    // a flag the pattern does not hold is off (as the editor shows it), not the new model's on
	    kmv.setContractable(Boolean.valueOf(Boolean.TRUE.equals(pattern.isContractable())));
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }  
    try {
      // As with contractable, a combinable flag that is null on the pattern becomes false here,
      // not the default true.
      kmv.setCombinable(Boolean.valueOf(Boolean.TRUE.equals(pattern.isCombinable())));
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }  
    try {
	    kmv.setDescription(pattern.getDescription());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }  
    try {
	    kmv.setWindowType(pattern.getWindowType());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }  
    try {
	    kmv.setBreakdownName(pattern.getBreakdownName());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
	    kmv.setBreakdownRT(pattern.getBreakdownRT());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }      
    try {
	    // This second aggregate copy runs after the earlier one, so its value is what the clone
	    // keeps.
	    kmv.setAggregate(pattern.getAggregate());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
	    kmv.setTagList(pattern.getTagList());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
    	kmv.setTemplateModelName(pattern.getTemplateModelName());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
    	kmv.setTimeout(pattern.getTimeout());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    } 
    
    try {
    	kmv.setKqiType(pattern.getKqiType());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    
    try {
    	kmv.setCalculationMethod(pattern.getCalculationMethod());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    
    try {
    	// The unit and the periodicity share one try, so if the unit setter throws, the
    	// periodicity stays at 0.
    	kmv.setPeriodicityUnit(pattern.getPeriodicityUnit());
    	kmv.setPeriodicity(pattern.getPeriodicity());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    
    try {
    	kmv.setWindowSize(pattern.getWindowSize());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    
    try {
    	kmv.setUnit(pattern.getUnit());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    
    try {
    	kmv.setResourceType(pattern.getResourceType());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    
    try {
    	kmv.setViolationThreshold(pattern.getViolationThreshold());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
    	kmv.setOperator(pattern.getOperator());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    try {
    	kmv.setWarningLevel(pattern.getWarningLevel());
    }
    catch (com.caldazo.om.exceptions.OMException e) {
    }
    return kmv;
  }
  
  /**
   * Creates a KQI model category.
   * @param name the name to give the category.
   */
  public synchronized void createCategory(String name)
    throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    try {
      ((KqiModelMultiManagementSession)managementSession).
        createCategory(name);
    }
    catch (CreateException cex) {
      log.error(cex);
      throw new CacheException(cex.getMessage());
    }
    catch (OMIllegalArgumentException ilaex) {
      log.error(ilaex);
      throw new CacheException(ilaex.getMessage());
    }
    catch (OMIllegalStateException omisex) {
      log.error(omisex);
      throw new CacheException(omisex.getMessage());
    }
    catch (OMException ex) {
    	log.error(ex);
    	throw new CacheException(ex.getMessage());
    }
  }
  /**
   * Saves a newly created KQI Model.
   * @param kqiModel the KQI model to save.
   */
  public synchronized void createKqiModel(KqiModelValue kqiModel)
    throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    try {
      setUserNameOnEntity(kqiModel);
      managementSession.createEntityByValue(kqiModel);
    }
    catch (OMIllegalArgumentException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (OMIllegalStateException omise) {
      log.error(omise);
      throw new CacheException(omise.getMessage());
    }
    catch (
      com.caldazo.om.exceptions.UnsupportedOperationException uope) {
      log.error(uope);
      throw new CacheException(uope.getMessage());
    }
    catch (CreateException cex) {
      log.error(cex);
      throw new CacheException(cex.getMessage());
    }
  }
  /**
   * Deletes an individual KQI model.
   * @param name the name of the model to delete.
   */
  public synchronized void deleteKqiModel(String name)
    throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    EntityValueIterator iter = null;
    try {
      KMQueryValue qry = (KMQueryValue)
        managementSession.makeQueryValue(KMQueryValue.QUERYTYPE);
      qry.setModelName(name);
      iter = managementSession.queryEntityValues(qry, new String[0]);
      EntityValue[] kml = iter.getNext(1);
      if (kml.length != 1) {
        throw new CacheException("KQI model name to delete " +
          "cannot be found");
      }
      EntityKey entityKey = kml[0].getEntityKey();
      setUserNameOnKey(entityKey);
      managementSession.removeEntityByKey(entityKey);
    }
    catch (OMIllegalArgumentException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (RemoteException omiaex) {
      log.error(omiaex);
      throw new CacheException(omiaex.getMessage());
    }
    catch (OMIllegalStateException omise) {
      log.error(omise);
      throw new CacheException(omise.getMessage());
    }
    catch (
      com.caldazo.om.exceptions.UnsupportedOperationException uope) {
      log.error(uope);
      throw new CacheException(uope.getMessage());
    }
    catch (ObjectNotFoundException ex) {
      log.error(ex);
      throw new CacheException(ex.getMessage());
    }
    finally {
      if (iter != null) {
        try {
          iter.release();
        }
        catch (RemoteException e) {
        }
      }
    }
  }
  /**
   * Updates an individual KQI Model
   * @param model the KQI Model to update.
   */
  public void updateKqiModel(KqiModelValue model)
    throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    try {
      setUserNameOnEntity(model);
      log.debug4("KQIModelService:Updating KqiModel: "+model.getModelName());
      managementSession.setEntityByValue(model);
      log.debug4("Update done!");
    }
    catch (OMIllegalStateException omise) {
      log.error(omise);
      throw new CacheException(omise.getMessage());
    }
    catch (OMException omex) {
      log.error(omex);
      throw new CacheException(omex.getMessage());
    }
  }
  /**
   * Deletes a KQI category.
   * @param categoryName the name of the category to delete.
   */
  public synchronized void deleteCategory(String categoryName)
    throws CacheException {
    if (managementSession == null) {
      throw new CacheException("Server is not available");
    }
    try {
      ((KqiModelMultiManagementSession)managementSession).
        removeCategory(categoryName);
    }
    catch (ObjectNotFoundException onfex) {
      // category not found, nothing to remove
      return;
    }
    catch (OMIllegalArgumentException ilaex) {
      log.error(ilaex);
      throw new CacheException(ilaex.getMessage());
    }
    catch (OMIllegalStateException omisex) {
      log.warn(160, new Object[]{categoryName});
      throw new CacheException(omisex.getMessage());
    }
  }
  /**
   * Sets the user name appropriate for the current caller.
   * @param entityKey the entity key of the KqiModel.
   */
  protected void setUserNameOnKey(EntityKey entityKey) {
    // Keys of any other type are left unchanged.
    if (!(entityKey instanceof KqiModelKey)) {
      return;
    }
    final AuthHelper helper = AuthHelper.getAuthHelper();
    final CaldazoPrincipal principle = helper.getPrincipal();
    // With no authenticated principal the literal name unknown is recorded, so a name is always
    // set on a KqiModelKey.
    if (principle == null) {
      ((KqiModelKey) entityKey).setUserName("unknown");
      return;
    }
    ((KqiModelKey) entityKey).setUserName(principle.getFullName());
  }
  /**
   * Sets the user name appropriate for the current caller.
   * @param entityValue the entity value of the KqiModel.
   */
  protected void setUserNameOnEntity(EntityValue entityValue)
  {
    // Same rule as setUserNameOnKey, applied to values: only KqiModelValue instances are stamped,
    // and unknown is used when there is no principal.
    if (!(entityValue instanceof KqiModelValue)) {
      return;
    }
    final AuthHelper helper = AuthHelper.getAuthHelper();
    final CaldazoPrincipal principle = helper.getPrincipal();
    if (principle == null) {
      ((KqiModelValue) entityValue).setUserName("unknown");
      return;
    }
    ((KqiModelValue)entityValue).setUserName(principle.getFullName());
  }

  /**
   * Passes the server's category result to the callback only when the session is a multi-model
   * session. In any other case, or when the call fails, the callback is never invoked and only the
   * error is logged.
   */
  public void getCategories(Command callback) {
    if (managementSession instanceof KqiModelMultiManagementSession) {
      try {
        KqiModelMultiManagementSession kmms =
          (KqiModelMultiManagementSession) managementSession;
        Object result = kmms.getCategories();
        callback.callback(result);
      }
      catch (OMException state) {
        log.error(state);
      }
    }
  }
  public void endPackage() {
  }

  public void startPackage() {
  }
}
