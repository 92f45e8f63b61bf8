package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.service.category.spi.transfer.Categorizable;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents basic information about a rule.
 */
public class Info extends AbstractExternalizable implements Categorizable
{
	private static final long serialVersionUID = 1L;
	private EntityKey category = null;
	private Long createTime = null;
	private String creator = null;
	private String description = null;
	private String modifier = null;
	private String modifyReason = null;
	private Long modifyTime = null;
	private String name = null;
	private String serviceName = null;
	
	/**
	 * Constructs an SLA rule information object.
	 */
	public Info()
	{
	}
	
	/**
	 * Constructs an SLA rule information object copy from the given object.
	 */
	public Info(Info copy)
	{
		// Only description and service name are copied; name, creator, times and category start
		// unset so they can be assigned once on the copy.
		this();
		this.setDescription(copy.getDescription());
		this.setServiceName(copy.getServiceName());
	}
	
	/**
	 * Tests the equality of this SLA rule information object with another object.
	 */
	public boolean equals(Object o)
	{
		// Any object that is not an Info throws ClassCastException rather than returning false,
		// and null passes the identity test only when compared with itself.
		if (this == o)
			return true;
		Info that = (Info) o;
		// Equality and hashCode rest on the name alone, so the name must be set before either is
		// used or a NullPointerException follows.
		return this.name.equals(that.name);
	}
	
	/**
	 * Returns a hash code value for this object.
	 */
	public int hashCode()
	{
		return this.name.hashCode();
	}
	
	/**
	 * Returns the category of the rule.
	 */
	public EntityKey getContainer()
	{
		return this.category;
	}
	
	/**
	 * Returns the time at which the rule was created.
	 */
	public Long getCreateTime()
	{
		return this.createTime;
	}
	
	/**
	 * Returns the user who created the object.
	 */
	public final String getCreator()
	{
		return this.creator;
	}
	
	/**
	 * Returns the arbitrary text describing the rule.
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * Returns the user who modified the rule information object.
	 */
	public final String getModifier()
	{
		return this.modifier;
	}
	
	/**
	 * Returns the text explaining the reason for the modification.
	 */
	public final String getModifyReason()
	{
		return this.modifyReason;
	}

	/**
	 * Returns the time at which the rule was last modified.
	 */
	public Long getModifyTime()
	{
		return this.modifyTime;
	}
		
	/**
	 * Returns the name of the rule.
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Returns the SLA rule service.
	 */
	public String getServiceName()
	{
		return this.serviceName;
	}

	/**
	 * Sets the create time of the rule and the modify time to the same value.
	 * If the create time has already been set an IllegalStateException is thrown.
	 */
	public void setCreateTime(long createTime)
	{
		// Create time can be set just once; it also resets the modify time to the same value.
		if(this.createTime != null){
			throw new IllegalStateException("Illegal attempt to set create time");
		}
		this.createTime = new Long(createTime);
		this.modifyTime = this.createTime;            
	}
	
	/**
	 * Sets the creator (that created the object).
	 * Primary created: same creator and modifier.
	 * If the creator has already been set an IllegalStateException is thrown.
	 */
	public void setCreator(String creator)
	{
		if (this.creator != null){
			throw new IllegalStateException("Illegal attempt to set creator");
		}
		// A null creator is stored as the empty string so the one-time guard still trips on a
		// second call; the modifier starts as the creator.
		this.creator = creator != null ? creator : "";
		this.modifier = this.creator;
	}
	
	/**
	 * Sets the description of the rule.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Sets the modifying user of the rule.
	 */
	public void setModifier(String modifier)
	{
		this.modifier = modifier;
	}
	
	/**
	 * Sets the reason of the rule modification.
	 */
	public void setModifyReason(String reason)
	{
		this.modifyReason = reason;
	}
	
	/**
	 * Sets the time of the rule modification.
	 */
	public void setModifyTime(long modifyTime)
	{
		// A modify time is accepted only after a create time exists.
		if (this.createTime == null)
			throw new IllegalStateException();
		this.modifyTime = new Long(modifyTime);
	}
	
	/**
	 * Sets the name of the rule.
	 */
	public void setName(String name)
	{
		// The name is write-once, which keeps the hash code stable while the object sits in a
		// hash-based collection.
		if (this.name != null)
			throw new IllegalArgumentException();
		this.name = name;
	}	
	
	/**
	 * Sets the service name of the rule
	 */
	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}
	
	/**
	 * Sets the category of the rule.
	 */
	public void setCategory(EntityKey category) {
		this.category = category;
	}
	
	/**
	 * Returns a string representation of this info object.
	 */
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("name=").append(this.name);
		buffer.append(", description=").append(this.description);
		buffer.append(", creator=").append(this.creator);
		buffer.append(", creatorTime=").append(this.createTime);
		buffer.append(", modifier=").append(this.modifier);
		buffer.append(", modifyTime=").append(this.modifyTime);
		return buffer.toString();
	}
	
	/**
	 * The read order must match writeExternal exactly; adding a field means adding it at the same
	 * position in both.
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		this.createTime = (Long) super.readObject(in);
		this.creator = super.readString(in);
		this.description = super.readString(in);
		this.modifier = super.readString(in);
		this.modifyReason = super.readString(in);
		this.modifyTime = (Long) super.readObject(in);
		this.name = super.readString(in);
		this.serviceName = super.readString(in);
		this.category = (EntityKey) super.readObject(in);
	}
	
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeObject(out, this.createTime);
		super.writeString(out, this.creator);
		super.writeString(out, this.description);
		super.writeString(out, this.modifier);		
		super.writeString(out, this.modifyReason);
		super.writeObject(out, this.modifyTime);
		super.writeString(out, this.name);
		super.writeString(out, this.serviceName);
		super.writeObject(out, this.category);
	}
	
}
