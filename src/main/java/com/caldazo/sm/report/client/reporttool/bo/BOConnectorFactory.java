/*
 * Creates BusinessObjects connectors through a pluggable factory class, named either in the
 * businessobjects connector configuration or by the caller. Native connectors are plain
 * BOConnector objects. Web intelligence connectors and native connections come from a fresh
 * instance of the resolved class, which must implement Factory and have an accessible no-argument
 * constructor. Configuration lookup, class loading and instantiation failures are rethrown as
 * Error.
 */
package com.caldazo.sm.report.client.reporttool.bo;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.sm.report.client.reportclient.CTReportingToolConnector;

public class BOConnectorFactory {

  /**
   * Contract the configured class must implement; each make call creates its own instance of that
   * class.
   */
  public interface Factory {
    CTReportingToolConnector makeWebiConnector(BOMessageHandler messageHandler);

    BONativeConnection makeBONativeConnection(BOMessageHandler messageHandler);
  }

  private final Class factoryClass;

  public BOConnectorFactory() {
    ConfigurationManager configManager =
        ConfigurationManagerFactory.getInstance();
    try {
      URLPropertiesConfiguration config =
          (URLPropertiesConfiguration) configManager.lookup("connector",
              "businessobjects");
      String classname = config.getProperty("com.caldazo.reporttool.client.connection.factory");
      factoryClass = Class.forName(classname);
    } catch (CTException e) {
      throw new Error(e);
    } catch (ClassNotFoundException e) {
      throw new Error(e);
    }
  }

  public BOConnectorFactory(String classname) {
    try {
      factoryClass = Class.forName(classname);
    } catch (ClassNotFoundException e) {
      throw new Error(e);
    }
  }

  /**
   * The resolved class is not used here; BOConnector builds its own factory from configuration.
   */
  public CTReportingToolConnector makeNativeConnector() {
    return new BOConnector();
  }

  public CTReportingToolConnector makeWebiConnector() {
    try {
      Object f = factoryClass.newInstance();
      Factory factory = (Factory) f;
      BOMessageHandler messageHandler = new BOMessageHandlerImpl();
      return factory.makeWebiConnector(messageHandler);
    } catch (Exception e) {
      throw new Error(e);
    }
  }

  BONativeConnection makeBONativeConnection(BOMessageHandler messageHandler) {
    try {
      Object f = factoryClass.newInstance();
      Factory factory = (Factory) f;
      return factory.makeBONativeConnection(messageHandler);
    } catch (Exception e) {
      throw new Error(e);
    }
  }

}
