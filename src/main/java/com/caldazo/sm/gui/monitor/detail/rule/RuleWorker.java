/*
 * Runs in the background to find one SLA clause and hand it to a RuleDetailPanel. The constructor
 * resolves customer, SLA name, lifecycle and version from SlaManager using the context's slaId,
 * and reads clauseId and scheduleId. run then fetches that customer's SLAs by name, keeps the one
 * whose version id matches, searches its clauses by id, and passes the match with the schedule to
 * setResultClause. If no SLA or clause matches, the panel is not called. The lifecycle is used
 * only in trace output.
 */
package com.caldazo.sm.gui.monitor.detail.rule;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaClause;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Worker for background construction of rule detail panel.
 */
final class RuleWorker extends Thread {

  /** panel on which results have to be set */
  private RuleDetailPanel panel = null;
  
  /** sla context */
  private String customer = null;
  private String slaName = null;
  private Lifecycle cycle = null;
  
  /** clause context */
  private long clauseId = 0;
  
  /** schedule to be used when displaying rules, may be null for all schedule */
  private String schedule = null;
  
  /**
   * Stays 0 when slaId has no SlaVersion; in that case customer and name stay null and only an SLA
   * with version id 0 could match.
   */
  private long versionId = 0;
  
  /**
   * Constructor
   * @param panel
   * @param context
   */
  protected RuleWorker(RuleDetailPanel panel, Context context){
    this.panel = panel;
    Object id = context.getContext("slaId");
    Long idtmp = (Long)context.getContext("clauseId");
    schedule = (String)context.getContext("scheduleId");
    
    SlaVersion version = SlaManager.getInstance().getSlaById(id);
    if (version != null){
      customer = version.getCustomer().getName();
      slaName = version.getSlaName();
      cycle = version.getLifecycle();
      versionId = version.getVersionIdentifier();
    }
    // A missing clauseId leaves 0, which is then compared with each clause id.
    if (idtmp != null){
      clauseId = idtmp.longValue();
    }
    
//  DEBUG
    if (Trace.isDebug4On()){
      Trace.debug4("Rule worker constructor:" + customer + " " + slaName + " " + clauseId + " " + schedule);
    }
  }
  
  /**
   * Method to get a SLA from the customer/name/version context. Release the iterator
   * after use.
   * @return Sla
   */
  private Sla getSla(){
    Sla result = null;
    ServiceManager mgr = ServiceManager.getServiceManager();
    SlaService service = (SlaService)mgr.lookupService(SlaService.class);
    
    if (Trace.isDebug4On()){
      Trace.debug4("Got UI service:" + service);
    }
    
    EntityValueIterator it = null;
    try {
      it = service.getSlas(customer, slaName, SlaView.VIEW_MAXIMUM);
      EntityValue[] array = null;
      Sla sla = null;
      
      // initialize the first batch
      array = it.getNext(1500);
      
      // use iterator
      while (array != null && array.length != 0){
        // The break leaves only this inner loop; the outer loop still reads batches until an empty
        // or null one, so the iterator is drained and a later SLA with the same version would
        // replace the result.
        for (int i = 0; i < array.length; i++){
          sla = (Sla)array[i];
          
          if (sla != null){
            long tmpversion = sla.getVersionId();
            if (tmpversion == versionId){
              result = sla;
              break;
            }
            else{
              // Clears each non-matching SLA from the batch array so the array holds no reference
              // to it.
              array[i] = null;
            }
          }
        }
        
        // read next batch
        array = it.getNext(1500);
      }
          
    }
    catch (OMException om){
      // Errors are logged, and the SLA found before the failure, if any, is still returned.
      Trace.error(om);
    }
    catch (RemoteException remote){
      Trace.error(remote);
    }
    finally{
      if(it != null){
        // The iterator is released whenever it was obtained; a RemoteException from release is
        // ignored.
        try{
          Trace.debug1("Release iterator for rule worker...");
          it.release();
        }
        catch(RemoteException ignore){
          
        }
      }
    }
    
    return result;
  }
  
  
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    
    if (Trace.isDebug4On()){
      Trace.debug4("Getting UI service:" + customer + " "+ slaName + " " + cycle );
    }

    if (Trace.isDebug4On()){
      Trace.debug4("Get sla:" + customer + " "+ slaName + " " + cycle);
    }
    
    Sla sla = getSla();
    if (sla == null){
      if (Trace.isDebug4On()){
        Trace.debug4("SLA Not found");
      }
    }
    else{
      // read clauses
      List clauses = sla.getClauses();
      if (clauses != null){
        
        if (Trace.isDebug4On()){
          Trace.debug4("nb clause:" + clauses.size());
        }
        
        SlaClause cl = null;
        boolean found = false;
        // The found flag stops the loop at the first match, and cl keeps that clause; with clause
        // ids 5, 7, 9 and clauseId 7, the loop stops after i = 1 holding clause 7.
        for (int i =0; !(found) && i < clauses.size(); i++){
          cl = (SlaClause)clauses.get(i);
          if (Trace.isDebug4On()){
            Trace.debug4("clause id:" + cl.getId());
          }
          
          if (cl.getId() == clauseId){
            if (Trace.isDebug4On()){
              Trace.debug4("found clause...");
            }
            found = true;
          }
        }
        if (found){
          if (Trace.isDebug4On()){
            Trace.debug4("seting clause result.");
          }
          // the schedule is handled by setResultClause
          panel.setResultClause(cl,schedule);
        }
      }
      else {
        if (Trace.isDebug4On()){
          Trace.debug4("no clauses");
        }
      }
    }
  }
}
