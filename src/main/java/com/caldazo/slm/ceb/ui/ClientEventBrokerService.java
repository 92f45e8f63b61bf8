/*
 * Connects to SLA state events over a SEN connection whose topic comes from the "slamonitor"
 * configuration, and relays each received SEN to the registered ClientEventListeners. activate
 * opens the connection once and tells listeners the broker is available, adding a restarted notice
 * on every activation after the first; close shuts the connection down and tells them it is
 * unavailable. The listener list is read through copy, so callbacks run over a snapshot.
 */
package com.caldazo.slm.ceb.ui;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.service.GenericService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENConnectionFactory;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENConnection;
import com.caldazo.sen.spi.SENListener;
import com.caldazo.slm.sla.eval.sen.SlaStateSENConnection;
import com.caldazo.slm.sla.eval.sen.SlaStateSENFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client event broker: subscribes to the SLA state events (SEN over JMS) of the topic
 * <code>com.caldazo.slm.ceb.topic</code> (config service/dom "slamonitor") and hands them to the
 * registered listeners.
 */
public class ClientEventBrokerService extends GenericService implements SENListener {

  private final CTLogger log = LoggingManager.getLogger(ClientEventBrokerService.class);
  private final List listeners = new ArrayList();
  private SENConnection connection = null;
  /**
   * Set after the first successful activation; from then on each activation also calls
   * cebServiceRestarted.
   */
  private boolean restarted = false;

  public ClientEventBrokerService() {
    super("Client event broker", "SLA state events");
  }

  public synchronized boolean activate() {
    if (connection != null)
      return true;
    try {
      URLPropertiesConfiguration conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
          .lookup("service/dom", "slamonitor");
      Map params = new HashMap();
      params.put(SENConnection.CNX_PARAMETER1, conf.getProperty("com.caldazo.slm.ceb.topic"));
      params.put(SENConnection.CNX_PARAMETER2, SlaStateSENFactory.class.getName());
      SENConnection cnx = SENConnectionFactory.getSENConnectionFactory()
          .makeSENConnection(SlaStateSENConnection.class.getName(), params);
      // The connection is stored only after subscribe and startup succeed; on any exception
      // activate returns false and isActive stays false.
      cnx.subscribe(this);
      cnx.startup();
      connection = cnx;
    }
    catch (Exception e) {
      log.warn("client event broker not activated: " + e);
      return false;
    }
    List l = copy();
    for (int i = 0; i < l.size(); i++) {
      ClientEventListener listener = (ClientEventListener) l.get(i);
      // The first activation calls only cebServiceAvailable; after close and a new activate, each
      // listener gets cebServiceRestarted then cebServiceAvailable. These calls run while this
      // object's lock is held.
      if (restarted)
        listener.cebServiceRestarted();
      listener.cebServiceAvailable();
    }
    restarted = true;
    return true;
  }

  public synchronized boolean isActive() {
    return connection != null;
  }

  public void close() {
    synchronized (this) {
      if (connection == null)
        return;
      connection.unsubscribe(this);
      connection.shutdown();
      connection = null;
    }
    // Listeners are told outside the lock, and only when a connection was actually closed.
    List l = copy();
    for (int i = 0; i < l.size(); i++)
      ((ClientEventListener) l.get(i)).cebServiceUnavailable();
  }

  public synchronized void register(ClientEventListener listener) {
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public synchronized void unregister(ClientEventListener listener) {
    listeners.remove(listener);
  }

  private synchronized List copy() {
    return new ArrayList(listeners);
  }

  public void onSEN(SEN sen) {
    List l = copy();
    for (int i = 0; i < l.size(); i++)
      ((ClientEventListener) l.get(i)).onCebEvent(sen);
  }

  public void startPackage() {
  }

  public void endPackage() {
  }
}
