/*
 * Merges the destination elements of one services configuration file into another, then writes the
 * result back over the target file. Both files are parsed with one shared builder, and
 * getDestinations indexes every destination element by its id attribute. A destination that is
 * missing from the target is imported whole as the last child of the target root. A destination
 * present in both files gets the merge side's security constraints that the target lacks, matched
 * by their ref attribute, or the whole security element when the target destination has none.
 * executeMerging is protected, so a subclass can replace the merge step and keep the parse and
 * write.
 */
package com.caldazo.flex.ant.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Merge task for merging services-config.xml in the following manner :
 * if destination is missing, add whole destination, else add the
 * security constraints it lacks.
 */
public class ServiceConfigMergeTask extends Task {

	private static final String TAG_DESTINATION = "destination";
	private static final String TAG_SERVICE = "service";
	private static final String ATTRIB_ID = "id";
	protected File target;
	protected File merge;

	/**
	 * Created on the first parseXML call, then shared by every instance, including subclasses.
	 */
	private static DocumentBuilder builder;

	public void setTarget(File target) {
		this.target = target;
	}

	public void setMerge(File merge) {
		this.merge = merge;
	}

	public void execute() {
		try {
			Document targetDoc = parseXML(target);
			Document mergeDoc = parseXML(merge);
			// The arguments go target first, then merge.
			executeMerging(targetDoc, mergeDoc);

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

	protected void executeMerging(Document targetDoc, Document mergeDoc)
			throws Exception {
		Map targetDestinations = getDestinations(targetDoc);
		Map mergeDestinations = getDestinations(mergeDoc);

		XPathFactory factory = XPathFactory
				.newInstance("http://java.sun.com/jaxp/xpath/dom");
		XPath xpath = factory.newXPath();

		// Counts only whole destinations appended; constraints added to existing destinations are
		// not counted in the final log.
		int mergeCount = 0;

		// New destinations go directly under the document root, whatever its tag is.
		Element serviceEl = targetDoc.getDocumentElement();
		if (serviceEl == null)
			throw new BuildException("Missing service element");

		Iterator it = mergeDestinations.keySet().iterator();
		while (it.hasNext()) {
			String destination = (String) it.next();
			if (!targetDestinations.containsKey(destination)) {
				log("Merging destination " + destination);
				Node destinationNode = (Node) mergeDestinations
						.get(destination);
				// A deep importNode copies the subtree into targetDoc and leaves the merge
				// document unchanged.
				Node copy = targetDoc.importNode(destinationNode, true);
				serviceEl.appendChild(copy);
				mergeCount++;
			} else {

				Node targetDestination = (Node) targetDestinations
						.get(destination);
				Node mergeDestination = (Node) mergeDestinations.get(destination);

				XPathExpression xpe = null;
				// The path is relative, so only direct security children of the destination are
				// searched, and only the first is used.
				xpe = xpath.compile("security");
				Node mergeSecurityNode = (Node) xpe.evaluate(mergeDestination,
						XPathConstants.NODE);
				if (mergeSecurityNode != null) {
					xpe = xpath.compile("security/security-constraint");
					NodeList mergeSecurityConstraints = (NodeList) xpe
							.evaluate(mergeDestination, XPathConstants.NODESET);
					if (mergeSecurityConstraints != null) {
                        if (mergeSecurityConstraints != null) {
                            xpe = xpath.compile("security");
                            Node targetSecurityNode = (Node) xpe.evaluate(targetDestination, XPathConstants.NODE);
                            if (targetSecurityNode != null) {
                              for (int i = 0; i < mergeSecurityConstraints.getLength(); i++) {
                                 Node mergeConstraintNode = mergeSecurityConstraints.item(i);
                                 // A constraint without ref gives a null id, which String.valueOf
                                 // turns into the text "null".
                                 String id = getAttributeValue(mergeConstraintNode, "ref");
                                 // The ref is passed as an XPath variable, not spliced into the expression
                                 xpath.setXPathVariableResolver(variableName -> String.valueOf(id));
                                 // The resolver is set before compiling and answers every variable
                                 // name with the current ref, so each compile matches this
                                 // constraint only.
                                 xpe = xpath.compile("security-constraint[@ref=$ref]");
                                 Node targetConstraintNode = (Node) xpe.evaluate(targetSecurityNode, XPathConstants.NODE);
                                if (targetConstraintNode == null) {
                                    // Only constraints whose ref the target's security lacks are
                                    // added, rebuilt with cloneNode.
                                    targetSecurityNode.appendChild(cloneNode(mergeConstraintNode, targetDoc));
                                }
                              }
                            } else {
                                // The target destination has no security child, so the whole merge
                                // security element is rebuilt and appended as its last child.
                                targetDestination.appendChild(cloneNode(
                                        mergeSecurityNode, targetDoc));
                            }
						}
					} else {
						targetDestination.appendChild(cloneNode(
								mergeSecurityNode, targetDoc));
					}
				}
			}
		}

		// Log a nice message
		log("Merge complete, "
				+ (mergeCount > 0 ? mergeCount + " destination(s) merged"
						: "no merges performed"));
	}

	/**
	 * setFeature can throw ParserConfigurationException when the parser lacks a feature, and
	 * execute turns that into a BuildException.
	 */
	protected static Document parseXML(File f)
			throws ParserConfigurationException, SAXException, IOException {
		if (builder == null) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			// External entities are not resolved
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = builderFactory.newDocumentBuilder();
		}
		return builder.parse(new FileInputStream(f));
	}

	/**
	 * Searches the whole document, so nested destinations count too. A duplicate id keeps the
	 * later element, and a destination without an id ends the task through execute.
	 */
	private Map getDestinations(Document doc) throws IllegalStateException {
		Map destinationMap = new HashMap();
		NodeList destinationNodes = doc.getElementsByTagName(TAG_DESTINATION);
		for (int i = 0; i < destinationNodes.getLength(); i++) {
			Node destinationNode = destinationNodes.item(i);
			String destinationName = getAttributeValue(destinationNode,
					ATTRIB_ID);
			if (destinationName == null)
				throw new IllegalStateException("Missing destionation id");
			destinationMap.put(destinationName, destinationNode);
		}
		return destinationMap;
	}

	/**
	 * Rebuilds the node by hand: it creates a non-namespaced element with the source's name,
	 * copies each attribute's name and value, recurses into element children and copies text
	 * children. Other child kinds, such as comments, CDATA and processing instructions, are
	 * dropped. Example: <a x='1'>hi<!--c--><b/></a> becomes <a x='1'>hi<b/></a>.
	 */
	public static Element cloneNode(Node sourceNode, Document doc) {
		Element node = doc.createElement(sourceNode.getNodeName());
		if (sourceNode.getAttributes() != null) {
			for (int i = 0; i < sourceNode.getAttributes().getLength(); i++) {
				Node att = sourceNode.getAttributes().item(i);
				node.setAttribute(att.getNodeName(), att.getNodeValue());
			}
		}

		for (int i = 0; i < sourceNode.getChildNodes().getLength(); i++) {
			Node childNode = sourceNode.getChildNodes().item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				node.appendChild(cloneNode(childNode, doc));
			} else if (childNode.getNodeType() == Node.TEXT_NODE) {
				node.appendChild(doc.createTextNode(childNode.getNodeValue()));
			}
		}

		return node;
	}

	/**
	 * node must be an element, because other node kinds have a null attribute map.
	 */
	protected static String getAttributeValue(Node node, String attributeName) {
		NamedNodeMap attributes = node.getAttributes();
		Node attribNode = attributes.getNamedItem(attributeName);
		return attribNode == null ? null : attribNode.getNodeValue();
	}

	/**
	 * Searches all descendants, not only the direct children, and returns the first match in
	 * document order.
	 */
	protected static Element getElement(Element element, String tagName) {
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() > 0) {
			Node n = nodes.item(0);
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}

}
