package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.util.TagReference;

import java.util.Collections;
import java.util.Set;

/**
	An anonymous resource: by its nature, this resource
	cannot be re-referenced to, it is tied to the specific instance.
	Any further references only own this instance, it is not
	"Manageable" in any way<BR>
	Anonymous resources responds to a specific type of
	CS resource, for which no element could be found in
	Object Manager
*/

public final class TransientResource implements Resource {
	
	private final ResourceType type;
	private final String name;
	
	static final Tags EMPTY_TAGS = (new TagReference()).createTags(Collections.EMPTY_LIST);
	
	/**
	 * Name and type must not be null, since equals and hashCode use both.
	 */
	public TransientResource(String name, ResourceType type) {
		this.type = type;
		this.name = name;
	}
	

	public Set getContents() {
		throw new UnsupportedOperationException("Not a group");
	}
	
	public String getGI() {
		return null;
	}
	
	public ResourceKey getResourceOMKey() {
		return null;
	}
	
	public ResourceType getResourceType() {
		return type;
	}
	
	
	public boolean isAnonymous() {
		return true;
	}
	
	public boolean isGroup() {
		return false;
	}
	
	public boolean isTransient() {
		return true;
	}


	public String getName() {
		return name;
	}

	public Tags getTags() {
		return EMPTY_TAGS;
	}
	
	public Long getGIId() {
		return null;
	}
        /**
         * Two transient resources are equal when their name and type match, so separate instances
         * created for the same alias stand for one resource in sets.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if ((null != obj) && (obj instanceof TransientResource)) {
                TransientResource tr = (TransientResource) obj;
                return name.equals(tr.name) && type.equals(tr.type);
            } else {
                return false;
            }
        }


        /**
         * Uses the same fields as equals, which keeps hashing consistent with equality.
         */
        public int hashCode() {
            return name.hashCode() + type.hashCode();
        }


	public TimeZone getEffectiveTimezone(long time) {
		return null;
	}

	public TimeZone getTimezone() {
		return null;
	}
}
