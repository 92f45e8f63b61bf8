package com.caldazo.sm.report.om.util;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.client.kqimodelclient.KqiModelManager;
import com.caldazo.sm.report.client.reportclient.CTReportManager;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.sessions.ReportManagementSession;
import com.caldazo.sm.report.om.sessions.ReportRelationSession;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * For every entry in the XML file this class takes the report name and KQI name and creates the relation between the two
 * Also creates default relations if specified in the file
 *
 */

public class ReportRelationCreator
{
	private KqiModelMultiManagementSession kqiSession = null;

	private ReportManagementSession reportSession = null;

	private ReportRelationSession relationSession = null;

	private String xmlFile = "../var/provision/report/ProvisionKqiReports.xml";

	public ReportRelationCreator()
	{
		// Each lookup below is followed by System.exit(-2) on failure, so a constructed instance
		// always holds all three sessions.
		SessionLocator locator = null;
		try
		{
			// If the locator cannot be obtained the process exits here, so the lookups below never
			// run with a null locator.
			locator = SessionLocatorImpl.getSessionLocator();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(-2);
		}
		
		 try
		 {
		 //create session
				reportSession = (ReportManagementSession) 
				locator.lookupSession(
				  "Report",
				  "Management", "DEFAULT");
				 
		 System.out.println("Connected to Report Session");
		 }
		 catch (Exception e)
		 {
		 reportSession = null;
		System.out.println("Failed to connect to the Report Session");
			 e.printStackTrace();
			 System.exit(-2);
			 }
			 
		
		try
		{

			// create session
			relationSession = (ReportRelationSession) 
               locator.lookupSession(
				  "Report",
				  "Relation", "DEFAULT");
			System.out.println("Connected to Relation Session");
		}
		catch (Exception e)
		{
			relationSession = null;
			System.out.println("Failed to connect to the Report Relation Session");
			e.printStackTrace();
			System.exit(-2);
		}

		try
		{
			// create session
			kqiSession = (KqiModelMultiManagementSession) locator.lookupSession(
			  "KqiModel", "Management", "DEFAULT");
			System.out.println("Connected to KQI Session");
		}
		catch (Exception e)
		{
			kqiSession = null;
			System.out.println("Failed to connect to the KQI Session");
			e.printStackTrace();
			System.exit(-2);
		}

	}

	/**
	 * Order matters: the reports are synchronised before the report list is read, so the name
	 * lookup sees the current reports. Every exception is printed and swallowed, so callers never
	 * see a failure.
	 */
	public void createReportRelations()
	{
		try
		{
			// A null user profile is passed to both the synchronise call and the report listing.
			UserProfileValue mSureUser = null;
			// synchronise reports cache implicitly
			System.out.println("Synchronising Reports");
			reportSession.synchroniseReports(mSureUser);
			System.out.println("Get the list of all KQI model entity keys");
			Hashtable allKqis = (Hashtable) KqiModelManager.getKqiModelManager().getAllKqis();
			System.out.println("Get the list of all Report entity keys");
			Hashtable allReports = (Hashtable) CTReportManager.getReportManager()
			  .getAllReports(mSureUser);
			this.createAssociations(allKqis, allReports);
			System.out.println("Created associations");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Both maps are keyed by entity key with the name as value, so each name lookup is a linear
	 * scan. A report or KQI name that is not found skips that entry without any message.
	 */
	private void createAssociations(Hashtable kqis, Hashtable reports)
	{
		try
		{
			System.out.println("Reading XML file");
			KqiDetail kqiDetail = null;
			// readXmlFile returns null on any parse failure, so the keys() call below then throws
			// a NullPointerException, which the catch below prints.
			Hashtable associations = this.readXmlFile(xmlFile);
			Enumeration reportNames = associations.keys();
			while (reportNames.hasMoreElements())
			{
				// Entries come out in hash order. ReportKqiKey does not override equals, so two
				// identical file entries stay as separate keys and are both processed.
				ReportKqiKey reportKqiKey = (ReportKqiKey) reportNames.nextElement();
				String reportName = reportKqiKey.getRepName();
				kqiDetail = (KqiDetail) associations.get(reportKqiKey);
				String kqiName = kqiDetail.getKqiName();
				boolean defValue = kqiDetail.isDefValue();
				// associations are always with type KQI
				String KQIvalue = "KQI";
				// get the report entitykey from the list of reports using
				// the report name
				Enumeration reportKeys = reports.keys();
				// reportKey keeps the last key scanned even when no name matches, so only
				// validReport shows whether it is the match.
				ReportKey reportKey = null;
				boolean validReport = false;
				while (reportKeys.hasMoreElements())
				{
					reportKey = (ReportKey) reportKeys.nextElement();
					String repName = (String) reports.get(reportKey);
					// This is an exact, case-sensitive match. A null name stored in the map would
					// throw here and end the whole loop.
					if (repName.compareTo(reportName) == 0)
					{
						validReport = true;
						break;
					}
				}
				// get the entity key for the kqi name using the list of
				// kqis
				Enumeration kqiKeys = kqis.keys();
				EntityKey kqiKey = null;
				boolean validKqi = false;
				while (kqiKeys.hasMoreElements())
				{
					kqiKey = (EntityKey) kqiKeys.nextElement();
					String kqi = (String) kqis.get(kqiKey);
					if (kqi.compareTo(kqiName) == 0)
					{
						validKqi = true;
						break;
					}
				}

				// A default entry makes the association first and then marks it as default, so the
				// default flag always refers to an association that exists.
				if (validReport && validKqi)
				{
					// associate the report to the kqi and make it
					// default else make the association
					if (defValue)
					{
						CTReportManager.getReportManager().createAssocReport(reportKey, KQIvalue, kqiKey);
						CTReportManager.getReportManager().setDefaultReport(reportKey, KQIvalue, kqiKey);
					}
					else
					{
						CTReportManager.getReportManager().createAssocReport(reportKey, KQIvalue, kqiKey);
					}
				}// end if
			}// end while
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Read the associations in the xml file and store them
	 * 
	 * @param fileName path of the XML file
	 * @return the associations keyed by report and KQI, or null on failure
	 */
	private Hashtable readXmlFile(String fileName)
	{
		// This empty table is returned only after a successful parse, in which case it has already
		// been replaced by the handler's table.
		Hashtable xmlAssociations = new Hashtable();
		// use the xml parser
		XMLReader parser = createSAXParser();
		if (parser != null)
		{
			ReportProvisioningContentHandler contentHandler = new ReportProvisioningContentHandler();
			parser.setContentHandler(contentHandler);
			// parse the xml file
			try
			{
				parser.parse(fileName);
				xmlAssociations = contentHandler.getAssociations();
			}
			catch (Exception ex)
			{
				System.out.println("Exception reading XML file");
				ex.printStackTrace();
				return null;
			}
			return xmlAssociations;
		}
		else
		{
			System.out.println("Failed to create parser");
			return null;
		}
	}

	/**
	 * Create a SAX parser
	 * 
	 * @return the XML reader, or null on failure
	 */
	private XMLReader createSAXParser()
	{
		// Create a JAXP SAXParserFactory and configure it
		XMLReader parser = null;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Validation is turned on by setting the property
			// javax.xml.parsers.validation to "true".
			String valid = System.getProperty("javax.xml.parsers.validation", "false");
			if (valid.equalsIgnoreCase("true"))
			{
				factory.setValidating(true);
			}
			// Create a JAXP SAXParser
			SAXParser sparser = factory.newSAXParser();
			parser = sparser.getXMLReader();
			return parser;
		}
		catch (Exception se)
		{
			System.out.println("Exception in createSAXParser");
			se.printStackTrace();
			return null;
		}
	}

	/**
	 * The parse state lives in the fields between events. A Kqi element is paired with the most
	 * recent Report element read before it, so Kqi tags must come after their Report tag.
	 */
	public class ReportProvisioningContentHandler extends DefaultHandler
	{
		// state variables
		protected String currentReport = null;

		protected String currentKqi = null;

		protected boolean defaultAssociation = false;

		protected Hashtable associations = new Hashtable();

		// XML Tags
		private String report = "Report";

		private String kqi = "Kqi";

		// XML Attributes

		private String name = "name";

		private String reportName = "reportName";

		private String kqiName = "kqiName";

		private String def = "default";

		/**
		 * Handler for start Element. To process start of element events
		 */
		@Override
		public void startElement(String namespaceURI, String localName, String rawName,
		  Attributes atts) throws SAXException
		{
			// Without namespace awareness localName is usually empty, so the qualified name is
			// used instead.
			String name = "".equals(localName) ? rawName : localName;
			// report association tag
			if (name.equals(report))
			{
				currentReport = atts.getValue(reportName);
			}
			else
			{
				if (name.equals(kqi))
				{
					// kqi association tag
					currentKqi = atts.getValue(kqiName);
					String defaultValue = atts.getValue(def);
					// A Kqi element with no default attribute gives null here and is not a
					// default association. Only an exact "Y" makes a
					// default association.
					if ("Y".equals(defaultValue))
						defaultAssociation = true;
					else
						defaultAssociation = false;
					KqiDetail kqiDetail = new KqiDetail(currentKqi, defaultAssociation);
					ReportKqiKey reportKqiKey = new ReportKqiKey(currentReport, currentKqi);
					// If a report/KQI pair appears twice, both entries are stored, because the key
					// has identity equality.
					associations.put(reportKqiKey, kqiDetail);
				}
			}
		}

		public Hashtable getAssociations()
		{
			return associations;
		}

	}

	/**
	 * This holds one KQI entry read from the file: its name and whether it is to be set as the
	 * default association.
	 */
	public class KqiDetail
	{
		protected String kqiName = null;

		protected boolean defValue = false;

		public KqiDetail(String kqi, boolean def)
		{
			kqiName = kqi;
			defValue = def;
		}

		public String getKqiName()
		{
			return kqiName;
		}

		public boolean isDefValue()
		{
			return defValue;
		}

		@Override
		public String toString()
		{
			return kqiName + " " + defValue;
		}

	}

	/**
	 * There is no equals or hashCode override, so as a Hashtable key each instance is distinct.
	 */
	public class ReportKqiKey
	{
		protected String kqiModelName = null;

		protected String repName = null;

		public ReportKqiKey(String report, String kqi)
		{
			repName = report;
			kqiModelName = kqi;
		}

		public String getRepName()
		{
			return repName;
		}

		public String getKqiModelName()
		{
			return kqiModelName;
		}

		@Override
		public String toString()
		{
			return repName + " " + kqiModelName;
		}
	}
}
