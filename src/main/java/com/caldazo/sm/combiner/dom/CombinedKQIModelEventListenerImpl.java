/*
 * Reacts to KQI model events. Created, deleted and updated combined models are added to, removed
 * from or replaced in the combiner's data cache, and created simple models are registered with the
 * model lag time mapper. event() reads the entity as a KqiModelValue and dispatches on its
 * concrete kind, then the event type string "Create", "Delete" or "Update" picks the action.
 * Construction needs CombinerServer's data cache manager to exist already. Object-model and
 * combiner failures are logged and do not reach the caller.
 */
package com.caldazo.sm.combiner.dom;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.combiner.server.CombinerServer;
import com.caldazo.sm.combiner.server.ModelLagTimeMapper;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;

import java.rmi.RemoteException;

/*
 * This class is used by CombinedKQIModelEventSessionSubscriber for processing
 * KQI model events (combined and simple models).
 */
public class CombinedKQIModelEventListenerImpl implements EventListener {
  private static final CTLogger category =
    LoggingManager.getLogger(CombinedKQIModelEventListenerImpl.class);

  public CombinedKQIModelEventListenerImpl() throws CombinerException {
    // Checked once at construction; the handlers below fetch the manager again on each event
    // without checking.
    if (CombinerServer.getDataCacheManager() == null) {
      category.debug1("CombinedKQIModelEventListenerImpl::Ctor - Data Cache Manager not created");
      throw new CombinerException("Data Cache Manager not created");
    }
  }

  public void event(Event event) throws RemoteException {
    if (category.isDebug3On()) {
      category.debug3("CombinedKQIModelEventListenerImpl::event - Received a new CombinedKqiModel ");
    }
    if (event == null) {
      category.debug1("CombinedKQIModelEventListenerImpl::event - Null Event Receieved");
      // A null event is the only case reported back to the sender as an exception.
      throw new RemoteException("Null Event Receieved");
    }
    String modelname = "not determined";
    try {
      if (category.isDebug4On()) {
        category.debug4("CombinedKQIModelEventListenerImpl::event - Getting the Entity Value ");
      }

      // The entity must be a KqiModelValue. Any other type raises ClassCastException, which this
      // method does not catch.
      KqiModelValue model = (KqiModelValue) event.getEntityValue();
      String eventTypeStr = event.getEventType();

      // Values that are neither combined nor simple get only a debug message.
      if (model instanceof CombinedKqiModelValue) {
        handleCombinedKqiModelEvent((CombinedKqiModelValue) model, eventTypeStr);
      } else if (model instanceof SimpleKqiModelValue) {
        handleSimpleKqiModelEvent((SimpleKqiModelValue) model, eventTypeStr);
      } else {
        if (category.isDebug3On()) {
          category.debug3("CombinedKQIModelEventListenerImpl::event - Unknown KQI Model event received ");
        }
      }
    } catch (OMIllegalStateException ex) {
      if (category.isDebug1On()) {
        category.debug1("Problem (OM) processing Model event: " + ex.getMessage());
      }
      // The error is logged and swallowed, so the event source sees a normal return.
      category.error(ex);
    }

  }

  private void handleCombinedKqiModelEvent(CombinedKqiModelValue model, String eventTypeStr) {
    if (category.isDebug3On()) {
      category.debug3("Processing event for CombinedKqiModelValue");
    }

    if (category.isDebug4On()) {
      category.debug4("The Event Type is :" + eventTypeStr);
    }

    try {
      String modelname = "not determined";
      modelname = model.getModelName();
      // Event type strings are matched exactly; any other value falls through without action.
      if (eventTypeStr.equals("Create")) {

        WrapperCombinedKqiModel newModel =
          CombinerServer.getDataCacheManager().addCombinedKqiModel(model);
        // When the cache returns null, computation is not activated and the server is not told
        // about the model.
        if (newModel != null) {
          CombinerServer.getDataCacheManager().activateComputation(newModel, false);
          CombinerServer.addModel(newModel);
        }

      } else if (eventTypeStr.equals("Delete")) {

        // remove this model from models list

        CombinerServer.getDataCacheManager().deleteCombinedKqiModel(model);

      } else if (eventTypeStr.equals("Update")) {

        // Update is a delete followed by an add of the incoming value. Unlike Create, the result
        // is not passed to CombinerServer.addModel.
        CombinerServer.getDataCacheManager().deleteCombinedKqiModel(model);

        WrapperCombinedKqiModel newModel =
          CombinerServer.getDataCacheManager().addCombinedKqiModel(model);
        CombinerServer.getDataCacheManager().activateComputation(newModel, false);

      }
    } catch (CombinerException ex) {
      if (category.isDebug1On()) {
        category.debug1("Problem processing Model event: " + ex.getMessage());
      }
      // Only logged. For Update, if the add fails after a successful delete, the model stays out
      // of the cache.
      category.error(ex);
    }
  }

  private void handleSimpleKqiModelEvent(SimpleKqiModelValue model, String eventTypeStr) {
    if (category.isDebug3On()) {
      category.debug3("Processing event for SimpleKqiModelValue");
    }
    if (category.isDebug4On()) {
      category.debug4("The Event Type is :" + eventTypeStr);
    }

    String modelname = "not determined";
    modelname = model.getModelName();
    // The mapper is looked up from the component manager on every event instead of being kept in a
    // field.
    ModelLagTimeMapper modelLangTimeMapper =
      (ModelLagTimeMapper) ComponentManager.getInstance().getImplementation(ModelLagTimeMapper.class);

    // For simple models only creation is handled; their updates and deletes are ignored here.
    if (eventTypeStr.equals("Create")) {
      modelLangTimeMapper.addModel(model);
    }
  }

  /**
   * Package boundaries need no handling, since each event is processed on its own in event().
   */
  public void endPackage() {
  }

  public void startPackage() {
  }

}
