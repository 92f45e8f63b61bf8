package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.slm.sla.common.spi.util.clause.RollupLevelUtil;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * An element of a clause, made of one or more resources (several for composite
 * resources), possibly with sub-elements.
 */
public class ClauseElement implements Compromisable {

	private static final long serialVersionUID = 7098982074971511389L;

	/**
	 * A composite resource type is expected to have four base types; this constant is not used in
	 * the code shown.
	 */
	public static final int COMPOSITE_RT_LENGTH = 4;

	/**
	 * The maximum length for a resource name.
	 */
	public static final int MAX_RESNAME_LEN;

	/**
	 * The maximum length for a role name.
	 * 
	 * @see #setRole(String)
	 */
	public static final int MAX_ROLE_LEN;

	private static final List<ClauseElement> EMPTY_LIST;

	static {
		MAX_RESNAME_LEN = 128;
		MAX_ROLE_LEN = 128;

		// A shared immutable empty list, so getSubElements never returns null and nothing can be
		// added through it.
		EMPTY_LIST = Collections.emptyList();
	}

	private SlaResource[] resources;

	/**
	 * The role of the particular clause element.
	 * 
	 * @see #getRole()
	 * @see #setRole(String)
	 */
	private String role;

	/**
	 * The possible state of a resource that this clause element cares about.
	 */
	private State state;

	/**
	 * The id of this element, -1 if not set.
	 */
	private long id;

	private int compromised;

	private List<ClauseElement> subElements;
	private Compromisable compromisable;

	// The rollup level of the element
	private RollupLevel rollupLevel;

	// The older form the editing screens use: a named resource of a type, of kind 1 (group
	// instances), 2 (variable), 3 (resource) or 4 (group as resource); unset, they come from the
	// first resource and the owning clause.
	protected int elementType;
	protected Object clauseID;
	private Clause parent;
	private String resourceName;
	private String resourceType;

	public ClauseElement() {
		resources = null;
		role = null;
		state = null;
		id = -1;
		compromised = 0;
		subElements = null;
		compromisable = null;
		rollupLevel = null;
	}

	/**
	 * Deep copies the resources, the rollup level and the sub-elements. The id, role, state,
	 * compromised bits and owner are not copied, so the copy has no id.
	 */
	public ClauseElement(ClauseElement that) {
		this();

		if (that.resources != null) {
			int sz = that.resources.length;
			resources = new SlaResource[sz];
			for (int i = 0; i < sz; i++) {
				resources[i] = new SlaResource(that.resources[i]);
			}
		}

		setRollupLevel(that.getRollupLevel());

		if (that.subElements != null) {
			subElements = new ArrayList<ClauseElement>();
			for (ClauseElement sub : that.subElements) {
				add(new ClauseElement(sub));
			}
		}
	}

	public List<ClauseElement> getSubElements() {
		// Callers get the live list or the shared empty list; adding through the result fails when
		// there are no sub-elements yet.
		return subElements == null ? EMPTY_LIST : subElements;
	}

	public void add(ClauseElement element) {
		if (element == null)
			throw new IllegalArgumentException("Clause element is null");

		if (subElements == null)
			subElements = new ArrayList<ClauseElement>();
		subElements.add(element);
	}

	public void remove(ClauseElement element) {
		// Throws NullPointerException when no sub-element has ever been added.
		subElements.remove(element);
	}

	/**
	 * @param resources
	 *            The resources to set.
	 */

	public void setResources(SlaResource[] resources) {
		this.resources = resources;

	}

	public void setResource(int index, SlaResource resource) {
		resources[index] = resource;
	}

	public SlaResource[] getResources() {
		return resources;
	}

	/**
	 * @return the rollup level
	 */
	public RollupLevel getRollupLevel() {	
		return rollupLevel;
	}

	/**
	 * @param rollupLevel the rollup level to set
	 */
	public void setRollupLevel(RollupLevel rollupLevel) {
		this.rollupLevel = rollupLevel;
	}

	/**
	 * Equality and Comparison
	 */

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof ClauseElement)) {
			return false;
		}

		final ClauseElement that = (ClauseElement) o;

		// Only elements that both have an id can be equal, apart from the same instance. Elements
		// without an id equal nothing but themselves, even though all of them hash alike.
		if ((this.id != -1) && (that.id != -1)) {
			return this.id == that.id;
		} else if ((this.id != -1) && (that.id != -1)) {
			return true;
		}

		return false;
	}

	public int hashCode() {
		// Folds the 64-bit id into an int; every element without an id (-1) gets hash 0.
		return (int) (id ^ (id >>> 32));
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();

		buffer.append('[');
		buffer.append("resources=").append(resources == null ? null : Arrays.asList(resources));
		buffer.append(", role=").append(role);
		buffer.append(", rollupLevel=").append((rollupLevel == null? null : rollupLevel.getName()));
		buffer.append(']');

		return buffer.toString();
	}

	/**
	 * Persistence methods.
	 */

	/**
	 * @param in
	 * @param variables
	 * @param resourceTypeName
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	protected void readExternal(ObjectInput in, VariableResolver variables,
			String resourceTypeName) throws IOException, ClassNotFoundException {
		// The field order must match writeExternal. The id is assigned directly, bypassing the
		// set-once check in setId.
		id = in.readLong();

		int size = in.readInt();
		resources = new SlaResource[size];

		SlaResource r = null;
		for (int i = 0; i < size; i++) {
			r = new SlaResource();
			r.readExternal(in);
			if (r.isVariable())
				resources[i] = variables.getResourceVariable(r.getName());
			else
				resources[i] = r;
		}

		size = in.readInt();
		// A count of 0 reads back as null, the same as an element that had no sub-element list.
		if (size == 0) {
			subElements = null;
		} else {
			subElements = new ArrayList<ClauseElement>(size);

			for (int i = 0; i < size; i++) {
				ClauseElement sub = new ClauseElement();
				sub.readExternal(in, variables, resourceTypeName);

				subElements.add(sub);
			}
		}
		compromised = in.readInt();
		role = in.readUTF();

		// writeExternal writes null as an empty string, so an empty string is read back as null.
		if (role.length() == 0)
			role = null;

		boolean hasObject = in.readBoolean();
		if (hasObject) {
			state = new State();
			state.readExternal(in);
		}

		int rollupLevelId = in.readInt();
		// The resource type cache is started on first use; a failure is rethrown unchecked.
		if (RTCache.getInstance() == null) {
			try {
				RTCache.init();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

		// Id 0 marks a missing rollup level. In that case the level is worked out from the
		// resource type and the resources, and stays null if the type is not in the cache.
		if (rollupLevelId != 0) {
			this.rollupLevel = RTCache.getInstance().getRollupLevel(
					rollupLevelId);
		} else {
			// work out rollup level from the resources
			CachedResourceType rt = RTCache.getInstance().getResourceType(
					resourceTypeName);
			if (rt != null)

			{
				// for single resource element we know immediate parent.
				if (resources.length == 1) {
					// A single resource's rollup index picks the level directly from the type's
					// levels.
					rollupLevel = rt.getLevels()[resources[0].getRollupIndex()];
				} else // for composite resource
				{
					// For a composite, resource i is matched with base type i; the level ids of
					// all of them are combined into one level of the composite type.
					int[] lvlIds = new int[resources.length];
					for (int i = 0; i < resources.length; i++) {
						lvlIds[i] = rt.getBaseTypes()[i].getLevels()[resources[i]
								.getRollupIndex()].getId();
					}

					rollupLevel = RollupLevelUtil.getLevel(lvlIds,
							rt.getLevels());
				}

			}
		}
	}

	/**
	 * @param out
	 * @throws IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeLong(id);

		// resources must not be null here, or this throws NullPointerException.
		out.writeInt(resources.length);
		for (int i = 0; i < resources.length; i++) {
			resources[i].writeExternal(out);
		}

		out.writeInt(subElements == null ? 0 : subElements.size());

		if (subElements != null) {
			for (ClauseElement sub : subElements) {
				sub.writeExternal(out);
			}
		}

		out.writeInt(compromised);
		out.writeUTF(role == null ? "" : role);

		if (state == null) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			state.writeExternal(out);
		}

		if (rollupLevel == null) {
			out.writeInt(0);
		} else {
			out.writeInt(rollupLevel.getId());
		}

	}

	/**
	 * @return Returns the role.
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @return Returns the state.
	 */
	public State getState() {
		return state;
	}

	public void setCompromised(int entity) {
		compromised |= entity;
		compromisable.setCompromised(entity);
	}

	public void clearCompromised(int entityBit) {
		compromised &= ~entityBit;

		// The owner is told only when no bits remain here, unlike Clause, which always forwards.
		if (compromised == 0) {
			compromisable.clearCompromised(entityBit);
		}
	}

	public void clearCompromised() {
		compromised = 0;

	}

	public boolean isCompromised() {
		return compromised != 0;
	}

	public boolean isCompromised(int entityBit) {
		return (compromised & entityBit) == entityBit;
	}

	public int getCompromised() {
		return compromised;
	}

	public void setCompromisable(Compromisable compromisable) {
		this.compromisable = compromisable;
	}

	/**
	 * @param state
	 *            The state to set.
	 */
	public void setState(State state) {
		this.state = state;
	}

	/**
	 * @param role
	 *            The role to set.
	 */
	public void setRole(String role) {
		if (role != null && role.length() > MAX_ROLE_LEN) {
			throw new IllegalArgumentException(
					"The role exceeds the maximum number of characters allowed ("
							+ MAX_ROLE_LEN + ") " + role);
		}

		this.role = role;
	}

	/**
	 * Get the id of this element.
	 * 
	 * @return the id, -1 if not set.
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * The id can be set once. Setting the same value again is allowed; any other value after the
	 * first throws.
	 */
	public void setId(long id) {
		if (id == this.id) {
			return;
		}

		if (this.id != -1) {
			throw new IllegalStateException("id is already set: " + this.id);
		}

		this.id = id;
	}

	public long getPredecessorId() {
		return 0;
	}


	public int getElementType() {
		if (elementType != 0 || resources == null || resources.length == 0)
			return elementType;
		switch (resources[0].getType()) {
		case GROUPINSTANCES: return 1;
		case VARIABLE: return 2;
		case RESOURCE: return 3;
		default: return 4;
		}
	}

	public void setElementType(int elementType) {
		this.elementType = elementType;
	}

	public String getResourceName() {
		if (resourceName == null && resources != null && resources.length > 0)
			return resources[0].getName();
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceType() {
		if (resourceType == null && getParent() != null)
			return getParent().getResourceType();
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public Object getClauseID() {
		return clauseID;
	}

	public void setClauseID(Object clauseID) {
		this.clauseID = clauseID;
	}

	public Clause getParent() {
		if (parent == null && compromisable instanceof Clause)
			return (Clause) compromisable;
		return parent;
	}

	protected void setParent(Clause parent) {
		this.parent = parent;
	}

	/**
	 * Reads back what writeExternal wrote, for an element without variable resources.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		readExternal(in, null, getResourceType());
	}

	void appendXML(ProvisionableElement parent, String resourceType) throws SAXException {
		// Fails with NullPointerException if the cache has not been started; resource i takes its
		// name from base type i.
		CachedResourceType rt = RTCache.getInstance().getResourceType(resourceType);
		ProvisionableElement thisElement = parent.startElement("clauseElement");
		if (resources != null) {
			for (int i =0; i<resources.length; i++) {
				SlaResource r = resources[i];
			    r.appendXML(thisElement,  rt.getBaseTypes()[i].getName());    
			}
			
		}
		thisElement.endElement();
		
		
	}

}
