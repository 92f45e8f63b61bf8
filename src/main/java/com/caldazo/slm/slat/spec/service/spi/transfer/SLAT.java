package com.caldazo.slm.slat.spec.service.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Info;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.slm.slat.spec.service.EntityKeyFactory;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.xml.sax.SAXException;

/**
 *
 * Transfer class for the SLAT
 */
public class SLAT extends SlaBase implements Provisionable {

	/**
	 * Fixed so serialized SLATs stay readable across builds; change it only when the stream format
	 * changes.
	 */
	private static final long serialVersionUID = 5740477678699288272L;

	/** Category to which the SLAT belongs */
	protected transient String categoryDN = null;

	/**
	* Default constructor. Use this method if you want to just get an object
	* to add a base class to it.
	 */
	public SLAT() {
	    // Every SLAT is built with the SLAT key factory so its keys are SLAT keys, not the base
	    // class default.
	    super(EntityKeyFactory.getEntityKeyFactory());
	}

	/**
	 * Transfer object in a particular view
	 *
	 * @param sView SlaView that must be supported by implementing class
	 */
	public SLAT(SlaView sView) {
	    super(sView, EntityKeyFactory.getEntityKeyFactory());
	}

	/**
	 * Copies everything from the other SLAT through the base copy path, then replaces the name, so
	 * the copy never keeps the source's name.
	 */
	public SLAT(SLAT other, String name) {
	    super(other, EntityKeyFactory.getEntityKeyFactory());
	    setName(name);
	}
	
	
	/**
	 * Make the info part for the SLAT
	 */
	protected Info makeInfo() {
	    return new SLATInfo();
	}

	/**
	* Override to copy the SLATInfo using its copy constructor
	*/
	protected Info copyInfo(Info info) {
	    return new SLATInfo(info);
	}

	/**
	 * Make a clause for this SLAT. This is implemented as a method
	 * so that subclasses can override the type of clause that the
	 * parser generates for them.
	 *
	 * @return Clause
	 */
	public Clause makeClause() {
	    return new SLATClause();
	}

	/**
	 * Make a copy of the given clause for this SLAT. This is implemented as a method
	 * so that subclasses can override the type of clause that the
	 * parser generates for them.
	 *
	 * @return Clause
	 */
	public Clause makeClause(Clause sourceClause, VariableResolver varResolver) {
	    // The source must be a SLATClause; any other Clause type fails here with a
	    // ClassCastException.
	    return new SLATClause( (SLATClause) sourceClause, varResolver);
	}

	public String getModifyReason() {
	    return getSlatInfo().getModifyReason();
	}

	public void setModifyReason(String reason) {
	     getSlatInfo().setModifyReason(reason);
	}

	/**
	 * Info is null in views that leave out the info part; callers of the modify-reason accessors
	 * get an UnsupportedOperationException naming the view instead of a NullPointerException.
	 */
	private SLATInfo getSlatInfo() {
	    if (info == null)
		throw new UnsupportedOperationException(
		             "Operation unsupported in the current view: " +
		             view);
	    return (SLATInfo) info;
	}

	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SLAT)) {
			return false;
		}
		// Any SLAT subclass instance can compare equal here; the field comparison itself is left
		// to the base class.
		return super.equals((SLAT)obj);
	}

	/**
	 * Returns true if the spec is centre SLA
	 */
	public boolean isSla() {
	    return false;
	}

	public SLAT makeView(SlaView sView) {

	    // A fresh SLAT in the wanted view keeps the same id, so the view still refers to the same
	    // entity.
	    SLAT slat = new SLAT(sView);
	    slat.id = id;
	    super.makeView(slat);

	    // This branch deliberately copies nothing.
	    if (sView.containsView(1)) {
		// the clause is not copied into the view
	    }
	    // The definition and default schedule are shared by reference, not copied, so changes
	    // through the view reach the source.
	    if (sView.containsView(3)) {
		slat.definition = definition;
	    }
	    if (sView.containsView(7)) {
		slat.defaultSchedule = defaultSchedule;
	    }

	    return slat;
	}

	// Externalizable implementations
	/**
	 * Reads an entity from an input stream
	 *
	 * @param in Data input stream
	 * @exception IOException
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	    // Read order must mirror writeExternal: base fields first, then the package name.
	    super.readExternal(in);

		setPackageName(in.readUTF());

		// Convert packageName to null if it is zero length, indicating null
		if (this.getPackageName().length() == 0) {
			this.setPackageName(null);
		}
	}

	/**
	 * Writes an entity to an output stream
	 *
	 * @param out Data ouput stream
	 * @exception IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
	    super.writeExternal(out);

	    // Write packageName *always* as a string, empty for null
	    out.writeUTF(this.getPackageName() == null ? "" : this.getPackageName());
	}

	/**
	 * Append XML for this element to the provided Document
	 */
	public void appendXML(ProvisionableElement global) throws SAXException {
	    ProvisionableElement slat = global.startElement("slat");

	    appendCommonXmlAttributes(slat);

        // The category attribute is only written when a category was set; it is transient, so it
        // is always null after deserialization.
        if (categoryDN != null) {
    	    slat.attribute("category", categoryDN, false);
        }

	    // The key element carries only the name; elements are written in a fixed order: common
	    // attributes, category, key, thresholds, schedule, clauses.
	    ProvisionableElement key = slat.startElement("key");
	    key.attribute("name", getName(), false);
	    key.endElement();

	    appendThresholdXml(slat);
	    appendScheduleXml(slat);
	    appendClausesXml(slat);

	    slat.endElement();
	}
	
	public void setCategoryDN(String dn) {
	    categoryDN = dn;
	}

}
