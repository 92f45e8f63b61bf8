package com.caldazo.sm.slm.audit.manager.dom.persist.peer;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;

import java.text.MessageFormat;
import java.util.Date;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This class is used to render an {@link com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord} object to a string.
 * <br><code>ObjectRenderer</code> implementations are objects used by log4j to render particular
 * objects to string output.
 * <p>The rendering pattern is read from the configuration property <code>com.caldazo.audit.logpattern</code>;
 * a default pattern is used if it cannot be read.
 */
public final class SMAuditRecordRenderer implements ObjectRenderer {

	// default rendering pattern for the record entries
	private static final String DEFAULT =
			"Type={0}\tName={1}\tUser={2}\tDate={3}\tInfo={4}";

	/**
	 * Stays DEFAULT unless the configuration read in the constructor succeeds.
	 */
	private String pattern = DEFAULT;

	/**
	 * Constructor.
	 * <p>Reads the rendering pattern from the configuration, falling back to the default pattern.
	 */
	public SMAuditRecordRenderer() {
    // Any failure, including a configuration of another type causing a ClassCastException, leaves
    // the default pattern, so construction never fails.
    try {
        ConfigurationManager cm = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration c = (URLPropertiesConfiguration)cm.lookup("service/dom", "extension");
        pattern = c.getProperty("com.caldazo.audit.logpattern", DEFAULT);
    } catch (Exception ex) {
      //ignore.
      pattern = DEFAULT;
    }
	}

	/**
	 * Renders the specified audit record entry to output, and returns its rendering form. If the object specified
	 * is not an instance of {@link com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord}, a {@code null} object is returned and nothing
	 * will be logged to output.<br>
	 * For audit record entries, a record entry is rendered using the configured pattern.
	 * @param obj The object to render, it must be a {@link com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord}, otherwise {@code null} is
	 * returned and no data is rendered to output.
	 * @return The rendered version of the specified object.
	 */
	public String doRender(Object obj) {
		// Returning null tells log4j this renderer does not handle the object.
		if ((obj == null) || (!(obj instanceof SMAuditRecord))) {
			return null;
		}
		SMAuditRecord rec = (SMAuditRecord)obj;
		String info = null;
		// Each field is read on its own, so one field in an illegal state renders as "null"
		// without losing the others.
		try {
			info = rec.getAddInfo();
		} catch (OMIllegalStateException ex) {}
		String op = null;
		try {
			op = rec.getEntryType();
		} catch (OMIllegalStateException ex) {}
		String user = null;
		try {
			user = rec.getUserName();
		} catch (OMIllegalStateException ex) {}
		Date stamp = null;
		try {
			stamp = rec.getLogDate();
		} catch (OMIllegalStateException ex1) {}
		String nameOfEntity = null;
		try {
			nameOfEntity = rec.getNameOfEntity();
		} catch (OMIllegalStateException ex2) {}

		// The order matches pattern indexes {0}..{4}: type, name, user, date, info; a configured
		// pattern must use the same indexes.
		Object[] msgargs = new Object[]{op, nameOfEntity, user, stamp, info};
		// MessageFormat treats single quotes in the pattern as escapes, so a literal quote in the
		// configured pattern must be doubled.
		return MessageFormat.format(pattern, msgargs);
	}
}
