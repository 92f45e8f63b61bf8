/*
 * An SLA action that sends an SNMP notification. It adds no state of its own, so equality, the
 * externalized form and toString all come from SlaAction. Only appendXML is specific: it writes
 * one action element with a fixed notificationType of snmp and the state translated by
 * AttributeMapper.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;

import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.xml.sax.SAXException;

/**
 * SNMP Action used to send out service conditions
 */
public class SnmpAction
    extends SlaAction
{

  private static final long serialVersionUID = -5808505111549803612L;

  public SnmpAction()
  {

  }

  /**
   * Only the state is copied through SlaAction's copy constructor; id and slaVersionId stay -1, so
   * their setters can still assign them once.
   */
  public SnmpAction(SnmpAction action)
  {
    super(action);
  }

  public SnmpAction(int state)
  {
    super(state);
  }

  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof SnmpAction))
    {
      return false;
    }

    return super.equals(o);
  }

  public void readExternal(final ObjectInput in)
      throws java.io.IOException, java.lang.ClassNotFoundException
  {
    super.readExternal(in);
  }

  public void writeExternal(final ObjectOutput out)
      throws java.io.IOException
  {
    super.writeExternal(out);
  }

  public String toString()
  {
    StringBuilder buffer = new StringBuilder();
    buffer.append("[SnmpAction: ").append(super.toString()).append(']');
    return buffer.toString();
  }

  public void appendXML(final ProvisionableElement parent)
      throws SAXException
  {
    final ProvisionableElement actionElement = parent.startElement("action");
    addAttribute(actionElement, "notificationType", "snmp");
    // addAttribute drops a null or blank mapped level, in which case the element carries only
    // notificationType.
    addAttribute(actionElement, "state", AttributeMapper.getInstance().getConditionalLevel(getState()));
    actionElement.endElement();
  }

}
