package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;

import org.xml.sax.SAXException;

/**
 * Alarm action: raises an alarm on the service condition
 */
public class AlarmAction
    extends SlaAction
{

  private static final long serialVersionUID = 1L;

  public AlarmAction()
  {

  }

  /**
   * Copy constructor. SlaAction copies the shared fields.
   */
  public AlarmAction(AlarmAction action)
  {
    super(action);
  }

  /**
   * Only another AlarmAction can be equal; the shared fields are then compared by SlaAction.equals.
   */
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof AlarmAction))
    {
      return false;
    }

    return super.equals(o);
  }

  public String toString()
  {
    StringBuilder buffer = new StringBuilder();
    // For example, this gives "[AlarmAction: " followed by the SlaAction text and a closing "]".
    buffer.append("[AlarmAction: ").append(super.toString()).append(']');
    return buffer.toString();
  }

  /**
   * Writes an "action" element with notificationType "alarm" and the state mapped to its
   * conditional level name; an empty mapped value leaves the state attribute off.
   */
  public void appendXML(final ProvisionableElement parent)
      throws SAXException
  {
    final ProvisionableElement actionElement = parent.startElement("action");
    // The notification type is fixed for this class. Only the state comes from the action's data.
    addAttribute(actionElement, "notificationType", "alarm");
    addAttribute(actionElement, "state", AttributeMapper.getInstance().getConditionalLevel(getState()));
    // Both attributes are added between startElement and endElement.
    actionElement.endElement();
  }

}
