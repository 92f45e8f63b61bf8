/*
 * Configures the generic merge task for a version 2.3 web application descriptor: the output
 * DOCTYPE, and 23 tag names in the order the descriptor expects, 14 of them with the child element
 * whose text identifies an entry.
 */
package com.caldazo.flex.ant.task;

public class WebXMLMergeTask extends AbstractMergeTask {

	private static final String WEBXML_DOCTYPE_PUBLIC = "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";
	private static final String WEBXML_DOCTYPE_SYSTEM = "http://java.sun.com/dtd/web-app_2_3.dtd";
	
	public WebXMLMergeTask() {
		super();
		// Tags are registered in document order; merged elements go after the last element of the same or an earlier type
		setDocTypePublic(WEBXML_DOCTYPE_PUBLIC);
		setDocTypeSystem(WEBXML_DOCTYPE_SYSTEM);
		// A null key keeps the tag in the placement order but stops it being merged. Such tags
		// only serve as anchors: for example, a context-param merged into a target holding only a
		// description goes after that description.
		addElementWithElementKey("icon", null);
		addElementWithElementKey("display-name", null);
		addElementWithElementKey("description", null);
		addElementWithElementKey("distributable", null);
		addElementWithElementKey("context-param", "param-name");
		addElementWithElementKey("filter", "filter-name");
		addElementWithElementKey("filter-mapping", "filter-name");
		addElementWithElementKey("listener", "listener-class");
		addElementWithElementKey("servlet", "servlet-name");
		addElementWithElementKey("servlet-mapping", "servlet-name");
		addElementWithElementKey("session-config", null);
		addElementWithElementKey("mime-mapping", null);
		addElementWithElementKey("welcome-file-list", null);
		addElementWithElementKey("error-page", null);
		addElementWithElementKey("taglib", "taglib-uri");
		addElementWithElementKey("resource-env-ref", "resource-env-ref-name");
		addElementWithElementKey("resource-ref", "res-ref-name");
		addElementWithElementKey("security-constraint", "display-name");
		addElementWithElementKey("login-config", null);
		addElementWithElementKey("security-role", "role-name");
		addElementWithElementKey("env-entry", "env-entry-name");
		addElementWithElementKey("ejb-ref", "ejb-ref-name");
		// ejb-ref and ejb-local-ref use the same key tag but are indexed separately per type, so
		// equal names in the two types don't clash.
		addElementWithElementKey("ejb-local-ref", "ejb-ref-name");
		
	}

}
