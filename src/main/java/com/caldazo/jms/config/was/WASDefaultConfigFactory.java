package com.caldazo.jms.config.was;

import com.ibm.websphere.sib.api.jms.JmsFactoryFactory;

/**
* Creates the WebSphere default messaging objects RegistrarTool binds with
* "-was"; "init.was.*" properties such as providerEndpoints, busName,
* userName, password, topicName, topicSpace or queueName.
*/
public class WASDefaultConfigFactory extends WASConfigFactory
{
  protected Object createTopicConnectionFactory() throws Exception
  {
    // Each call returns a fresh object, and createObject sets the properties on it afterwards.
    return JmsFactoryFactory.getInstance().createTopicConnectionFactory();
  }

  protected Object createQueueConnectionFactory() throws Exception
  {
    return JmsFactoryFactory.getInstance().createQueueConnectionFactory();
  }

  protected Object createTopic( String name ) throws Exception
  {
    // The name is the leftmost JNDI RDN value. A topicName property set afterwards replaces it.
    return JmsFactoryFactory.getInstance().createTopic( name );
  }

  protected Object createQueue( String name ) throws Exception
  {
    return JmsFactoryFactory.getInstance().createQueue( name );
  }
}
