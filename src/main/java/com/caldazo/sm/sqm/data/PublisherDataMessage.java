/*
 * Holds one row of values tied to a publisher context: callers fill its field slots, then either
 * publish it or release it, and both calls go back to that context.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.sm.mediation.spi.publisher.PublisherData;
import com.caldazo.sm.shared.interfaces.resource.Resource;

public class PublisherDataMessage extends PublisherDataStruct implements PublisherData {
  
  final PublisherContext context;

  PublisherDataMessage(PublisherContext context) {
    // There is one field slot per field descriptor of the context's relation, and the inner group
    // resource arrays start out null.
    super(new Object[context.relation.getFieldDescriptors().size()],
        new Resource[context.resourceTypes.length],
        new Resource[context.resourceGroupTypes.length][]);
    this.context = context;
  }

  public void set(int index, Object value) throws ArrayIndexOutOfBoundsException {
    data[index] = value;
  }

  public void set(Object[] values) throws ArrayIndexOutOfBoundsException {
    for (int i = 0; i < values.length; i++) {
      data[i] = values[i];
    }
  }

  public void publish() {
    context.publish(this);
  }
  
  public void release() {
    context.release(this);
  }
}
