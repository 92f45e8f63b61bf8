package com.caldazo.task.config.xml;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.task.config.TaskProducerConfigBroker;
import com.caldazo.task.config.TaskProducerConfiguration;
import com.caldazo.task.policy.TaskProcessingPolicy;
import com.caldazo.task.utils.TaskOrderType;
import com.caldazo.task.utils.TaskPolicyType;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** 
* Class.<BR>
* This class acts as the task producer configuration manager for XML file
* based configuration management. 
*/
public final class TaskProdConfigXMLBroker extends TaskProducerConfigBroker implements ErrorHandler 
{
	/**
	 * cached reference to the logging object for debugging purposes.
	 */
	private CTLogger category = new NullLogger();


	/**
	 * Local routine for obtaining the interface to the task producer
	 * configuration.<BR>
	 * This routine locates the configuration context for obtaining the
	 * configuration location for the task producer configuration.
	 * Once the location has been obtained, it is then parsed to create
	 * the in memory DOM structure of the task producer configuration and
	 * the decoded configuration repository is returned.
	 */
	public synchronized void loadConfigurations()
	{
		// The logger is assigned here because loadConfigurations runs from the superclass
		// constructor, before this class's field initialiser; that initialiser then resets the
		// field to a NullLogger.
		this.category = LoggingManager.getLogger(getClass());
		// Reloading replaces the whole list, so any earlier entries are discarded.
		this.configurations.clear();

		try 
		{
			/* get the Configuration Manager instance */
			final ConfigurationManager 	confManager = ConfigurationManagerFactory.getInstance();

			/* get the DOMAdapter configuration */
			URLPropertiesConfiguration	confProps = (URLPropertiesConfiguration)confManager.lookup("service/dom",
			System.getProperty("application.name"));

			/* get the name of the adapter source from the application properties
			 */
			final String sourceName = confProps.getProperty("com.caldazo.adapter.source");

			/* get the adapter source properties */
			confProps = (URLPropertiesConfiguration)confManager.lookup("adapter/source", sourceName);

			/* get the path to the task producer configuration from the adapter
			 * source properties
			 */
			final String configLocation = confProps.getProperty("com.caldazo.source.batch");

			// The configuration lookup goes through application.name, then the dom source name,
			// then the adapter source batch property; a missing step throws and is logged by the
			// outer catch.
			if (this.category.isDebug1On()) 
			{
				this.category.debug1("Task producer XML configuration file is:"+configLocation);
			}

			/* setup the XML parser to parse the configuration repository */
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			try 
			{
				/* namespaces are not relevant */
				dbf.setNamespaceAware(false);
				/* validation is not supported for this file */
				dbf.setValidating(false);
				/* external entities are not resolved */
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// A parser that does not support these features only logs an error, and parsing
				// goes on with its defaults.
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (final Exception e) 
			{
				this.category.error(e);
			}				

			/*
            Trap parser setup errors
			 */
			DocumentBuilder db;
			try 
			{
				db = dbf.newDocumentBuilder();
			}
			catch (final ParserConfigurationException pce) 
			{
				this.category.error(pce);
				// Without a builder nothing can be loaded, so the list stays empty.
				return;
			}

			/*
            Have builder object so attempt to parse configuration file.
			 */
			db.setErrorHandler(this);
			/* check to see if the task producer configurations were parsed from the config file
			 * successfully */
			try
			{				
				// configLocation is taken as a URI. Any parse or decode failure is logged and
				// whatever producers were already added are kept.
				final Document document = db.parse(configLocation);

				if(this.category.isDebug4On()) this.category.debug4("Producer XML configuration file is parsed successfully");
				/* translate the xml configuration into the task producer configurations */
				decodeProducerConfigurations(document);
				if(this.category.isDebug1On()) this.category.debug1("Producer XML configuration file is successfully translated");

			}
			catch (final Exception e)
			{
				this.category.error(e);
			}
		}
		catch (final Exception e)
		{
			this.category.error(e);
		}

	}



	/**
	 * routine to translate the XML configuration document into the 
	 * task producer configuration map.
	 */
	private void decodeProducerConfigurations(final Node root) 
	{
		final Node nodRoot = root;

		// Only a whole Document is accepted as the root.
		if(nodRoot.getNodeType() != Node.DOCUMENT_NODE) 
		{
			this.category.error(new com.caldazo.task.exceptions.TaskException("Invalid XML configuration file structure"));
			return;	
		}
		else if(this.category.isDebug4On()) 
		{
			this.category.debug4("Found document node:"+nodRoot.getNodeName());	
		}


		final NodeList children = nodRoot.getChildNodes();
		if(children == null)
		{
			this.category.error(new com.caldazo.task.exceptions.TaskException("Invalid XML configuration file structure"));
			return;
		}

		/*
        Scan the node contents for the relevant task producers.
		 */
		for (int i = 0; i < children.getLength(); i++) 
		{
			// Only TaskProducerConfiguration elements directly under the document are read; names
			// are compared case-insensitively.
			final Node currentProducerCfg = children.item(i);
			/*
            Decode any TaskProducerConfiguration elements
			 */
			if (currentProducerCfg.getNodeType() == Node.ELEMENT_NODE &&
					currentProducerCfg.getNodeName().equalsIgnoreCase(TaskXMLConfigEnvironment.CONFIG_TASK_PRODUCER_CFG_TAG) &&
					currentProducerCfg.hasChildNodes()) 
			{
				if(this.category.isDebug4On()) 
				{
					this.category.debug4("Found producer configuration:"+currentProducerCfg.getNodeName());
				}

				/*
                get the task producers listed in the node and process these
                child nodes 
				 */
				final NodeList childrenCfg = currentProducerCfg.getChildNodes();

				/*
                scan the content for the task producers
				 */
				for(int j=0; j< childrenCfg.getLength(); j++)
				{
					final Node currentProducer = childrenCfg.item(j);
					if(currentProducer.getNodeType() == Node.ELEMENT_NODE &&
							currentProducer.getNodeName().equalsIgnoreCase(TaskXMLConfigEnvironment.CONFIG_TASK_PRODUCER_TAG)) 
					{
						// A bad producer is logged and skipped, so the other producers still load.
						try
						{
							/* add the task producer configuration details to the list */
							addNewProducerConfiguration(currentProducer);		
						}
						catch(com.caldazo.task.exceptions.TaskException e)
						{
							this.category.error(e);
						}
						catch(NumberFormatException e)
						{
							this.category.error(e);
						}
					}
				}			
			}
		}
	}


	/**
	 * Routine for adding a detected task producer configuration from the XML
	 * repository into the configuration storage area.<BR>
	 * This routine assumes that the detected node is a valid producer
	 * configuration and decodes the node to populate the producer
	 * configuration object.
	 */
	private void addNewProducerConfiguration(final Node producerDetails)
	throws com.caldazo.task.exceptions.TaskException
	{
		// Fails if attributes are present but Id is missing or empty; prodId stays null when there
		// are no attributes at all, which the next branch reports.
		final NamedNodeMap attrs = producerDetails.getAttributes();
		Node   identifier;
		String prodId = null;
		/* start by getting the producer identifier */
		if(producerDetails.hasAttributes() && attrs != null &&
				((identifier = attrs.getNamedItem(TaskXMLConfigEnvironment.CONFIG_TASK_PRODUCER_ID_TAG)) == null ||
						(prodId = identifier.getNodeValue()) == null ||
						prodId.length() == 0))
		{
			throw new com.caldazo.task.exceptions.TaskException("Invalid Task Producer configuration identifier");
		}
		else if(prodId == null)
		{
			throw new com.caldazo.task.exceptions.TaskException("Task Producer configuration does not have any identifier");
		}
		else
		{
			if(this.configurations.size() > 0)
			{	/* check that there are no duplicates of the task producer identifier */
				final Iterator iterator = this.configurations.iterator();
				while(iterator.hasNext()) 
				{
					final TaskProducerConfiguration cfg = (TaskProducerConfiguration)iterator.next();
					// Identifiers are unique regardless of case: "P1" and "p1" clash.
					if(null != cfg && prodId.equalsIgnoreCase(cfg.getTaskProducerId()))
					{
						throw new com.caldazo.task.exceptions.TaskException(
								"Task Producer configuration "+prodId+
						" is already defined.");
					}
				}
			}
			/* can get here so create a new task producer configuration */
			final TaskProducerConfiguration newCfg = new TaskProducerConfiguration(prodId);
			/* add some of the values to the object */
			newCfg.setTaskPrefix(getComponentValue(producerDetails, 
					TaskXMLConfigEnvironment.CONFIG_TASK_NAMING_PREFIX_TAG));
			// A non-numeric value throws NumberFormatException, which is not a TaskException; the
			// per-producer catch logs it and skips only this producer.
			newCfg.setTaskMaxPeriod(Integer.parseInt(getComponentValue(producerDetails,
					TaskXMLConfigEnvironment.CONFIG_TASK_MAX_PERIOD_TAG)));
			newCfg.setTaskObsoletePeriod(Integer.parseInt(getComponentValue(producerDetails,
					TaskXMLConfigEnvironment.CONFIG_TASK_OBS_PERIOD_TAG)));


			final NodeList childrenCfg = producerDetails.getChildNodes();

			/* scan the contents for processing policies */
			for(int j=0; j< childrenCfg.getLength(); j++)
			{
				final Node currentChild = childrenCfg.item(j);
				if(currentChild.getNodeType() == Node.ELEMENT_NODE &&
						currentChild.getNodeName().equalsIgnoreCase(TaskXMLConfigEnvironment.CONFIG_TASK_POLICY_TAG)) 
				{
					// Any invalid policy rejects the whole producer; duplicate policy types keep
					// the first one.
					newCfg.addProcessingPolicy(decodeProcessingPolicy(currentChild));
				}
			}
			/* 
		     * assign the configuration to the collection. 
			 */
			if(!this.configurations.add(newCfg))
			{
				throw new com.caldazo.task.exceptions.TaskException(
						"Unable to add Task Producer configuration "+prodId);
			}
		}

	}





	/**
	 * Routine to decode a processing policy from the input node.<BR>
	 * This routine assumes that the supplied node contains the details
	 * of a processing policy and populates the relavent details in an
	 * object of the TaskProcessingPolicy class.
	 */
	private TaskProcessingPolicy decodeProcessingPolicy(final Node policyNode)
	throws com.caldazo.task.exceptions.TaskException
	{
		TaskProcessingPolicy policy = null;

		final String policyTypeStr = getComponentValue(policyNode, 
				TaskXMLConfigEnvironment.CONFIG_TASK_POLICY_TYPE_TAG);

		// PolicyType must match STARTUP or RUNTIME, ignoring case; anything else throws below.
		if(policyTypeStr.equalsIgnoreCase(TaskPolicyType.STARTUP.toString())) 
			policy = new TaskProcessingPolicy(TaskPolicyType.STARTUP);
		else if(policyTypeStr.equalsIgnoreCase(TaskPolicyType.RUNTIME.toString())) 
			policy = new TaskProcessingPolicy(TaskPolicyType.RUNTIME);

		if(policy != null)
		{
			final String orderType = getComponentValue(policyNode,
					TaskXMLConfigEnvironment.CONFIG_TASK_ORDERTYPE_TAG);
			
			// An unknown order type does not fail here; it is stored as INVALID.
			if(orderType.equalsIgnoreCase(TaskOrderType.FORWARD.toString()))
				policy.setProcessingOrder(TaskOrderType.FORWARD);
			else if(orderType.equalsIgnoreCase(TaskOrderType.BACKWARD.toString()))
				policy.setProcessingOrder(TaskOrderType.BACKWARD);
			else
				policy.setProcessingOrder(TaskOrderType.INVALID);

			policy.setTaskTimeOut(Integer.parseInt(getComponentValue(policyNode,
					TaskXMLConfigEnvironment.CONFIG_TASK_TIMEOUT_TAG)));

			if(this.category.isDebug4On())
			{
				this.category.debug4("Successfully decoded new processing policy: "+policy.getPolicyType());
			}

			return policy;
		}
		else
			throw new com.caldazo.task.exceptions.TaskException("Invalid policy specified in configuration file");


	}




	/**
	 * routine to extract the value of the supplied attribute from 
	 * the configuration repository.
	 */
	private String getComponentValue(final Node rootNode, 
			final String			componentName) 
	throws com.caldazo.task.exceptions.TaskException
	{

		String resultString = null;

		/* locate the node associated with this component name */
		final Node resultNode = locateNode(rootNode,componentName);

		/* check for a found node */
		if(null != resultNode && 
				resultNode.hasChildNodes()) 
		{		
			// Only the first child's value is read, so comments or whitespace before the text make
			// the value appear missing.
			final Node valueNode = resultNode.getFirstChild(); 

			if(null != valueNode && 
					null != (resultString=valueNode.getNodeValue()) && resultString.length() > 0)
				return resultString;
		}
		// Reached when the node is missing, empty, or has an empty first value.
		throw new com.caldazo.task.exceptions.TaskException("Cannot locate "+componentName+
				" for "+rootNode.getNodeName());
	}



	/**
	 * routine for locating the node with the specified name within 
	 * the detected node structure.
	 */
	private Node locateNode(final Node rootNode, final String nodeName) 
	{
		if(rootNode != null && nodeName != null && nodeName.length() != 0)
		{
			// The root itself can match, so searching a node for its own name returns that node.
			if( rootNode.getNodeName() != null && rootNode.getNodeName().equalsIgnoreCase(nodeName) )
				return rootNode;

			final NodeList children = rootNode.getChildNodes();
			if(children != null)
			{
				for(int i = 0; i < children.getLength(); i++)
				{
					Node currentChild = children.item(i);
					// The search is depth-first in document order across the whole subtree, so a
					// same-named element nested deeper inside an earlier sibling is found first.
					if(currentChild != null && 
							currentChild.getNodeName() != null &&
							currentChild.getNodeName().equalsIgnoreCase(nodeName))
					{
						return currentChild;
					}
					else
					{
						final Node nodeInChildTree = locateNode(currentChild, nodeName);
						if(nodeInChildTree != null)
							return nodeInChildTree;
					}
				}
			}
		}
		return null;

	}


	/*
     * XML error handlers 
	 */


	public void warning(final SAXParseException e)
	throws SAXException 
	{
		// Warnings appear only at debug level 2 and parsing continues.
		if (this.category.isDebug2On()) 
		{
			this.category.debug2(e.getMessage());
		}
	}

	/**
	 * Errors are logged, not thrown, so parsing carries on after them.
	 */
	public void error(final SAXParseException e)
	throws SAXException 
	{
		this.category.error(e);
	}


	/**
	 * Only logged here; the parser itself still aborts and db.parse throws.
	 */
	public void fatalError(final SAXParseException e)
	throws SAXException 
	{
		this.category.error(e);
	}





}
