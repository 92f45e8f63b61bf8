package com.caldazo.flex.ant.task;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.tools.ant.BuildException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Merge task for merging services-config.xml in the following manner:
 * if the security-constraint exists, merge only the new roles if
 * any, else add element.
 */
public class SecurityRolesMergeTask extends ServiceConfigMergeTask {

	/*
	 * @see com.caldazo.flex.ant.task.ServiceConfigMergeTask#execute()
	 */
	@Override
	public void execute() {
		// Same flow as the parent, but the documents are passed to executeMerging as merge first,
		// target second, matching this override's parameter order.
		try {
			Document targetDoc = parseXML(target);
			Document mergeDoc = parseXML(merge);
			executeMerging(mergeDoc, targetDoc);

			log("Writing merged service configuration to "
					+ target.getAbsolutePath());
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			FileOutputStream fOut = new FileOutputStream(target);
			DOMSource source = new DOMSource(targetDoc);
			StreamResult result = new StreamResult(fOut);
			transformer.transform(source, result);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new BuildException(e);
		}
	}

	/*
	 * @see
	 * com.caldazo.flex.ant.task.ServiceConfigMergeTask#executeMerging(org.w3c
	 * .dom.Document, org.w3c.dom.Document)
	 */
	@Override
	protected void executeMerging(Document mergeDoc, Document targetDoc)
			throws Exception {
		// Setting up the tools to parse the XML document
		XPathFactory factory = XPathFactory
				.newInstance("http://java.sun.com/jaxp/xpath/dom");
		XPath xpath = factory.newXPath();
		// Matches security-constraint under any security element at any depth in the source.
		XPathExpression xpe = xpath
				.compile("//security/security-constraint");

		// Getting the list of security-constraint from the source document
		NodeList sourceSecurityConstraints = (NodeList) xpe.evaluate(mergeDoc,
				XPathConstants.NODESET);

		// The returned set is discarded; the call only walks the id attribute nodes.
		xpe = xpath.compile("//security/security-constraint/@id");
		retrieveValuesSet((NodeList) xpe.evaluate(mergeDoc,
				XPathConstants.NODESET));

		// Aborting merging if we did not get any security constraints
		if (sourceSecurityConstraints.getLength() == 0) {
			log("No <security-constraint> elements in source file");
		} else {
			// Putting the cursor on the <security> node of the target document
			// to add elements
			xpe = xpath.compile("//services-config/security");
			Element securityElement = (Element) xpe.evaluate(targetDoc,
					XPathConstants.NODE);
			// Checked only when there is something to merge, so a target without security is fine
			// when the source has no constraints.
			if (securityElement == null) {
				throw new BuildException(
						"Missing <security> element in target file");
			}

			// Iterating on all security constraints in order to merge them with
			// those of the target document
			for (int i = 0; i < sourceSecurityConstraints.getLength(); i++) {
				// Extracting information about the current source security
				// constraint
				Node securityConstraintSourceNode = sourceSecurityConstraints
						.item(i);
				String id = getAttributeValue(securityConstraintSourceNode,
						"id");

				// The id is passed as an XPath variable, not spliced into the expression
				xpath.setXPathVariableResolver(variableName -> String.valueOf(id));
				xpe = xpath
						.compile("//services-config/security/security-constraint[@id=$id]");

				// Reading all security-constraint with same "id"
				NodeList nodeList = (NodeList) xpe.evaluate(targetDoc,
						XPathConstants.NODESET);

				// Zero matches copies the whole constraint; one match merges roles; more than one
				// leaves the target unchanged.
				if (nodeList.getLength() == 0) {
					// If there is no similar constraint in the target file,
					// add it...
					securityElement.appendChild(cloneNode(
							sourceSecurityConstraints.item(i), targetDoc));
				} else if (nodeList.getLength() == 1) {
					// Ok , we just have to add some roles

					// Get the target node
					Node securityConstraintTargetNode = nodeList.item(0);

					// Looking for the <roles> node of the target constraint
					xpe = xpath.compile("roles");
					NodeList rolesTarget = (NodeList) xpe.evaluate(
							securityConstraintTargetNode,
							XPathConstants.NODESET);

					// Only the first source roles element is copied when the target has none.
					if (rolesTarget.getLength() == 0) {
						Node rolesSource = (Node) xpe.evaluate(
								securityConstraintSourceNode,
								XPathConstants.NODE);
						if (rolesSource != null) {
							securityConstraintTargetNode.appendChild(cloneNode(
									rolesSource, targetDoc));
						}
					} else {
						// Missing roles are appended to the first <roles> node
						Node rolesNodeTarget = rolesTarget.item(0);

						// Quering value sets : target and source
						xpe = xpath.compile("roles/role/text()");
						// Role names are compared by exact text, including surrounding whitespace.
						Set<String> rolesNamesTarget = retrieveValuesSet(((NodeList) xpe
								.evaluate(securityConstraintTargetNode,
										XPathConstants.NODESET)));
						Set<String> rolesNamesSource = retrieveValuesSet(((NodeList) xpe
								.evaluate(securityConstraintSourceNode,
										XPathConstants.NODESET)));

						xpe = xpath.compile("roles/role"); // NO ACT!

						// Adding each non-included "role" if applicable
						rolesNamesSource.removeAll(rolesNamesTarget);
						for (String roleName : rolesNamesSource) {
							Node roleNodeTarget = targetDoc
									.createElement("role");
							roleNodeTarget.setTextContent(roleName);
							rolesNodeTarget.appendChild(roleNodeTarget);
						}
					}
				} else {
					log("This shouldn't happen - more than one constraint with the same ID");
				}
			}
		}
		// Log a nice message
		log("Merge complete, "
				+ (sourceSecurityConstraints.getLength() > 0 ? sourceSecurityConstraints
						.getLength() + " security constraint(s) merged"
						: "no merges performed"));
	}

	/**
	 * Collects node values; duplicates collapse, and a null value from an element node is kept as
	 * one null entry.
	 */
	protected Set<String> retrieveValuesSet(NodeList nodeList) {
		HashSet<String> set = new HashSet<String>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			set.add(node.getNodeValue());
		}
		return set;
	}
}
