/*
 * Reflection descriptor built by introspecting ReportContent; its name "Report" matches
 * ReportEventSession.ENTITYTYPE.
 */
package com.caldazo.sm.report.om.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.reflection.EntityDescriptorBase;
import com.caldazo.sm.report.om.ReportContent;

import java.beans.IntrospectionException;

public class ReportDescriptor extends EntityDescriptorBase {

	public ReportDescriptor() throws IntrospectionException, OMIllegalArgumentException {
		super(ReportContent.class);
	}
	
	public String getName() {
		return "Report";
	}
}
