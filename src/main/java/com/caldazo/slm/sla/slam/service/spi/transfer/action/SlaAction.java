package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.util.AbstractExternalizable;

import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.xml.sax.SAXException;

/**
 * SLA Action
 * <p/>
 * Defines an action to be executed if an SLA reaches a critical level (breached, compromised)
 */
public abstract class SlaAction
    extends AbstractExternalizable
    implements Provisionable
{

  private static final long serialVersionUID = -17436834002936068L;

  /**
   * -1 marks an id that has not been assigned yet; equals, hashCode and the setters all treat it
   * as unset.
   */
  private long id = -1;
  private long slaVersionId = -1;
  private int state = -1;

  public SlaAction()
  {

  }

  /**
   * Only the state is copied; the copy starts with no id and no slaVersionId, so it can be saved
   * as a new action.
   */
  public SlaAction(SlaAction copy)
  {
    this.state = copy.getState();
  }

  public SlaAction(int state)
  {
    this.state = state;
  }

  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof SlaAction))
    {
      return false;
    }

    SlaAction that = (SlaAction) o;

    // Once both sides have an id, the id alone decides equality and state is ignored; otherwise
    // slaVersionId (when both have one) and state are compared.
    if (this.id != -1 && that.id != -1)
    {
      return this.id == that.id;
    }
    if (this.slaVersionId != -1 && that.slaVersionId != -1)
    {
      if (this.slaVersionId != that.slaVersionId)
      {
        return false;
      }
    }
    if (this.state != that.state)
    {
      return false;
    }

    return true;
  }

  /**
   * Equal actions may differ in id, slaVersionId or state (see equals), so no field can take part
   * in the hash; every action hashes alike.
   */
  public int hashCode()
  {
    return 0;
  }

  public long getId()
  {
    return this.id;
  }

  public long getSlaVersionId()
  {
    return this.slaVersionId;
  }

  public int getState()
  {
    return this.state;
  }

  public void readExternal(final ObjectInput in)
      throws java.io.IOException, java.lang.ClassNotFoundException
  {
    // Fields are read in the same order writeExternal writes them (id, state, slaVersionId); both
    // methods must change together.
    this.id = in.readLong();
    this.state = in.readInt();
    this.slaVersionId = in.readLong();
  }

  /**
   * Setting the same id again is a no-op; any other value after one is set throws, so an action's
   * id can be assigned only once.
   */
  public void setId(long id)
  {
    if (id == this.id)
    {
      return;
    }
    if (this.id != -1)
    {
      throw new IllegalStateException("id is already set: " + this.id);
    }
    this.id = id;
  }

  /**
   * Unlike setId, even the same value a second time throws once a version id is set.
   */
  public void setSlaVersionId(final long slaVersionId)
  {
    if (this.slaVersionId != -1)
    {
      throw new IllegalStateException("slaVersionId is already set: " + this.slaVersionId);
    }
    this.slaVersionId = slaVersionId;
  }

  public void setState(final int state)
  {
    this.state = state;
  }

  public String toString()
  {
    // Reports state under the label "level".
    StringBuffer buffer = new StringBuffer();
    buffer.append("id=").append(this.id);
    buffer.append(", level=").append(this.state);
    buffer.append(", slaVersionId=").append(this.slaVersionId);
    return buffer.toString();
  }

  /**
   * Append the action attributes to the XML file.
   *
   * @param parent the root XML element
   * @throws org.xml.sax.SAXException
   */
  public abstract void appendXML(ProvisionableElement parent)
      throws SAXException;

  public void writeExternal(final ObjectOutput out)
      throws java.io.IOException
  {
    out.writeLong(this.id);
    out.writeInt(this.state);
    out.writeLong(this.slaVersionId);
  }

  /**
   * Add the attribute to the element, if it is not null or blank.
   *
   * @param element XML element
   * @param attribute attribute name
   * @param value attribute value
   * @throws org.xml.sax.SAXException
   */
  protected void addAttribute(final ProvisionableElement element, final String attribute, final Object value)
      throws SAXException
  {
    if (value == null)
    {
      return;
    }
    // Values whose text is empty or only whitespace are left out, so the element never gets a
    // blank attribute.
    final String valStr = value.toString();
    if (valStr.trim().length() == 0)
    {
      return;
    }
    element.attribute(attribute, valStr);
  }

}
