package com.caldazo.mail;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.mail.spi.MailTemplateAccess;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Loads and holds the mail templates of one template group.
 *
 * Templates are described by property files found under the
 * group's configuration location; each valid file is turned into a
 * MailTemplate indexed by its identifier.
 *
 * @see MailTemplate
 */
public class MailTemplateAccessor implements MailTemplateAccess
{

    /**
     * Prefix that must be used to retrieve all templates information.
     */
    private final static String TEMPLATE_CONF_ROOT = "mail/templates/user/";

    /**
     * Root key for retrieving template informations.
     * A template informations is composed of one 'body' and several
     * attributes. Each of them has a specific key composed of TEMPLATE_INFO_ROOT
     * prefix.
     */
    private final static String TEMPLATE_INFO_ROOT = "com.caldazo.mail.template.";

    /**
     * Template identifier key
     */
    private final static String TEMPLATE_INFO_ID = TEMPLATE_INFO_ROOT+"id";

    /**
     * Template group key
     */
    private final static String TEMPLATE_INFO_GROUP = TEMPLATE_INFO_ROOT+"group";

    /**
     * Template label key
     */
    private final static String TEMPLATE_INFO_USER_LABEL = TEMPLATE_INFO_ROOT+"userlabel";

    /**
     * Template description key
     */
    private final static String TEMPLATE_INFO_USER_DESC = TEMPLATE_INFO_ROOT+"userdesc";

    /**
     * Template format key
     */
    private final static String TEMPLATE_INFO_FORMAT = TEMPLATE_INFO_ROOT+"format";

    /**
     * Template subject key
     */
    private final static String TEMPLATE_INFO_SUBJECT = TEMPLATE_INFO_ROOT+"subject";

    /**
     * Template body key
     */
    private final static String TEMPLATE_INFO_BODY = TEMPLATE_INFO_ROOT+"body";

    /**
     * Template referenced files content id key
     */
    private final static String TEMPLATE_INFO_REFCIDS = TEMPLATE_INFO_ROOT+"refcids";

    /**
     * Root key for retrieving referenced content id file location
     * Each referenced cid file is associated to a key like 'root.id.location
     * where id is defined by the TEMPLATE_INFO_REFCIDS property.
     */
    private final static String TEMPLATE_INFO_REFCIDS_ROOT = TEMPLATE_INFO_ROOT+"refcids.";

    /**
     * Suffix of the key holding a referenced content id file location.
     */
    private final static String TEMPLATE_INFO_REFCIDS_LOCATION = ".location";

    /**
     * Logger for logging category
     */
    protected final static CTLogger category = LoggingManager.getLogger(MailTemplateAccessor.class);

    /**
     * Template => identifiers mapping
     * indexed by template ids
     */
    protected Map<Integer/*id of the template*/,MailTemplate/*contains the object response associated with the template*/> templates = new Hashtable<Integer,MailTemplate>();
  
    /**
     * Specific properties of this template accessor
     */
    private final String templateGroup;

    /**
     * Sub path appended to the configuration prefix to form the location scanned by reload();
     * fixed for the accessor's life.
     */
    private final String templateLocation;
    
    /**
     * Creates an accessor for the given template group and location
     * and loads its templates.
     */
    public MailTemplateAccessor ( String group, String location )
    {
        
        super();
        
        if (null == group || group.length () == 0)
        {
	      throw new RuntimeException ( "Cannot initialise MailTemplateManager with invalid group name." );
	    }
        else
        {
	      if (null == location || location.length () == 0)
	      {
		        throw new RuntimeException ( "Cannot initialise MailTemplateManager with invalid root location." );
	      }
	      else
	      {
		      templateGroup = group;
		      templateLocation = location;
		      reload();
	      }	
	    }
    }
    /**
     * Used only by subclasses: leaves the template map empty and never calls reload(), so such an
     * accessor serves no templates until reload() or direct filling of the map.
     */
    protected MailTemplateAccessor ()
    {
      super() ;
      templateGroup = "Invalid template manager";
      templateLocation = "";
    }
    /**
     * Provides an iterator over a copy of the registered template objects.
     */
    public final Iterator<MailTemplate> getTemplatesIterator ()
    {
        // The values are copied into a new list so callers can iterate while reload() clears and
        // refills the shared map; later reloads do not show up in a returned iterator.
        Object[] tmpTemplates = templates.values().toArray() ;
        List<MailTemplate> tmp = new ArrayList<MailTemplate>() ;
        for (int i=0;i<tmpTemplates.length;i++)
        {
          tmp.add((MailTemplate) tmpTemplates[i]);
        }
        return tmp.iterator();
    }
    /**
     * Provides the name of the template group.
     */
    public final String getTemplatesGroupName ()
    {
        return this.templateGroup;
    }
    /**
     * Provides the location of the templates.
     */
    public final String getTemplatesLocation ()
    {
        return this.templateLocation;
    }
    /**
     * Reloads all mail properties file to register template definitions.
     * This method is loading all template informations in memory. It first
     * parses all properties files and fetches all informations associated
     * with each of them.
     */
    public final synchronized void reload()
    {
        
        if ( category.isDebug1On() )
        {
            category.debug1(new StringBuffer("Reloading mail templates associated to group <").append(templateGroup).append(">").toString() );
        }
        
        // The map is cleared before anything is read, so if listing the files fails below, the
        // accessor is left with no templates rather than the previous ones.
        templates.clear();
        
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();

        List fileList = null;
        
        // Search entirely the array in order to find all property files.
        // The root is a configuration key.
        String fullTemplateLocation = (new StringBuffer()).append(TEMPLATE_CONF_ROOT).append(this.templateLocation).toString();
        try
        {
	        // Any failure to list the location aborts the whole reload after logging, leaving the
	        // map empty.
	        fileList = manager.listNames(fullTemplateLocation);
	    }
        catch (Exception ex)
        {
	        category.error(ex);
	        return ;
	    }
        
        MailTemplate tmpTemplate = null;
        URLPropertiesConfiguration configuration = null;
        String propertyValueStr = null;
    
        // Loop on all template configuration
        if (fileList != null)
        {
	        int nbFiles = fileList.size();
	        MailTemplate mailTemplate = null;
	        for (int i=0;i<nbFiles;i++)
	        {
	          /**
	           * Load the template ...
	           */
	          if ( category.isDebug1On() )
	          {
	            category.debug1(new StringBuffer("Processing mail template configuration file <").append(fileList.get(i)).append(">").toString() );
	          }
  
	          try
	          {
	          
	            // Each file is processed inside its own try block, so an unexpected exception only
	            // loses that file and the loop goes on with the next one.
	            configuration = (URLPropertiesConfiguration) manager.lookup (fullTemplateLocation, (String) fileList.get(i));
	  
	            // Loop through properties in order to find and register a particular template with specified group name
	            // Template group is retrieved from 'com.caldazo.mail.template.group' property
	            // Then, we have to retrieve the template identifier, then the location of its files (body and attached documents)
	  
	            if ( null == configuration )
	            {
	                category.warn(21,new Object[]{(String) fileList.get(i)});
	            }
	            else
	            {
	  
	                // A template is built for every readable file but only put into the map at the
	                // very end, once all mandatory properties were found; any missing one leaves
	                // it unregistered.
	                mailTemplate = new MailTemplate(this);
	  
	                // Read the template group informations
	                propertyValueStr = configuration.getProperty( TEMPLATE_INFO_GROUP );
	                if (propertyValueStr == null)
	                {
	                    // This must only be read in debug1 mode in order to avoid useless
	                    // warning messages.
	                    if ( category.isDebug1On() )
	                    {
	                      category.debug1(new StringBuffer("Skipping mail template file ").append(fileList.get(i)).append(" since template group is not defined.").toString());
	                    }
	                }
	                else
	                {
	                  String group = propertyValueStr.trim() ;
	                  // Group names are compared after trimming and ignoring case, so a file
	                  // declaring " Billing " belongs to group "billing".
	                  if (group.compareToIgnoreCase(templateGroup) != 0)
	                  {
	                    if ( category.isDebug1On() )
	                    {
	                      category.debug1(new StringBuffer("Skipping mail template file ").append(fileList.get(i)).append(" since template group is ").append(group).toString());
	                    }
	                  }
	                  else
	                  {
	                      mailTemplate.setGroupName( templateGroup );
	                     
	                      // Read the template identifier informations
	                      propertyValueStr = configuration.getProperty( TEMPLATE_INFO_ID );
	                      
	                      if (propertyValueStr == null)
	                      {
	                          category.warn(23,new Object[]{(String) fileList.get(i)});
	                      }
	                      else
	                      {
	  
	                          try
	                          {
	                              // The identifier must parse as a decimal int after trimming;
	                              // "12" is accepted, "12a" or "" is logged and the file skipped.
	                              mailTemplate.setId(Integer.parseInt( propertyValueStr.trim() ));
	                          }
	                          catch(Exception exception)
	                          {
	                              category.error(exception);
	                              category.warn(22,new Object[]{propertyValueStr,(String) fileList.get(i)});
	                              // Skips to the next file; the surrounding catch is not reached
	                              // for a bad identifier.
	                              continue;
	                          }
              
	  
	                          /**
	                           * Verifies that no other template is already registered on the same id.
	                           */
	        
	                          tmpTemplate = (MailTemplate)templates.get(new Integer(mailTemplate.getId()));
	        
	                          // The first file loaded with a given identifier wins; later files
	                          // with the same id are only warned about, so the result depends on
	                          // the listing order.
	                          if ( tmpTemplate != null )
	                          {
	                              category.warn(29,new Object[]{new Integer(mailTemplate.getId()),(String) fileList.get(i),templateGroup});
	                          }
	         		  
	                          else
	                          {
	  
	                              // We need also to retrieve basic information about the template parameters
	
	                              // Read the user description informations
	                              propertyValueStr = configuration.getProperty( TEMPLATE_INFO_USER_DESC );
	                              // The description is the only optional text besides the subject
	                              // and the referenced CIDs; it defaults to an empty string.
	                              if (propertyValueStr == null)
	                              {
	                                  // This is not a problem to manage an empty description
	                                  mailTemplate.setUserDescription("");
	                              }
	                              else
	                              {
	                                  mailTemplate.setUserDescription( propertyValueStr.trim() );
	                              }
	      
	                              // Read the user label informations
	                              propertyValueStr = configuration.getProperty( TEMPLATE_INFO_USER_LABEL );
	                              // A label is mandatory: without it the template is dropped,
	                              // although description and group were already set on it.
	                              if (propertyValueStr == null)
	                              {
	                                  category.warn(24,new Object[]{(String) fileList.get(i)});
	                              }
	                              else
	                              {
	                                  mailTemplate.setUserLabel( propertyValueStr.trim() );
	          
	                                  // Read the template subject property
												                    propertyValueStr = configuration.getProperty( TEMPLATE_INFO_SUBJECT );
	                                  // A missing subject is warned about but does not reject the
	                                  // template; it is stored as an empty string.
	                                  if ( propertyValueStr == null )
	                                  {
	                                    category.warn(28,new Object[]{(String) fileList.get(i)});
	                                    mailTemplate.setSubject("");
	                                  }
	                                  else
	                                  {
	                                    mailTemplate.setSubject( propertyValueStr.trim() );
	                                  }
	          
	                                  // Read the template body informations
	                                  propertyValueStr = configuration.getProperty( TEMPLATE_INFO_BODY );
	                                  // The body property holds the template location, not the
	                                  // body text itself.
	                                  if (propertyValueStr == null)
	                                  {
	                                      category.warn(25,new Object[]{(String) fileList.get(i)});
	                                  }
	                                  else
	                                  {
	                                      mailTemplate.setLocation( propertyValueStr.trim() );
	              
	                                      // Read the format name
	                                      propertyValueStr = configuration.getProperty( TEMPLATE_INFO_FORMAT );
	          
	                                      if (propertyValueStr == null)
	                                      {
	                                          category.warn(26,new Object[]{(String) fileList.get(i)});
	                                      }
	                                      else
	                                      {
	                                          
	                                          boolean validFormat = false;
	                                          String format = propertyValueStr.trim() ;
	                                          Iterator iterator = MailFormat.listAll () ;
	                                          MailFormat tmpFormat = null ;
	                                          // The format must match one of MailFormat.listAll()
	                                          // by its string form, ignoring case. The loop does
	                                          // not stop at the first match, so if several formats
	                                          // matched, the last one would be kept.
	                                          while (iterator.hasNext())
	                                          {
	                                            tmpFormat = (MailFormat)iterator.next() ;
	                                            if (tmpFormat.toString().compareToIgnoreCase(format) == 0)
	                                            {
	                                              validFormat = true ;
	                                              mailTemplate.setFormat(tmpFormat);
	                                            }
	                                          }
	                                          
	                                          if (!validFormat)
	                                          {
	                                            category.warn(27,new Object[]{format,(String) fileList.get(i)});
	                                          }
	                                          else
	                                          {
	  
	                                              // Read the referenced file contents
	                                              // Fetch all keys for locating CID files
	                                              propertyValueStr = configuration.getProperty( TEMPLATE_INFO_REFCIDS );
	          
	                                              // Referenced CIDs are optional; when absent
	                                              // setReferencedFileCids is never called and the
	                                              // template keeps whatever default MailTemplate gives
	                                              // it.
	                                              if ( null == propertyValueStr )
	                                              {
	                                                  if (category.isDebug1On())
		                                              {
		                                              category.debug1(new StringBuffer().append("No CID file found for template ")
	                                                                                   .append((String) fileList.get(i)).toString());
		                                              }
	                                              }
	                                              else
	                                              {
	                                                    String cidsStr = propertyValueStr.trim();
	                                                    Map cids = new Hashtable();
	                                                    
	                                                    StringTokenizer strToken = new StringTokenizer(cidsStr," ,\t");
	                                                    while ( strToken.hasMoreElements () )
	                                                    {
	                                                        String theCidName = (String)strToken.nextElement();
	              
	                                                        if ( theCidName != null )
	                                                        {
	                                                            // Fetch the informations associated to this CID file
	                                                            propertyValueStr = configuration.getProperty(new StringBuffer().append(TEMPLATE_INFO_REFCIDS_ROOT)
	                                                                                                              .append(theCidName)
	                                                                                                              .append(TEMPLATE_INFO_REFCIDS_LOCATION).toString());
	                                                            // A CID whose location is missing or blank is warned
	                                                            // about and left out, but the template itself is
	                                                            // still registered.
	                                                            if ((propertyValueStr != null) && (propertyValueStr.trim().length () != 0))
	                                                            {
		                                                            if ( category.isDebug1On() )
		                                                            {
		                                                            category.debug1(new StringBuffer().append("'").append(theCidName).append("' CID file reference: ").append(propertyValueStr).toString());
		                                                            }
	                                                              
		                                                            // The untrimmed location value is stored, even
		                                                            // though blankness was checked on the trimmed value.
		                                                            cids.put(theCidName,propertyValueStr);
	                                                            }
	                                                            else
	                                                            {
		                                                            // Log Warning
		                                                            category.warn(32,new Object[]{getTemplatesGroupName(),theCidName,(String) fileList.get(i)});
	                                                            }
	                                                        }
	                                                    }
	                                                    
	                                                    mailTemplate.setReferencedFileCids(cids);
	                                              }
	              
	                                              // Last, but not least:
	                                              // Register the template in the reference table
	                                              if ( category.isDebug1On() )
	                                              {
	                                                category.debug1(new StringBuffer().append("Successfully loaded mail template '").append(mailTemplate).append("'").toString() );
	                                              }
	        
	                                              // Registration happens only here, after group, id,
	                                              // uniqueness, label, body and a known format have
	                                              // all been accepted.
	                                              templates.put(new Integer(mailTemplate.getId()),mailTemplate);
	                                          }
	                                      }
	                                  }
	                              }
	                          }
	                      }
	                  }
	              }
	            }
	          }
	          catch(Exception ex)
	          {
	            category.error(ex);
	          }
	        }
        }
        // Detailed dump of every loaded template, only built when debug1 logging is on to avoid
        // the cost otherwise.
        if ( category.isDebug1On() )
        {
            category.debug1(new StringBuffer().append("").append(templates.size()).append(" mail template(s) have ").append(" been reloaded for group '").append(getTemplatesGroupName()).append("'").toString());
            Iterator mti = getTemplatesIterator();
            MailTemplate mt = null;
            while (mti.hasNext())
            {
                mt = (MailTemplate)mti.next();
                if ( mt != null )
                {
		            category.debug1("****************************************");
		            category.debug1(new StringBuffer().append("Details for mail template '").append(mt.getUserLabel()).append("'").toString());
		            category.debug1(new StringBuffer().append("   Identifier: <").append(mt.getId()).append(">").toString());
		            category.debug1(new StringBuffer().append("   Group name: <").append(mt.getGroupName()).append(">").toString());
		            category.debug1(new StringBuffer().append("   Subject: <").append(mt.getSubject()).append(">").toString());
		            category.debug1(new StringBuffer().append("   Format: <").append(mt.getFormat()).append(">").toString());
		            category.debug1(new StringBuffer().append("   User Desc: <").append(mt.getUserDescription()).append(">").toString());
		            category.debug1(new StringBuffer().append("   Location: <").append(mt.getLocation()).append(">").toString());
		            if ( mt.getReferencedFileCids() == null )
		            {
                      category.debug1("   Referenced CIDs: <null>");
		            }
		            else
		            {
                      category.debug1( new StringBuffer().append("   Referenced CIDs: <")
		                                                  .append(mt.getReferencedFileCids().keySet())
		                                                  .append (">").toString());
		            }
                }
            }
        }
    }
}
