/*
 * Specializes the resource wrapper for groups, whose contents are member resources found through
 * RmResourceMapping. During wrap, each member key is looked up first as a resource and then as a
 * group. A member group that is not yet known is recorded in two maps on the mapping,
 * unresolvedGroupMembers and unresolvedGroupReferences, always under the mapping's monitor. Once a
 * group is wrapped, updateReferences copies its contents into each group waiting on it and removes
 * the matching entries, so nested members reach a group even when the sub-group is wrapped later.
 * Discriminators list the type key, "name|type", and then the member resources themselves.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.cache.OMCacheable;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.ServiceResourceFilterManager;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;
import com.caldazo.sm.sqm.util.TagReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AdapterServiceResourceGroup extends AdapterServiceResource 
{

	public AdapterServiceResourceGroup(final ResourceGroupValue resourceGroupValue) throws OMIllegalStateException 
	{
		super(resourceGroupValue);
	}

    /**
     * Same name and type comparison as the resource's equals, but only another
     * AdapterServiceResourceGroup can be equal.
     */
    public final boolean equals(Object obj) 
	{
        if ((null != obj) && (obj instanceof AdapterServiceResourceGroup)) 
		{
            final AdapterServiceResourceGroup adapterResGroup = (AdapterServiceResourceGroup)obj;
			
            if (adapterResGroup == this) 
			{
                return true;
			}
			else if ((adapterResGroup.type.getName() != null ) && 
                        (this.type.getName() != null ) && 
                        (this.type.getName().compareTo(adapterResGroup.type.getName()) == 0) && 
                        (adapterResGroup.name != null ) && 
                        (this.name != null ) && 
                        (this.name.compareTo(adapterResGroup.name) == 0)) 
			{
                return true;
            } 
            
			return false;
        } 
		else 
		{
            return false;
        }
    }


    /**
     * Hashes the same "type|name" string as a plain resource, falling back to the superclass
     * computation when a part is missing.
     */
    void computeHashCode() 
	{
        if ((this.type != null) && (this.type.getName() != null) && (this.name != null)) 
		{
            final String result = (new StringBuffer()).append(this.type.getName()).append("|").append(this.name).toString();
            super.objectHashCode = result.hashCode();
        } 
		else 
		{
            super.computeHashCode();
        }
    }
	
	
	/**
	 * Adds a key to an ArrayList unless the key is already present.
	 *
	 * @param  	list		the ArrayList to add the key to.
	 * @param  	key		the key to add.
	 * @return			true if the key was added.
	 */
	static boolean addKey(final ArrayList list, final Object key) 
	{
		// A linear equals scan keeps each list free of duplicates; equals is called on the stored
		// elements, so they must not be null.
		for(int i = 0; i < list.size(); i++) 
		{
			final Object key_j = list.get(i);
			if(key_j.equals(key)) 
			{
				return false;
			}
		}
	
		list.add(key);
		return true;
	}
	
	
	/**
	 * Records that this group waits on group key in both directions: key joins this group's member
	 * list, and this group's key joins key's referencer list. A new list is created already
	 * holding the key, so no duplicate scan is needed.
	 */
	private void addUnresolvedGroup(final ResourceKey key) 
	{
        final RmResourceMapping rm = ResourceManagerFacade.getRmResourceMapping();
		
		// Both maps are guarded by this monitor, which the other dependency methods also take.
		synchronized(rm) 
		{		
			// unresolvedGroupMembers : Key group ---> Keys of its unresolved members groups
			// unresolvedGroupReferences : Key group ---> Keys of unresolved members groups which references the Key group.
			
			// Add a reference for this group if not already there.
			ArrayList gm = (ArrayList)rm.unresolvedGroupMembers.get(this.entityKey);
			if(gm == null) 
			{
				gm = new ArrayList();
				gm.add(key);
				rm.unresolvedGroupMembers.put(this.entityKey, gm);
			} 
			else 
			{
				addKey(gm, key);
			}
			
			// Add an incoming reference to resolve for the given key.
			gm = (ArrayList)rm.unresolvedGroupReferences.get(key);
			if(gm == null) 
			{
				gm = new ArrayList();
				gm.add(this.entityKey);
				rm.unresolvedGroupReferences.put(key, gm);
			} 
			else 
			{
				addKey(gm, this.entityKey);
			}
		}
		
		return;
	}
	
	
	/**
	 * Removes only the first equal element; one removal is enough because addKey keeps the lists
	 * duplicate-free.
	 */
	static void removeKey(final ArrayList list, final Object key) 
	{
		for(int i = 0; i < list.size(); i++) 
		{
			final Object key_j = list.get(i);
			if(key_j.equals(key)) 
			{
				list.remove(i);
				return;
			}
		}
	}
	
	
	/**
	 * Called once member group key is found: this group stops waiting on key but inherits key's
	 * own unresolved members and registers as a referencer of each. Returns true when nothing is
	 * left unresolved. Example: if key still waits on C, this group's list gains C, C's
	 * referencers gain this group, and the result is false.
	 */
	boolean updateDependencies(final AdapterServiceResourceGroup grp, 
								final ResourceKey key) 
	{
        final RmResourceMapping rm = ResourceManagerFacade.getRmResourceMapping();
		synchronized(rm) 
		{
			// Remove reference on key for current group.
			ArrayList grpRef = (ArrayList)rm.unresolvedGroupReferences.get(key);
			if(grpRef != null) 
			{
				removeKey(grpRef, this.entityKey);
				if(grpRef.size() == 0) 
				{
					rm.unresolvedGroupReferences.remove(key);
				}
			}
			
			// Remove key from current group's list.
			ArrayList myRef = (ArrayList)rm.unresolvedGroupMembers.get(this.entityKey);
			if(myRef != null) 
			{
				removeKey(myRef, key);
			}
			
			// Add grp's references to current group, and add current
			// group as a referencing group for all grp's referencers.
			ArrayList gm = (ArrayList)rm.unresolvedGroupMembers.get(key);
			if(gm != null) 
			{
				if(myRef == null) 
				{
					// A copy, so later edits to either group's list leave the other unchanged.
					myRef = (ArrayList)gm.clone();
					rm.unresolvedGroupMembers.put(this.entityKey, myRef);
				} 
				else if(myRef.size() == 0) 
				{
					myRef.addAll(gm);
				} 
				else 
				{
					for(int i = 0; i < gm.size(); i++) 
					{
						addKey(myRef, gm.get(i));
					}
				}
				
				// Register the current group as a referencer of each of grp's unresolved members.
				for(int i = 0; i < gm.size(); i++) 
				{
					final ArrayList ar = (ArrayList)rm.unresolvedGroupReferences.get(gm.get(i));
					if(ar == null) 
					{
						// Every unresolved member must have a referencer list, since
						// addUnresolvedGroup always creates both.
						throw new IllegalStateException("Reference structure is broken");
					}
					addKey(ar, this.entityKey);
				}
				
				return false;
			} 
			else if(myRef != null) 
			{
				if(myRef.size() == 0) 
				{
					// Empty lists are removed, so a missing entry means this group has nothing
					// unresolved.
					rm.unresolvedGroupMembers.remove(this.entityKey);
					return true;
				} 
				else 
				{
					return false;
				}
			}
			
			return true;
		}
	}


	/**
	 * Taking this group's referencer entry out first means each waiting group is handled once.
	 * Each waiting group gets this group's current contents, and a group discriminator is
	 * registered only for resources newly added to its set. Each waiting group then drops this key
	 * from its unresolved list, and the list is removed once empty.
	 */
	void updateReferences() 
	{
		final RmResourceMapping rm = ResourceManagerFacade.getRmResourceMapping();
		synchronized(rm) 
		{
			// Groups that were waiting for this group to be resolved.
			final ArrayList myRef = (ArrayList)rm.unresolvedGroupReferences.remove(this.entityKey);
			if(myRef == null) 
			{
				return;
			}
			
			for(int i = 0; i < myRef.size(); i++) 
			{
				final ResourceKey key = (ResourceKey)myRef.get(i);
				AdapterServiceResourceGroup g = rm.findServiceGroup(key);
				if(g == null) 
				{
					throw new IllegalStateException((new StringBuffer()).append("Lost group: ").append(key).toString());
				}
				for (Iterator it = getContents().iterator(); it.hasNext(); ) 
				{
					Resource res = (Resource) it.next();
					if(g.resourceGroupContent.add(res)) 
					{
						rm.addGroupDiscriminator(res, g);
					}
				}
				
				// Remove the reference from 'g' to current object.
				final ArrayList unref = (ArrayList)rm.unresolvedGroupMembers.get(key);
				if(unref == null) 
				{
					throw new IllegalStateException((new StringBuffer()).append("Lost unresolved reflist: ").append(key).toString());
				}
				else 
				{
					removeKey(unref, this.entityKey);
					
					if(unref.size() == 0) 
					{
						rm.unresolvedGroupMembers.remove(key);
					}
				}
			}
		}
	}



	/**
	 * Group form of wrap: aliases are not read. Name, tags, GI and time zone are set as for a
	 * resource, then members are resolved, and the type is looked up last.
	 */
	protected void wrap(final boolean initial) throws OMIllegalStateException 
	{
		final ResourceGroupValue resourceValue = (ResourceGroupValue) ((super.rmValue != null) ? super.rmValue : (ResourceValue) super.entityValue);
		
		this.name = resourceValue.getUserLabel();
				
		if ((this.name == null) || (this.name.length() == 0)) 
		{
			throw new OMIllegalStateException("Resource Group name is empty");
		}
		
		final EntityKey rtKey = resourceValue.getResourceTypeKey();
		
		List tagList = resourceValue.getInstantiationTags();
		if (tagList == null) 
		{
			tagList = Collections.EMPTY_LIST;
		}
		
		this.tags = TagReference.getDefault().createTags(tagList);
		this.gi = resourceValue.getGI();

		super.resolveTimezone(resourceValue, initial);
		
		try
		{
			// With a resource-manager value, members are read when it lists any; otherwise only
			// when RESOURCES is populated on the cached entity value.
			if ((super.rmValue != null) ? (resourceValue.getResources() != null) : super.entityValue.isPopulated("RESOURCES")) 
			{
				final List resources = resourceValue.getResources();

				final RmResourceMapping rm = ResourceManagerFacade.getRmResourceMapping();
				
				final int size = resources.size();
				// With no members the previous content set is kept, but updateReferences below
				// still runs.
				if (size > 0) 
				{
					this.resourceGroupContent = new HashSet();
					
					for (int i = 0; i < size; i++) 
					{
					    // The RM's (031) groups list their members by resource key (Integer).
					    final Object member = resources.get(i);
					    // A member that is already a ResourceKey is used as is; any other member
					    // becomes a new key built from its string form.
					    final ResourceKey key = (member instanceof ResourceKey) ? (ResourceKey) member : new ResourceKey();
					    if (key != member)
					    {
					        key.setPrimaryKey(String.valueOf(member));
					    }
					    
						Resource resource = rm.findServiceResource(key);
						
						// If we found this resource add it to the current
						// group. Else this should be a group.
						if (resource != null) 
						{
							this.resourceGroupContent.add(resource);
						} 
						else 
						{
							// The same key is retyped as a group key before the group lookup.
							key.setEntityType("RESOURCEGROUP");
							
							final AdapterServiceResourceGroup grp = rm.findServiceGroup(key);
							if (grp == null) 
							{
								// Not resolved yet! We don't have this group
								// yet, add the reference to be resolved later.
								addUnresolvedGroup(key);
							} 
							else 
							{
								// Add all of the sub-group's resources to the current group.
								this.resourceGroupContent.addAll(grp.getContents());
								// After copying the sub-group's present contents, this group
								// inherits whatever that sub-group is still waiting on.
								updateDependencies(grp, key);
							}			
						}
					}
				}
				// Runs after this group's contents are built, so waiting groups receive the full
				// set.
				updateReferences();
			}		
		} 
		catch (OMIllegalArgumentException ex) 
		{
			throw new IllegalArgumentException(ex.getMessage());	
		}

		try
		{
			this.type = ResourceManagerFacade.getInstance().getResourceType(rtKey);
		} 
		catch(ObjectNotFoundException ex) 
		{
			throw new OMIllegalStateException((new StringBuffer()).append("Missing ResourceType: ")
			.append(rtKey.getPrimaryKey()).toString());
		} 
		catch(Exception ex) 
		{
			// Unlike the resource's wrap, every other exception is converted here too.
			throw new OMIllegalStateException((new StringBuffer()).append("Could not resolve ResourceType").
			append(rtKey.getPrimaryKey()).toString());
		}		

		cleanupUnusedAttributes();
    }


    public boolean isAnonymous() 
	{
        // Always false for groups.
        return false;
    }


	public boolean isGroup() 
	{
		return true;
	}


    public Set getContents() 
	{
        // Never returns null; an unfilled group yields the immutable shared empty set.
        return (this.resourceGroupContent == null) ? Collections.EMPTY_SET : this.resourceGroupContent;
    }


    public final String toString() 
	{
		final StringBuffer buffer = new StringBuffer("AdapterResourceGroup[");

		buffer.append("Name=");
		buffer.append(getName());

		buffer.append(", PrimaryKey=");
		buffer.append(super.getEntityKey());

		buffer.append(", ResourceType=");
		buffer.append(getResourceType().getName());

		buffer.append(", Discriminators={");
		int i = 0;
		Object[] discriminators = getDiscriminators();
		for (i = 0; i < discriminators.length; i++) 
		{
			buffer.append(discriminators[i]);

			if (i < discriminators.length - 1)
			{
				buffer.append(", ");
			}
		}
		buffer.append("}]");

		return buffer.toString();
    }


    /**
     * Unlike a resource, the slots after "name|type" hold the member Resource objects themselves,
     * in set iteration order, giving members + 2 slots.
     */
    public final Object[] getDiscriminators() 
	{
        final int resourceGroupContentSize = (this.resourceGroupContent == null) ? 0 : this.resourceGroupContent.size();

        final Object[] keys = new Object[2 + resourceGroupContentSize];
        if (getResourceType() == null) 
		{
            return keys;
        }
        keys[0] = ((OMCacheable)getResourceType()).getEntityKey();
        keys[1] = formatNameTypeDiscriminator(getName(), getResourceType().getName());
        if (this.resourceGroupContent == null) 
		{
            return keys;
        }
        
		final Iterator iter = this.resourceGroupContent.iterator();
		for (int i = 0; i < resourceGroupContentSize; i++) 
		{
            final Resource resource = (Resource) iter.next();
            keys[i + 2] = resource;
        }
        
		return keys;
    }
	
	
	/**
	 * Same "name|type" format as the alias discriminator.
	 */
	public final static String formatNameTypeDiscriminator(final String name, final String resourceTypeName) 
	{
        return AdapterServiceResource.formatAliasDiscriminator(name, resourceTypeName);
    }


    public void update(final EntityValue resourceValue) throws OMIllegalStateException 
	{
		super.update(resourceValue);
        try
        {
		    // After the rewrap, the filter manager is told about the changed group; any failure
		    // there becomes IllegalArgumentException with only its message.
		    ServiceResourceFilterManager.updateGroup(this);
        }
        catch(Exception ex)
        {
    		throw new IllegalArgumentException(ex.getMessage());
        }
	}
	
}
