/*
 * Merges selected child elements of one XML file into another, for descriptors whose element order
 * matters. Each registered tag name maps to a key rule (an attribute, or a child element's text)
 * or to null. execute parses both files, runs mergeElements for every tag that has a key rule, and
 * writes the target back with the configured DOCTYPE. mergeElements indexes both documents by key
 * through getElements, imports each merge element whose key the target lacks, and places the copy
 * with getReferenceNode. With moveElements set, the handled elements are also removed from the
 * merge document, which is then written back over the merge file.
 */
package com.caldazo.flex.ant.task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base class used for merging XML deployment descriptors.
 */
public class AbstractMergeTask extends Task {
	protected String docTypePublic = "";
	protected String docTypeSystem = "";
	private File target;
	private File merge;
	private boolean moveElements = false;
	/**
	 * Created on the first parseXML call, then shared by every instance for all later parses.
	 */
	private static DocumentBuilder builder;

	class AttributeKey {
		String name;
		AttributeKey(String name) {
			this.name = name;
		}
	}

	class ElementKey {
		String name;
		ElementKey(String name) {
			this.name = name;
		}
	}

	/**
	 * Maps each tag name to its key rule. A LinkedHashMap keeps registration order, which execute
	 * uses as the merge order and getReferenceNode uses as the document order of tag types. A null
	 * value keeps a tag in that order without merging it.
	 */
	protected Map elementsOfInterest = new LinkedHashMap();
	/**
	 * Registering the same tag again replaces its key rule but keeps its first position in the
	 * order.
	 */
	public void addElementWithAttributeKey(String elemName, String keyName)
	{
		elementsOfInterest.put(elemName, keyName == null ? null : new AttributeKey(keyName));
	}

	public void addElementWithElementKey(String elemName, String keyName) 
	{
		elementsOfInterest.put(elemName, keyName == null ? null : new ElementKey(keyName));
	}

	public void setDocTypePublic(String type) {
		this.docTypePublic = type;
	}
	
	public void setDocTypeSystem(String type) {
		this.docTypeSystem = type;
	}
	
	public void setTarget(File target) {
		this.target = target;
	}
	
	public void setMerge(File merge) {
		this.merge = merge;
	}
	
	public void setMoveElements(boolean move) {
		this.moveElements = move;
	}
	
	public void execute() {
		try {
			Document targetDoc = parseXML(target);
			Document mergeDoc = parseXML(merge);
			
			// Types are merged in registration order, so a later type's anchor can be a copy that
			// was just merged for an earlier type.
			Iterator iter = elementsOfInterest.keySet().iterator();
			while (iter.hasNext()) {
				String elemName = (String) iter.next();
				if (elementsOfInterest.get(elemName) != null)
					this.mergeElements(elemName, mergeDoc, targetDoc);
			}
			
			log("Writing merged file to " + target.getAbsolutePath());
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			// The one transformer writes both files, so a rewritten merge file gets the same
			// DOCTYPE.
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docTypePublic);
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docTypeSystem);
			writeXML(target, targetDoc, transformer);
			if (moveElements) {
				log("Writing file with elements removed to " + merge.getAbsolutePath());

				writeXML(merge, mergeDoc, transformer);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new BuildException(e);
		}
	
	}
	
	private void mergeElements(String elementType, Document mergeDoc, Document targetDoc)
	{
		Map targetElements = this.getElements(elementType, targetDoc);
		Map mergeElements = this.getElements(elementType, mergeDoc);
		
		Element rootEl = targetDoc.getDocumentElement();
		int mergeCount = 0;
		
		Iterator it = mergeElements.keySet().iterator();
		while (it.hasNext()) {
			String elementName = (String)it.next();
			log("Merging element " + elementName + "(" + elementName + ")");
			Node elementNode = (Node)mergeElements.get(elementName);
			
			// When the target already has the key, nothing is copied and the target's element is
			// left as it is.
			if (!targetElements.containsKey(elementName)) {
				Node copy = targetDoc.importNode(elementNode, true);
				// Move element to its correct position...
				Node posNode = getReferenceNode(elementType, targetDoc);

				if (posNode != null) {
					log("---> Merging " + elementType + " after " + posNode.getNodeName() + "...");
					// insertBefore with a null reference appends, so an anchor that is the root's
					// last child still works.
					rootEl.insertBefore(copy, posNode.getNextSibling());
				} else {
					log("---> Merging " + elementType + " last. ");
					rootEl.appendChild(copy);
				}
				mergeCount++;
			}
			// Runs for every merge element of this type, including those not copied because the
			// target already had the key.
			if (this.moveElements) {
				log("Removing " + elementType + " " + elementName + " from source document");
				elementNode.getParentNode().removeChild(elementNode);
			}
		}
		log(elementType + "s merged, " + (mergeCount > 0 ? mergeCount + " " + elementType + "(s) merged" : "no merges performed"));
		
	}
	

	
	/**
	 * Returns a map from key to element for every element with this tag anywhere in doc. When two
	 * elements share a key, the later one in document order replaces the earlier, so only it can
	 * be merged. A missing attribute, key tag or key text throws IllegalStateException. A tag with
	 * a null rule matches neither branch and gives an empty map.
	 */
	private Map getElements(String elementType, Document doc) throws IllegalStateException {
		Map elementMap = new HashMap();
		NodeList servletNodes = doc.getElementsByTagName(elementType);
		for (int i = 0; i < servletNodes.getLength(); i++) {
			Element servletEl = (Element)servletNodes.item(i);
			if (elementsOfInterest.get(elementType) instanceof AttributeKey) {
				AttributeKey key = (AttributeKey) elementsOfInterest.get(elementType);
				String elementKeyValue = getAttributeValue(servletEl, key.name);
				if (elementKeyValue == null)
					throw new IllegalStateException("Missing identifier: " +
							key.name + " in element " + elementType);
				elementMap.put(elementKeyValue, servletEl);
			} else if (elementsOfInterest.get(elementType) instanceof ElementKey) {
				ElementKey key = (ElementKey) elementsOfInterest.get(elementType);
				Node keyNode = this.getElement(servletEl, key.name);
				if (keyNode == null)
					throw new IllegalStateException("Missing tag " + key.name + 
							" from element " + elementType);
				String elementKeyValue = getCharacterData(keyNode);
				if (elementKeyValue == null)
					throw new IllegalStateException("Missing identifier data: " +
							key.name + " in element " + elementType);
				elementMap.put(elementKeyValue, servletEl);
			}

		}
		return elementMap;
	}
	
	/**
	 * Holds the tag names in registration order; built on the first getReferenceNode call and
	 * reused afterwards.
	 */
	private String[] elementTypes = null;
	
	private Node getReferenceNode(String elementType, Document doc) {
		Node retNode;

		if (elementTypes == null) {
			elementTypes = new String[elementsOfInterest.size()];
		
			// Need to build an array to do the merge.
			int i = 0;
			Iterator iter = elementsOfInterest.keySet().iterator();
			while (iter.hasNext()) {
				String elemType = (String) iter.next();
				elementTypes[i++] = elemType;
			}
		}
		
		
		int posOfElem = -1;
		
		for (int i = 0; i < elementTypes.length; i++) {
			if (elementTypes[i].equals(elementType)) {
				posOfElem = i;
				break;
			}
		}
		
		// Scans from this type's own position back to the first registered type and returns the
		// last element of the first type found. Example with the web.xml order: a servlet
		// (position 8) merged into a target with filters but no filter-mapping, listener or
		// servlet goes right after the last filter. If no type up to its position occurs, the
		// result is null and the copy is appended.
		if (posOfElem != -1) {
			for (int i = posOfElem; i >= 0; i--) {
				NodeList nodes = doc.getElementsByTagName(elementTypes[i]);
				if (nodes.getLength() > 0) { 
					retNode = (Element)nodes.item(nodes.getLength() - 1);
					return retNode;
				}
			}
		} else { 
			log("Couldn't find matching element type: " + elementType);
		}
		return null;
	}
	
	private static Document parseXML(File f) throws ParserConfigurationException,
		SAXException, IOException {
		if (builder == null) {
			DocumentBuilderFactory builderFactory =	DocumentBuilderFactory.newInstance();
			builderFactory.setValidating(false);
			builder = builderFactory.newDocumentBuilder();
			// External entities and DTDs resolve to an empty document
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) 
					throws SAXException, IOException {
						return new InputSource(
							new ByteArrayInputStream(
								("<?xml version='1.0' encoding='UTF-8'?>").getBytes()));
					}

			});
		}
		return builder.parse(new FileInputStream(f));
	}
	

	
	private static String getAttributeValue(Node node, String attributeName) {
		NamedNodeMap attributes = node.getAttributes();
		Node attribNode = attributes.getNamedItem(attributeName);
		return attribNode == null ? null : attribNode.getNodeValue();
	}
	
	/**
	 * getElementsByTagName searches all descendants, so the first match in document order is used
	 * even when it is nested deeper.
	 */
	private static Element getElement(Element element, String tagName) {
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() > 0) {
			Node n = nodes.item(0);
			if (n instanceof Element)
			
				return (Element)n;
		}
		return null;
	}
	
	/**
	 * Only the first child is read, and only if it is character data (text, CDATA or a comment).
	 * The value is not trimmed, so " a" and "a" are different keys.
	 */
	private static String getCharacterData(Node node) {
		Node child = node.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return null;
	}

	
	private static void writeXML(File outputFile, Document doc, Transformer transformer) throws IOException, TransformerException {
		FileOutputStream fOut;
			fOut = new FileOutputStream(outputFile);
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(fOut);
			transformer.transform(source, result);
			fOut.flush();
			fOut.close();
	}
}
