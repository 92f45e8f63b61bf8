package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.spi.util.clause.ClauseProvisioningHelper;
import com.caldazo.util.Externalizer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.HashSet;

import org.xml.sax.SAXException;

/**
 * This class represents a resource or a resource group associated to an SLA. It is identified uniquely by a name and a
 * type. The resource/resource group can be of different types as described in the {@link Type} enum.
 * 
 */
public class SlaResource
{
	/**
	 * resource or group type.
	 */
	public enum Type
	{
		/** resource */
		RESOURCE,
		/** group of resource as a single resource */
		GROUPASRESOURCE,
		/** group of resource as instances. */
		GROUPINSTANCES,
		/** resource definition */
		VARIABLE
	}

	/**
	 * The name of the resource
	 */
	private String name = null;

	/**
	 * The type of resource mainly used for the variables rules.
	 */
	private String resourceType = null;

	/**
	 * The type of resource
	 */
	private Type type = null;

	/**
	 * The unique identfier in the SLMDB for that resource, -1 if not set.
	 */
	private long id = -1;

	/**
	 * The internal type index for this resource.
	 */
	private int rollupIndex = -1;

	/**
	 * Parent resource, set when this resource is added to another one.
	 */
	private SlaResource parent = null;

	/**
	 * Only group instances and variables may have children.
	 */
	private HashSet<SlaResource> children = null;

	/**
	 * Creates a new resource or resource group.
	 */
	protected SlaResource()
	{
	}

	public static SlaResource makeClauseResource(final Type type, final String name, final int rollupIndex)
	{
		return new SlaResource(type, name, rollupIndex, null);
	}

	public static SlaResource makeVariable(final String name, final String resourceType, final int rollupIndex)
	{
		return new SlaResource(Type.VARIABLE, name, rollupIndex, resourceType);
	}

	/**
	 * Creates a new resource or resource group for a specified rollup level.
	 * 
	 * @param type
	 *            the type of resource.
	 * @param name
	 *            the name of the resource.
	 * @param rollupIndex
	 *            the rollup level.
	 * @param resourceType
	 *            the resource type, mandatory for variables and forbidden otherwise.
	 */
	private SlaResource(final Type type, final String name, final int rollupIndex, final String resourceType)
	{
		// A VARIABLE must carry a resourceType and every other type must not. Both violations
		// throw IllegalStateException.
		if (type.equals(Type.VARIABLE))
		{
			if (resourceType == null)
			{
				throw new IllegalStateException("Resource type is mandatory for variable resource.");
			}
		}
		else
		{
			// the resource type must not be set on a non-variable resource
			if (resourceType != null)
			{
				throw new IllegalStateException("Resource type must not be set on non-variable resource.");
			}
		}
		this.type = type;
		this.name = name;
		this.resourceType = resourceType;
		this.rollupIndex = rollupIndex;
	}

	/**
	 * @return Returns the resourceType.
	 */
	public String getResourceType()
	{
		return resourceType;
	}

	/**
	 * Creates a new SlaResource as a deep copy of the argument. The id is not copied.
	 * 
	 * @param copy
	 */
	public SlaResource(SlaResource copy)
	{
		// The copy starts with id -1. For a non-variable, children are not copied, even for
		// GROUPINSTANCES.
		this(copy.type, copy.name, copy.rollupIndex, copy.resourceType);

		if (copy.type.equals(Type.VARIABLE))
		{
			if (copy.hasChildren())
			{
				for (SlaResource aCopy : copy.children)
				{
					// Each child is copied deeply and gets this copy as its parent.
					this.add(new SlaResource(aCopy));
				}
			}
		}
	}

	/**
	 * Adds a resource to this group of resource or variable.
	 * 
	 * @param resource
	 *            the resource to add.
	 * 
	 * @return true if the resource was added
	 * 
	 * @throws IllegalStateException
	 *             if the type is neither GROUPINSTANCES nor VARIABLE
	 */
	public boolean add(final SlaResource resource)
	{
		boolean success = false;
		switch (type)
		{
		case GROUPINSTANCES:
		case VARIABLE:
			// Children must share this resource's rollup level; a mismatch throws
			// IllegalArgumentException.
			if (resource.getRollupIndex() != rollupIndex)
			{
				throw new IllegalArgumentException("Resource " + resource + " is not compatible with resource " + this);
			}
			if (children == null)
			{
				children = new HashSet<SlaResource>();
			}
			// The parent is set even when the set already holds an equal child and add returns
			// false.
			resource.parent = this;
			success = children.add(resource);
			break;
		default:
			throw new IllegalStateException("Type " + type + " cannot contain resources.");
		}
		return success;
	}

	/**
	 * @return true if this resource has at least one child
	 */
	public boolean hasChildren()
	{
		return children != null && !children.isEmpty();
	}

	/**
	 * Remove a resource from this group of resource.
	 * 
	 * @param resource
	 */
	public void remove(SlaResource resource)
	{
		// This throws NullPointerException if no child was ever added, because children stays null
		// until the first add.
		this.children.remove(resource);
	}

	/**
	 * @return children HashSet hold by this object
	 */
	public Collection<SlaResource> getChildren()
	{
		// This may return null, and otherwise returns the live internal set.
		return this.children;
	}

	/**
	 * @return a ref to this resource's parent resource, null if none.
	 */
	public SlaResource getParent()
	{
		return parent;
	}

	/**
	 * @return the name of the resource.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the type of resource.
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * @return the rollupIndex of the resource.
	 */
	public int getRollupIndex()
	{
		return rollupIndex;
	}

	/**
	 * @return the id of the resource or -1 if not set yet.
	 */
	public long getId()
	{
		return this.id;
	}

	public boolean isVariable()
	{
		return type.equals(Type.VARIABLE);
	}

	/**
	 * @param id
	 *            the id to set.
	 * 
	 * @throws IllegalStateException
	 *             if the id is already set.
	 */
	public void setId(final long id)
	{
		// The id can be assigned only once. The message shows the rejected new id, not the one
		// already set.
		if (this.id != -1)
		{
			throw new IllegalStateException("The id is already set: " + id);
		}
		this.id = id;
	}

	/**
	 * Two resource are equals either if both have the same set id, or if the other attributes are equals.
	 */

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof SlaResource))
		{
			return false;
		}
		final SlaResource that = (SlaResource) o;

		// if id are equals and set ? then ok !
		if ((this.id == that.id) && (this.id != -1))
		{
			return true;
		}

		// compare fields.
		if (this.rollupIndex != that.rollupIndex)
		{
			return false;
		}

		if (this.type != that.type)
		{
			return false;
		}

		// The name is assumed non-null here. The no-argument constructor leaves it null until
		// readExternal runs.
		if (!this.name.equals(that.name))
		{
			return false;
		}

		if ((resourceType != null) && (!resourceType.equals(that.resourceType)))
		{
			return false;
		}
		if ((resourceType == null) && (that.resourceType != null))
		{
			return false;
		}

		// ok
		return true;
	}

	/**
	 * Build a hashcode based on fields of this object.
	 */
	@Override
	public int hashCode()
	{
		// Built from the compared fields alone, since equal fields make two resources equal
		// whatever their ids.
		return rollupIndex + type.hashCode() + name.hashCode() + ((resourceType == null) ? 0 : resourceType.hashCode());
	}

	/**
	 * Dumps a string representation of the resource to an internal {@link StringBuilder}.
	 * 
	 * @return a string representation of the resource.
	 */
	@Override
	public String toString()
	{
		final StringBuilder buffer = new StringBuilder();
		buffer.append("[type=").append(type);
		buffer.append(", name=").append(name);
		if (isVariable())
		{
			buffer.append(", resourceType=").append(resourceType);
		}
		buffer.append(", rollupIndex=").append(rollupIndex);
		buffer.append(", id=").append(id);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Read this resource from an input stream.
	 * 
	 * @param in
	 *            the stream to read from.
	 * 
	 * @throws java.io.IOException
	 *             I/O error while reading from the stream.
	 * @throws ClassNotFoundException
	 *             if a class needed to reconstruct the object graph could not be found.
	 */
	void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		this.id = in.readLong();
		name = Externalizer.readString(in);
		// The type is stored by enum ordinal, so reordering Type breaks existing streams. An
		// out-of-range value throws ArrayIndexOutOfBoundsException.
		type = Type.values()[in.readInt()];
		rollupIndex = in.readInt();
		resourceType = Externalizer.readString(in);

		final int sz = in.readInt();
		if (sz > 0)
		{
			this.children = new HashSet<SlaResource>(sz);
			for (int i = 0; i < sz; i++)
			{
				SlaResource child = new SlaResource();
				child.readExternal(in);
				// Children are added through add(), which rechecks the rollup level and requires
				// this resource to be GROUPINSTANCES or VARIABLE.
				this.add(child);
			}
		}
	}

	/**
	 * Writes this resource to an output stream.
	 * 
	 * @param out
	 *            the stream to write to.
	 * 
	 * @throws java.io.IOException
	 *             I/O exception occurs.
	 */
	void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeLong(id);
		Externalizer.writeString(out, name);
		out.writeInt(type.ordinal());
		out.writeInt(rollupIndex);
		Externalizer.writeString(out, resourceType);

		// A null children set and an empty one are both written as 0.
		final int sz = children == null ? 0 : children.size();
		out.writeInt(sz);
		if (sz > 0)
		{
			for (SlaResource child : children)
			{
				child.writeExternal(out);
			}
		}
	}
	/**
	 * Writes this SlaResource(Group) to using the specified provisioning element given as argument.
	 * 
	 * @param parent
	 *            the provisionable element.
	 * @param resourceType 
	 * 
	 * @throws org.xml.sax.SAXException
	 *             if serialization of the clause failed.
	 */
	void appendXML(final ProvisionableElement parent, String resourceType) throws SAXException
	{
		String resourceElement = "resource";
		if (type == Type.GROUPASRESOURCE)
		{
			// Only GROUPASRESOURCE uses the group element. GROUPINSTANCES and VARIABLE are written
			// as "resource".
			resourceElement = "resourceGroup";
		}
		
		ProvisionableElement thisElement = parent.startElement(resourceElement);
		thisElement.attribute("name", getName());
		String rollupName = ClauseProvisioningHelper.getRollupName(rollupIndex, resourceType); 
		thisElement.attribute("rollupLevel", rollupName);
		// The final false argument marks the attribute as optional, since resourceType is null for
		// non-variables.
		thisElement.attribute("type", getResourceType(), false);
		thisElement.endElement();
	}
	
}
