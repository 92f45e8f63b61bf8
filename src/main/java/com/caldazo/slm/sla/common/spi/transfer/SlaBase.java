/*
 * SlaBase is the common base for SLA entities. It holds three optional parts (info, definition and
 * default schedule) and which of them exist is set by the SlaView. Each accessor passes the view
 * the part it touches before using that part. Serialization writes only the parts the view
 * contains, and deepCopy copies an SLA by writing it out and reading it back. The class also keeps
 * a compromised bit set, a write-once id and an edition scope, and provides helpers that emit the
 * common XML attributes and the threshold, schedule and clause sections.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.util.DateFormatHelper;
import com.caldazo.service.category.spi.transfer.Categorizable;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityKeyFactory;
import com.caldazo.service.transfer.GenericEntityValue;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupInstancesNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceListNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public abstract class SlaBase extends GenericEntityValue implements ClauseFactory, Categorizable, Compromisable, Provisionable {

	private static final long serialVersionUID = 6555328744554946858L;

	protected ScheduleList defaultSchedule = null;

	protected SlaDefinition definition = null;

	protected Info info = null;

	protected SlaView view = null;

	/**
	 * -1 means unassigned; equality and hashing switch from info to the id once it is set.
	 */
	protected long id = -1;

	/**
	 * Bit set of compromised entities: setCompromised ORs bits in, and the clearCompromised
	 * methods take them out.
	 */
	private int compromised = 0;

	/**
	 * Never null: the setter turns null into FULL_ACCESS.
	 */
	protected SlaEditionScope slaEditionScope = SlaEditionScope.FULL_ACCESS; 
	
	private String packageName = null;
	
	/**
	 * Every instance gets a fresh entity key from the factory.
	 */
	public SlaBase(EntityKeyFactory factory) {
		this.setEntityKey(factory.makeEntityKey());
	}

	public SlaBase(SlaView view, EntityKeyFactory factory) {
		this(factory);
		setView(view);
	}

	/**
	 * The copy gets its own id slot (-1), a compromised set of 0 and the default scope. Its
	 * schedule, definition and info are built from the source, and the definition is bound to this
	 * new SLA.
	 */
	public SlaBase(SlaBase copy, EntityKeyFactory factory) {
		this(factory);
		// view parts: 1 = info, 2 = definition, 4 = schedule
		this.view = new SlaView(7);

		this.defaultSchedule = new ScheduleList(copy.getScheduleList());
		this.definition = new SlaDefinition(copy.getSlaDefinition(), this);
		this.info = copyInfo(copy.getInfo());
		this.packageName = copy.getPackageName();
	}

	/**
	 * After the merge, the compromised bits, scope and info are carried over only when the clone's
	 * view includes info. The clone then shares the same Info object.
	 */
	protected void makeView(SlaBase clone) {
		clone.merge(this);
		if (clone.view.containsView(1)) {
			clone.compromised = this.compromised;
			clone.slaEditionScope = this.slaEditionScope;
			clone.info = this.info;
		}
	}

	/**
	 * Serializes this SLA to bytes and reads them into a new instance of the same runtime class,
	 * which needs a no-argument constructor. Only the parts present in the view are carried over.
	 * Any failure is wrapped in an Error.
	 */
	public SlaBase deepCopy() {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutput objectOut = new ObjectOutputStream(byteOut);
			this.writeExternal(objectOut);
			objectOut.flush();
			byte[] bytes = byteOut.toByteArray();
			objectOut.close();
			byteOut.close();

			SlaBase copy = this.getClass().newInstance();
			ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
			ObjectInput objectIn = new ObjectInputStream(byteIn);
			copy.readExternal(objectIn);
			objectIn.close();
			byteIn.close();
			return copy;
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SlaBase)) {
			return false;
		}
		return equals((SlaBase) o);
	}

	/**
	 * If either id is assigned, only the ids count: ids 7 and -1 compare unequal even when the
	 * info matches.
	 */
	public boolean equals(SlaBase that) {
		if (this == that) {
			return true;
		}
		// When either SLA has an assigned id, the ids decide. Otherwise info decides, and info must
		// be present in the view.
		if (this.id != -1 || that.id != -1) {
			return this.id == that.id;
		}
		return this.info.equals(that.info);
	}

	@Override
	public int hashCode() {
		if (this.id != -1) {
			// Folds the 64-bit id into an int by XOR-ing its high and low halves. This keeps
			// hashCode consistent with equals.
			return (int) (this.id ^ (this.id >>> 32));
		}
		return this.info.hashCode();
	}

	public final long getId() {
		return this.id;
	}

	/**
	 * Each accessor passes the view the bit of the part it uses, with the numbering given in the
	 * copy constructor.
	 */
	protected SlaDefinition getSlaDefinition() {
		this.view.accessView(2);
		return this.definition;
	}

	protected Info getInfo() {
		this.view.accessView(1);
		return this.info;
	}

	public void addClause(Clause clause) {
		this.view.accessView(2);
		// The clause gets this SLA as its Compromisable before it is stored.
		clause.setCompromisable(this);
		this.definition.addClause(clause);
	}

	public boolean containsClause(String name) {
		this.view.accessView(2);
		// True when the name is already used by a clause, that is, when it is not unique.
		return !this.definition.isUniqueClauseName(name);
	}

	public final List<Clause> getClauses() {
		this.view.accessView(2);
		return this.definition.getClauses();
	}

	public EntityKey getContainer() {
		this.view.accessView(1);
		return this.info.getContainer();
	}

	public Long getCreateTime() {
		this.view.accessView(1);
		return this.info.getCreateTime();
	}

	public final String getCreator() {
		this.view.accessView(1);
		return this.info.getCreator();
	}

	public String getDescription() {
		this.view.accessView(1);
		return this.info.getDescription();
	}

	public final String getModifier() {
		this.view.accessView(1);
		return this.info.getModifier();
	}

	public String getModifyReason() {
		this.view.accessView(1);
		return this.info.getModifyReason();
	}

	public Long getModifyTime() {
		this.view.accessView(1);
		return this.info.getModifyTime();
	}

	public String getName() {
		this.view.accessView(1);
		return this.info.getName();
	}

	public String getServiceName() {
		this.view.accessView(1);
		return this.info.getServiceName();
	}

	public void removeClause(Clause clause) {
		this.view.accessView(2);
		this.definition.removeClause(clause);
	}

	public SlaEditionScope getSlaEditionScope() {
		this.view.accessView(1);
		return this.slaEditionScope;
	}

	/**
	 * Unlike Rule.setId, setting the same id a second time also throws.
	 */
	public final void setId(long id) {
		if (this.id != -1) {
			throw new IllegalStateException("sla id already set: " + this.id);
		}
		this.id = id;
	}

	public void setSlaEditionScope(SlaEditionScope scope) {
		if (scope == null) {
			this.slaEditionScope = SlaEditionScope.FULL_ACCESS;
		} else {
			this.slaEditionScope = scope;
		}
	}
	
	public void setCreateTime(long createTime) {
		this.view.accessView(1);
		this.info.setCreateTime(createTime);
	}

	public void setCreator(String creator) {
		this.view.accessView(1);
		this.info.setCreator(creator);
	}

	public void setDescription(String description) {
		this.view.accessView(1);
		this.info.setDescription(description);
	}

	public void setModifier(String modifier) {
		this.view.accessView(1);
		this.info.setModifier(modifier);
	}

	public void setModifyReason(String reason) {
		this.view.accessView(1);
		this.info.setModifyReason(reason);
	}

	public void setModifyTime(long modifyTime) {
		this.view.accessView(1);
		this.info.setModifyTime(modifyTime);
	}

	public void setName(String name) {
		this.view.accessView(1);
		this.info.setName(name);
	}

	public void setServiceName(String serviceName) {
		this.view.accessView(1);
		this.info.setServiceName(serviceName);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("id=").append(this.id);
		buffer.append(", info=[").append(this.info).append(']');
		buffer.append(", definition=[").append(this.definition).append(']');
		return buffer.toString();
	}

	public void setContainer(EntityKey container) {
		this.view.accessView(1);
		// The container is stored as the info's category.
		info.setCategory(container);		
	}

	public void setSchedule(ScheduleList schedule) {
		this.view.accessView(4);
		this.defaultSchedule = schedule;
	}

	protected SlaView getView() {
		return this.view;
	}

	/**
	 * Creates an empty part for each part the view contains; parts outside the view keep whatever
	 * they held before.
	 */
	protected void setView(SlaView view) {
		this.view = view;
		if (this.view.containsInfo()) {
			this.info = makeInfo();
		}
		if (this.view.containsDefinition()) {
			this.definition = new SlaDefinition();
		}
		if (this.view.containsSchedule()) {
			this.defaultSchedule = new ScheduleList();
		}
	}

	/**
	 * Returns <code>true</code> if this SLA contains all the given view's
	 * components
	 * 
	 * @param aView
	 *            Check if the SLA's view contains this view
	 * @return <code>true</code> if this SLA contains all the given view's
	 *         components
	 */
	public boolean containsView(SlaView aView) {
		if (this.view.containsView(aView)) {
			return true;
		}
		return false;
	}

	public void addResourceVar(SlaResource variable) {
		this.view.accessView(2);
		this.definition.addVariable(variable);
	}

	public void deleteResourceVar(String name) {
		this.view.accessView(2);
		this.definition.deleteResourceVar(name);
	}

	public Collection<SlaResource> getResourceVariables() {
		this.view.accessView(2);
		return this.definition.getResourceVariables();
	}

	public SlaResource getResourceVariable(String name) {
		this.view.accessView(2);
		return this.definition.getResourceVariable(name);
	}

	public List getResourceVarNames() {
		this.view.accessView(2);
		return this.definition.getResourceVarNames();
	}

	/**
	 * The resource variable of that name as a list node holding its resources, null if none.
	 */
	public ResourceManagementNode getResourceVarValue(String name) {
		SlaResource var = getResourceVariable(name);
		if (var == null) {
			return null;
		}
		ResourceListNode node = new ResourceListNode(name, var.getResourceType());
		node.setName(name);
		for (SlaResource r : var.hasChildren() ? var.getChildren() : java.util.Collections.<SlaResource>emptyList()) {
			node.addChild(r.getType() == SlaResource.Type.RESOURCE ? new ResourceNode(r.getName(), var.getResourceType())
					: r.getType() == SlaResource.Type.GROUPASRESOURCE ? new ResourceGroupNode(r.getName(), var.getResourceType())
					: new ResourceGroupInstancesNode(r.getName(), var.getResourceType()));
		}
		return node;
	}

	/**
	 * Adds a resource variable of that name holding the node's resources (at the first rollup level
	 * of their type).
	 */
	public void createResourceVar(ResourceListNode node, String name) {
		// Applies the reverse of the getResourceVarValue mapping. Child types other than RESOURCE
		// and RESOURCEGROUP become GROUPINSTANCES.
		SlaResource var = SlaResource.makeVariable(name, node.getResourceType(), 0);
		for (Object o : node.getChildren()) {
			ResourceManagementNode child = (ResourceManagementNode) o;
			var.add(SlaResource.makeClauseResource(child.getType() == ResourceManagementNode.RESOURCE ? SlaResource.Type.RESOURCE
					: child.getType() == ResourceManagementNode.RESOURCEGROUP ? SlaResource.Type.GROUPASRESOURCE
					: SlaResource.Type.GROUPINSTANCES, child.getResourceName(), 0));
		}
		addResourceVar(var);
	}

	/**
	 * Threshold var methods
	 */

	public List getThreshVarNames() {
		this.view.accessView(2);
		return this.definition.getThreshVarNames();
	}

	/**
	 * Every character must be a letter or digit by Character's rules, so "cpuMax2" passes and
	 * "cpu_max" fails at the underscore. The check throws before anything is added, and an empty
	 * name passes.
	 */
	public void createThresholdVar(ThresholdValue var) throws Exception {
		this.view.accessView(2);
		String varName = var.getName();
		for (int j = 0; j < varName.length(); j++) {
			if (!Character.isLetter(varName.charAt(j)) && !Character.isDigit(varName.charAt(j))) {
				throw new Exception("A Threshold Variable name must be an alphanumeric string");
			}
		}
		this.definition.addThresholdVar(var);
	}

	/**
	 * Adds the variable without the name check that createThresholdVar applies.
	 */
	public void addThresholdVar(ThresholdValue var) {
		this.view.accessView(2);
		this.definition.addThresholdVar(var);
	}

	public List deleteThresholdVar(final String name) {
		this.view.accessView(2);
		return this.definition.deleteThresholdVar(name);
	}

	public Collection<ThresholdValue> getThresholdVariables() {
		this.view.accessView(2);
		return this.definition.getThresholdVariables();
	}

	public ThresholdValue getThreshVarValue(String name) {
		this.view.accessView(2);
		return this.definition.getThreshVarValue(name);
	}

	/**
	 * Order: parent state, id, view, scope ordinal, compromised bits, then info, definition and
	 * schedule, each only if the view contains it. readExternal reads in the same order.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeLong(this.id);
		view.writeExternal(out);
		out.writeInt(this.slaEditionScope.getOrdinal());
		out.writeInt(this.compromised);
		if (this.view.containsInfo()) {
			this.info.writeExternal(out);
		}
		if (this.view.containsDefinition()) {
			this.definition.writeExternal(out);
		}
		if (this.view.containsSchedule()) {
			this.defaultSchedule.writeExternal(out);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		this.id = in.readLong();
		// The view comes from the stream, and it alone decides which parts follow.
		this.view = new SlaView();
		this.view.readExternal(in);
		this.slaEditionScope = (SlaEditionScope) SlaEditionScope.getEnumeration(in.readInt());
		this.compromised = in.readInt();
		if (this.view.containsInfo()) {
			this.info = makeInfo();
			this.info.readExternal(in);
		}
		if (this.view.containsDefinition()) {
			this.definition = new SlaDefinition();
			// This SLA is passed twice to the definition as it reads.
			this.definition.readExternal(in, this, this);
		}
		if (this.view.containsSchedule()) {
			this.defaultSchedule = new ScheduleList();
			this.defaultSchedule.readExternal(in);
		}
	}

	/**
	 * Subclasses can override makeInfo and copyInfo to supply their own Info type for setView,
	 * readExternal and the copy constructor.
	 */
	protected Info makeInfo() {
		return new Info();
	}

	protected Info copyInfo(Info copy) {
		return new Info(copy);
	}

	public ScheduleList getScheduleList() {
		this.view.accessView(4);
		return this.defaultSchedule;
	}

	/**
	 * Adds bits without clearing any: 0b01 followed by setCompromised(0b10) gives 0b11.
	 */
	public void setCompromised(int entity) {
		this.compromised |= entity;
	}

	public void clearCompromised(int entityBit) {
		// bits inside this mask stay set while any clause is still compromised
		if ((entityBit | 0x21b83) == 138115) {
			// If any clause is still compromised, the method returns and leaves every bit set.
			for (Clause clause : getClauses()) {
				if (clause.isCompromised()) {
					return;
				}
			}
		}
		// Otherwise only the given bits are cleared.
		this.compromised &= ~entityBit;
	}

	/**
	 * Clears every bit and then the flag on each clause.
	 */
	public void clearCompromised() {
		this.compromised = 0;
		for (Iterator clauseIt = getClauses().iterator(); clauseIt.hasNext();) {
			Clause clause = (Clause) clauseIt.next();
			clause.clearCompromised();
		}
	}

	public boolean isCompromised() {
		return this.compromised != 0;
	}

	/**
	 * True only when all the given bits are set: with 0b01 set, asking for 0b11 returns false, and
	 * asking for 0 always returns true.
	 */
	public boolean isCompromised(int entityBit) {
		return (this.compromised & entityBit) == entityBit;
	}

	public abstract boolean isSla();
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Needs the info part. The two dates are written only when present, formatted by
	 * DateFormatHelper, and the package attribute only when a name is set.
	 */
	public void appendCommonXmlAttributes(ProvisionableElement document) throws SAXException {
		document.attribute("description", getDescription(), false);
		document.attribute("serviceName", getServiceName(), false);
		document.attribute("creator", getCreator(), false);
		if(getCreateTime() != null) {			
			document.attribute("creationDate", DateFormatHelper.format(getCreateTime()), false);
		}
		document.attribute("modifier", getModifier(), false);
		if(getModifyTime() != null) {			
			document.attribute("modifyDate", DateFormatHelper.format(getModifyTime()), false);
		}
		document.attribute("modifyReason", getModifyReason(), false);
		if(getPackageName() != null) {			
			document.attribute("package", getPackageName(), false);
		}
	}

	public void appendThresholdXml(ProvisionableElement document) throws SAXException {
		// The thresholdVars wrapper is written only when there is at least one variable.
		if (!getThresholdVariables().isEmpty()) {
			ProvisionableElement thresholdsElement = document.startElement("thresholdVars");
			for (ThresholdValue var : getThresholdVariables()) {
				var.appendXML(thresholdsElement);
			}
			thresholdsElement.endElement();
		}
	}

	public void appendScheduleXml(ProvisionableElement document) throws SAXException {
		// Nothing is written when the schedule is missing or empty.
		if(getScheduleList() != null && getScheduleList().size() > 0) {
			getScheduleList().appendXML(document);
		}
	}
	
	public void appendClausesXml(ProvisionableElement document) throws SAXException {
		// The clauses wrapper is written only when there is at least one clause; each clause
		// writes its own element inside it.
		if (!getClauses().isEmpty()) {
			ProvisionableElement clausesElement = document.startElement("clauses");
			for (Clause clause : getClauses()) {
				clause.appendXML(clausesElement);
			}
			clausesElement.endElement();
		}
	}
}
