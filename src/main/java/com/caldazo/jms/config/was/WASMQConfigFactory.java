package com.caldazo.jms.config.was;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.mq.jms.MQTopic;
import com.ibm.mq.jms.MQTopicConnectionFactory;

/**
* Creates the WebSphere MQ objects RegistrarTool binds with "-wasmq";
* "init.wasmq.*" properties such as hostName, port, queueManager, channel,
* transportType, baseTopicName or baseQueueName.
*/
public class WASMQConfigFactory extends WASConfigFactory
{
  protected Object createTopicConnectionFactory() throws Exception
  {
    return new MQTopicConnectionFactory();
  }

  protected Object createQueueConnectionFactory() throws Exception
  {
    return new MQQueueConnectionFactory();
  }

  protected Object createTopic( String name ) throws Exception
  {
    // The name comes from the JNDI name. A baseTopicName property, applied after construction,
    // replaces it.
    return new MQTopic( name );
  }

  protected Object createQueue( String name ) throws Exception
  {
    // A baseQueueName property, applied after construction, replaces the name given here.
    return new MQQueue( name );
  }
}
