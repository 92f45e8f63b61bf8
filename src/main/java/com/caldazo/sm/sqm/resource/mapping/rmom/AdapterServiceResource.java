/*
 * Wraps a resource-manager value, or a bare name and type, as a cacheable Resource. The
 * value-based constructor and update both call wrap, which copies the user label, aliases, tags,
 * GI context and time zone into fields and looks up the resource type through
 * ResourceManagerFacade. They then call computeHashCode, so hashing and equality rest on the type
 * name and name that wrap just set. getDiscriminators builds this resource's lookup keys: the
 * resource type's entity key, then name|type and alias|type strings made by
 * formatAliasDiscriminator in a per-thread char buffer. The effective time zone comes from
 * TimeZoneSelectionAlgorithm and is recomputed once per distinct batch value given to
 * getEffectiveTimezone.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.cache.OMBaseCacheable;
import com.caldazo.om.support.cache.OMCacheable;
import com.caldazo.om.support.common.EntityKeyBase;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.gi.GICache;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.Updatable;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelectionAlgorithm;
import com.caldazo.sm.sqm.util.TagReference;
import com.caldazo.sqm.gi.service.spi.transfer.GI;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A resource mirror managed by an AdapterService
 *
 */
public class AdapterServiceResource extends OMBaseCacheable 
					implements Resource, Updatable
{

    /**
     * Capacity of each per-thread char buffer; an alias or name plus the separator plus the type
     * name longer than this makes formatAliasDiscriminator throw an Error.
     */
    private static final int MAX_NAME_TYPE_DISCRIMINATOR_LG = 2048;
	/**
	 * Holds one char[] per thread, created lazily by getCharBuffer, so formatAliasDiscriminator
	 * reuses a scratch array instead of allocating one per call, and no two threads share it.
	 */
	private static final ThreadLocal charBufferList = new ThreadLocal();

    /**
     * Rows read as PersistentContent by their ALIAS attribute in getDiscriminators; null until
     * wrap finds aliases.
     */
    private List aliases = null;
    /**
     * True only after the name-and-type constructors; wrap always resets it to false.
     */
    private boolean anonymous = false;
    protected String name = null;
    protected ResourceType type = null;
    /**
     * Cached result for hashCode, so computeHashCode must run again whenever name or type change.
     */
    protected int objectHashCode = 0;
	/**
	 * Returned by getResourceOMKey; it is the entity key itself unless the four-argument
	 * constructor supplies another key.
	 */
	protected EntityKey persistenceKey = null;
    protected Set resourceGroupContent = null;
    protected Tags tags = null;
    protected String gi = null;
	protected TimeZone timezone = null;
	protected TimeZone effectiveTimezone = null;
	/**
	 * Batch value last passed to getEffectiveTimezone; it starts at zero, so a first call with
	 * zero keeps the zone that resolveTimezone deduced.
	 */
	protected long lastBatch = 0;
	/**
	 * When set, wrap reads from this value instead of the cached entity value.
	 */
	protected ResourceValue rmValue = null;

    public AdapterServiceResource(final ResourceValue resourceValue) throws OMIllegalStateException 
	{
        super();
		// The RM's (031) resource values are no om entity values: they are keyed by their RM
		// resource key (as a String, as the KQIs keep their resource keys).
		this.rmValue = resourceValue;
		final ResourceKey key = new ResourceKey();
		try
		{
			key.setPrimaryKey(String.valueOf(resourceValue.getResourceKey()));
		}
		catch(OMIllegalArgumentException ex)
		{
			// An OM argument failure becomes an unchecked IllegalArgumentException that keeps only
			// the message.
			throw new IllegalArgumentException(ex.getMessage());
		}
		super.entityKey = key;
		
		this.persistenceKey = super.entityKey;
		
        // wrap must come before computeHashCode, which needs the name and type that wrap sets.
        wrap(true);
        computeHashCode();
    }


    public AdapterServiceResource(final String name, final ResourceType type) 
					 throws OMIllegalStateException 
	{
		try 
		{
			EntityKey key = new EntityKeyBase();
			key.setEntityType("RESOURCES");
			// For type name "Router" and name "r1" the primary key is "Router|r1".
			key.setPrimaryKey((new StringBuffer()).append(type.getName()).append("|").append(name).toString());
			key.setServerDN("localadapter");
			
			super.entityKey = key;
			
			this.name = name;
			this.type = type;
			// No value is wrapped here, so aliases, tags, GI and time zones stay null and the type
			// comes straight from the caller.
			this.anonymous = true;

			this.persistenceKey = super.entityKey;
			
		} 
		catch(OMIllegalArgumentException ex)
		{
			throw new IllegalArgumentException(ex.getMessage());
		}
        computeHashCode();
    }


    public AdapterServiceResource(final String name, final ResourceType type, final EntityKey persistKey, 
									final boolean isAnonymous) 
					 throws OMIllegalStateException 
	{
        this(name, type);
		// Overrides the key and the anonymous flag that this(name, type) has just set.
		this.persistenceKey = persistKey;
		this.anonymous = isAnonymous;
    }
	
	
	/**
	 * @see Updatable#update(com.caldazo.om.common.EntityValue)
	 */
	public void update(final EntityValue resourceValue) throws OMIllegalStateException
	{
		// The RM's (031) events carry the new value in a ResourceEntityValue; the key stays.
		this.rmValue = (ResourceValue) ((ResourceEntityValue) resourceValue).getResource();
		// Rewraps without the initial flag, then rehashes because the new value may carry a
		// different name or type; a value that is not a ResourceEntityValue fails earlier with
		// ClassCastException.
		wrap();
		computeHashCode();
	}


    public boolean equals(final Object obj) 
	{
		if (obj == this)
		{
			return true;
		}
        
        if ((null != obj) && (obj instanceof AdapterServiceResource)) 
		{
            final AdapterServiceResource other = (AdapterServiceResource) obj;
            // Equal only when both type names and both names are non-null and match exactly; the
            // same hash string type|name is used by computeHashCode, so equal resources hash
            // alike.
            if ((other.type.getName() != null ) && 
               (this.type.getName() != null ) && 
                (this.type.getName().compareTo(other.type.getName()) == 0) && 
                (other.name != null ) && 
                (this.name != null ) && 
                (this.name.compareTo(other.name) == 0)) 
			{
				return true;
            } 
			else 
			{
				return false;
            }
        } 
		else 
		{
            return false;
        }
    }


    public final int hashCode()
	{
        return this.objectHashCode;
    }


    /**
     * With a type name and a name, hashes "type|name", for example "Router|r1"; otherwise falls
     * back to the superclass hash.
     */
    void computeHashCode() 
	{
        if ((this.type != null) && (this.type.getName() != null) && (this.name != null)) 
		{
            final String result = (new StringBuffer()).append(this.type.getName()).append("|").append(this.name).toString();
            this.objectHashCode = result.hashCode();
        } 
		else 
		{
            this.objectHashCode = super.hashCode();
        }		
    }
	
	
	protected void wrap() throws OMIllegalStateException
	{
		wrap(false);
	}


    protected void wrap(final boolean initial) throws OMIllegalStateException 
	{
		// Without a resource-manager value, the cached entity value must itself be a
		// ResourceValue.
		final ResourceValue resourceValue = (this.rmValue != null) ? this.rmValue : (ResourceValue) super.entityValue;

		try
		{
			// Aliases are only replaced when a source has them; with no resource-manager value and
			// ALIASES unpopulated, the previous aliases stay.
			if (this.rmValue != null)
			{
				this.aliases = this.rmValue.getAliases();
			}
			else if (super.entityValue.isPopulated("ALIASES"))
			{
				this.aliases = ((ResourceValue)this.entityValue).getAliases();
			}
		} 
		catch (OMIllegalArgumentException ex) 
		{
			throw new IllegalArgumentException(ex.getMessage());
		}
		
		this.name = resourceValue.getUserLabel();
				
		// An empty or missing label aborts here, after the aliases were replaced but before tags,
		// GI, time zone and type are updated.
		if ((this.name == null) || (this.name.length() == 0)) 
		{
			throw new OMIllegalStateException("Resource name is empty");
		}

		this.anonymous = false;
		
		List tagList = resourceValue.getInstantiationTags();
		if (tagList == null)
		{
			// Swapped for an empty list so createTags always gets a list.
			tagList = Collections.EMPTY_LIST;
		}
		
		this.tags = TagReference.getDefault().createTags(tagList);

		this.gi = resourceValue.getGI();

		// Runs before the type lookup below, so deduceTimeZone sees the type from before this
		// wrap, which is null on the first wrap.
		resolveTimezone(resourceValue, initial);

		final EntityKey rtKey = resourceValue.getResourceTypeKey();
		try
		{
			final ResourceManagerFacade facade = ResourceManagerFacade.getInstance();
			this.type = facade.getResourceType(rtKey);
		} 
		catch(ObjectNotFoundException ex) 
		{
			// Both lookup failures surface as OMIllegalStateException carrying the type key's
			// primary key.
			throw new OMIllegalStateException((new StringBuffer()).append("Missing ResourceType: ")
			.append(rtKey.getPrimaryKey()).toString());
		} 
		catch(AdapterException ex) 
		{
			throw new OMIllegalStateException((new StringBuffer()).append("Could not resolve ResourceType").
			append(rtKey.getPrimaryKey()).toString());
		}
		
		// Runs last, after every field has been copied from the value.
		cleanupUnusedAttributes();
    }
	
	
	/**
	 * Unpopulates a fixed set of attributes on the cached entity value; it does nothing when there
	 * is none, and any failure becomes an unchecked RuntimeException with only the message.
	 */
	protected final void cleanupUnusedAttributes()
	{
		if (super.entityValue == null)
		{
			return;
		}
		String[] attrsToRemove = 
		{ 
			"PKUID", "USERLABEL", "DESCRIPTION", "CREATOR",
			"CREATIONDATE", "RESOURCETYPEID", "ISGROUP", "DELETED", "RESOURCETYPE"
		};

		try
		{
			for(int i = 0, nbAttrsToRemove = attrsToRemove.length; i < nbAttrsToRemove; i++)
			{
				super.entityValue.unpopulateAttribute(attrsToRemove[i]);
			}
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
	}


    /**
	 * Gets the resource's name.
	 *
	 */
    public final String getName() 
	{
        return this.name;
    }


    /**
	 * Gets the resource's type.
	 *
	 */
    public final ResourceType getResourceType() 
	{
        return this.type;
    }


	/**
	 * Gets the resource's GI context.
	 *
	 */
    public final String getGI() 
	{
		return this.gi;
    }
    

    /**
	 * Tells whether the resource is anonymous.
	 *
	 */
    public boolean isAnonymous() 
	{
        return this.anonymous;
    }


	/**
	 * Tells whether this is a transient object.
	 *
	 */
    public final boolean isTransient() 
	{
        return false;
    }


	public boolean isGroup() 
	{
		return false;
	}


    public Set getContents() 
	{
        throw new UnsupportedOperationException("Not a group");
    }


	public final ResourceKey getResourceOMKey()
	{
		// The persistence key must be a ResourceKey for this cast to succeed.
		return (ResourceKey)this.persistenceKey;
	}


	public final EntityValue getEntityValue() throws OMIllegalStateException
	{
		return super.entityValue;
	}


	public final ResourceKey getResourceKey()
	{
		return (ResourceKey)super.entityKey;
	}


    /**
     * Returns aliasCount + 2 slots: the type's entity key, "name|type", then one "alias|type" per
     * alias in list order. Example: name "r1", type "Router", alias "a" gives {typeKey,
     * "r1|Router", "a|Router"}. With no type, every slot stays null.
     */
    public Object[] getDiscriminators() 
	{

        final int aliasSize = (this.aliases == null) ? 0 : this.aliases.size();
        
        
        final Object[] keys = new Object[aliasSize + 2];
        if (getResourceType() == null) 
		{
            return keys;
        }
        // The resource type must also be an OMCacheable for this cast.
        keys[0] = ((OMCacheable)getResourceType()).getEntityKey();
        keys[1] = AdapterServiceResource.formatAliasDiscriminator(getName(), getResourceType().getName());
        String key;
		PersistentContent alias;
		for (int i = 0; i < aliasSize; i++) 
		{
            alias = (PersistentContent) this.aliases.get(i);
            key = AdapterServiceResource.formatAliasDiscriminator((String) alias.get("ALIAS"), getResourceType().getName());            
            keys[2 + i] = key;
        }
        return keys;
		
    }
	
	
    /**
     * Joins alias, '|' and type name; a null part adds nothing, so (null, "Router") gives
     * "|Router". Example: ("r1", "Router") gives length 2 + 1 + 6 = 9.
     */
    public final static String formatAliasDiscriminator(final String aliasName, final String resourceTypeName) 
	{

        int aliasLg = 0;
        int resTypeLg = 0;
        
        if (aliasName != null) 
		{
            aliasLg = aliasName.length();
        }
        
        if (resourceTypeName != null) 
		{
            resTypeLg = resourceTypeName.length();
        }
        
        final int totalLg = aliasLg + 1 + resTypeLg;
        
        // A total of exactly 2048 still fits the buffer; anything longer raises an Error rather
        // than an exception.
        if (totalLg > MAX_NAME_TYPE_DISCRIMINATOR_LG) 
		{
            throw new Error("Resource Name + Resource Type length exceeded MAX_KPI_STRING_LG:"
                                + totalLg + ", please contact support.");
        }
        
        final char[] tmpBuffer = AdapterServiceResource.getCharBuffer();
        
        if (aliasName != null) 
		{
            aliasName.getChars(0, aliasLg, tmpBuffer, 0);
        }
		
        tmpBuffer[aliasLg] = '|';
        
        if (resourceTypeName != null) 
		{
            resourceTypeName.getChars(0, resTypeLg, tmpBuffer, aliasLg + 1);
        }
        
        // The buffer is reused per thread, so only the first totalLg chars written by this call
        // are copied into the result.
        return new String(tmpBuffer, 0, totalLg);
    }
	
	
    public final static EntityKey formatRTDiscriminator(final ResourceType resourceType) 
	{
        // Only an AdapterServiceResourceType is accepted; any other ResourceType fails with
        // ClassCastException.
        final AdapterServiceResourceType type = (AdapterServiceResourceType) resourceType;
        return type.getEntityKey();
    }


    public String toString() 
	{
		final StringBuffer buffer = new StringBuffer("AdapterServiceResource[");
		
		buffer.append("Name=");
		buffer.append(getName());
		
		buffer.append(", EntityKey=");
		buffer.append(super.getEntityKey());
		
		buffer.append(", ResourceType=");
		// Expects the resource type to be set.
		buffer.append(getResourceType().getName());
		
		buffer.append(", Anonymous=");
		buffer.append(isAnonymous());
		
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


	public final Tags getTags()
	{
		return this.tags;
	}	


	/**
	 * Allocates a 2048-char array the first time a thread asks and returns the same array
	 * afterwards; a caller must finish with it before the next call on that thread.
	 */
	protected final static char[] getCharBuffer()
	{
		char[] array = (char[])charBufferList.get();
		if (array == null)
		{
			array = new char[MAX_NAME_TYPE_DISCRIMINATOR_LG];
			charBufferList.set(array);
		}
		return array;
	}
	
	
	/**
	 * Returns null when there is no GI context or when GICache has no entry for it; otherwise
	 * returns that entry's ID.
	 */
	public Long getGIId() 
	{
		final String context = getGI();
		if (context == null) 
		{
			return null;
		}
		
		final GICache giCache = GICache.getInstance();
		final GI gi = giCache.getGI(context);
		if (gi != null) 
		{
			return gi.getID();
		}
		
		return null;
	}	


	/**
	 * Without a selection algorithm, both zones stay unchanged. No timezone id gives a null zone,
	 * and an id unknown to the selectable lookup also ends as null. TimeZoneManagementException
	 * becomes IllegalStateException.
	 */
	protected void resolveTimezone(final ResourceValue resourceValue, boolean initial)
	{
		TimeZoneSelectionAlgorithm alg = TimeZoneSelectionAlgorithm.getInstance();
		if(alg == null)
		{
			return;
		}

		try
		{
			TimeZone newTZ = null;

			final Integer tzi = resourceValue.getTimezone();
			if(tzi != null)
			{
				final TimeZoneLookup tzLookup = TimeZoneLookup.getInstance();
				newTZ = tzLookup.getSelectableTimeZoneByID(tzi);
				if(newTZ == null)
				{
					// Thrown only to reach the catch below, which clears the zone instead of
					// failing the wrap.
					throw new OMIllegalStateException((new StringBuffer()).append("Invalid timezone ").append(tzi).toString());
				}
			}
			this.timezone = newTZ; // Might be null
		}
		catch(OMIllegalStateException ex)
		{
			this.timezone = null;
		}
		catch(TimeZoneManagementException tex)
		{
			throw new IllegalStateException(tex.getMessage());
		}
		finally
		{
			// Runs even after a failed lookup, so the effective zone is deduced from the timezone
			// field as it now stands.
			this.effectiveTimezone = alg.deduceTimeZone(this);
		}
	}


	/**
	 * Recomputes only when d differs from the last batch value; the deduced zone is then asked for
	 * its zone at d, and repeated calls with the same d reuse the cached result.
	 */
	public TimeZone getEffectiveTimezone(long d)
	{
		if(d != lastBatch)
		{
			// Recorded before the algorithm check, so when no algorithm exists the old effective
			// zone is kept for this batch.
			lastBatch = d;
			final TimeZoneSelectionAlgorithm alg = TimeZoneSelectionAlgorithm.getInstance();
			if(alg != null)
			{
				final TimeZone tz = alg.deduceTimeZone(this);
				this.effectiveTimezone = tz.getTimeZone(d);
			}
		}

		return this.effectiveTimezone;
	}


	public TimeZone getTimezone()
	{
		return this.timezone;
	}
	
}
