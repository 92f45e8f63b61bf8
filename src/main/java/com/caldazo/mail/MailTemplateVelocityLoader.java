package com.caldazo.mail;

import com.caldazo.config.url.URLConfigurationAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;
import org.apache.velocity.util.StringUtils;

/**
 * Velocity resource loader looking up mail template bodies and macros
 * under the configuration root URL.
 *
 * Optional sub directories of the user bodies directory are taken from
 * the 'usersubdir' configuration property.
 *
 * @see ResourceLoader
 */
public final class MailTemplateVelocityLoader extends ResourceLoader
{

    /**
     * Default path for user (email template author) bodies
     */
    private static final String TEMPLATE_USER_BODIES_ROOT = "mail/templates/user/bodies/";

    /**
     * Default path for macros
     */
    private static final String TEMPLATE_MACROS_BODIES_ROOT = "mail/templates/system/macros/";
	
	/**
	 * Array of paths
	 */
    private final List paths = new Vector();

    /**
     * Hash of paths whence templates were retrieved.
     */
    private final Hashtable templatePaths = new Hashtable();

    /**
     * @see ResourceLoader
     */
    public final void init(ExtendedProperties configuration)
    {
        rsvc.info("MailTemplateVelocityLoader : initialization starting.");


        // Initialise template locations.
        URL urlTemplateRoot = null;
        // The user bodies directory is searched before the macros directory, so a user body
        // shadows a macro with the same relative name.
        URL userTemplateRoot = null;
        URL macrosTemplateRoot = null;

        try
        {
	    urlTemplateRoot = URLConfigurationAdapter.getRoot();
	}
	catch ( MalformedURLException ex )
	{
	    // Without a configuration root no template can be located, so initialization fails hard
	    // instead of running with no paths.
	    throw new RuntimeException(ex);
	}
	catch ( IOException ex )
        {
	    throw new RuntimeException(ex);
	}
	try
	{
	    userTemplateRoot = new URL (urlTemplateRoot, new StringBuffer (TEMPLATE_USER_BODIES_ROOT).toString ());
	}
	catch ( MalformedURLException ex )
	{
	    throw new RuntimeException(ex);
	}
	try
	{
	    macrosTemplateRoot = new URL (urlTemplateRoot, new StringBuffer (TEMPLATE_MACROS_BODIES_ROOT).toString ());
	}
	catch ( MalformedURLException ex )
	{
	    throw new RuntimeException(ex);
	}
	
	// Put mandatory url into the path
        this.paths.add (userTemplateRoot);
	this.paths.add (macrosTemplateRoot);
	
	
	// Then add optional sub directories if any.
	// Sub directories are relative path to the root location defined previously.
        Vector subPaths = configuration.getVector("usersubdir");
	int sz = subPaths.size();

	String subDirectory = null;
	URL tmpUrl = null;
	for (int i=0; i<sz; i++)
        {
	    subDirectory = (String)subPaths.get(i);

	    if ( subDirectory != null )
	    {
		subDirectory = subDirectory.trim();
		// Empty entries are ignored, and compareToIgnoreCase(".") > 0 also drops "." and any entry
		// sorting before it, such as names starting with "-" or "!".
		if ( subDirectory.length() > 0 &&
		     subDirectory.compareToIgnoreCase(".") > 0 )
		{
		    try
		    {
			// Sub directories resolve against the user bodies URL; a trailing "/" is appended when
			// missing so the last segment is treated as a directory by URL resolution.
			if ( !subDirectory.endsWith("/") )
			{
			    subDirectory = subDirectory + "/";
			}
			tmpUrl = new URL(userTemplateRoot,subDirectory);
			this.paths.add (tmpUrl);
			rsvc.info (new StringBuffer("MailTemplateVelocityLoader").append (" : adding user sub directory:'").append(tmpUrl).append("'").toString ());
		    }
		    catch ( MalformedURLException ex )
		    {
			throw new RuntimeException(ex);
		    }
		}
	    }
	    tmpUrl = null;
	}// End for
	
	// Log each path
	sz = paths.size();
	rsvc.info (new StringBuffer("MailTemplateVelocityLoader").append (" : mail templates root URLs:").toString ());
	for (int i=0; i<sz; i++)
        {
	    tmpUrl = (URL)this.paths.get(i);
	    rsvc.info (new StringBuffer().append("   --> [").append(tmpUrl).append("]").toString ());
            
	}	
	
        rsvc.info (new StringBuffer("MailTemplateVelocityLoader").append (" : initialization complete.").toString ());
	
    }

    /**
     * @see ResourceLoader
     */
    public final synchronized InputStream getResourceStream( String templateName ) 
        throws ResourceNotFoundException
    {
        InputStream inputStream = null;

        if (templateName == null || templateName.length () == 0 )
        {
            throw new ResourceNotFoundException ( "Need to specify a file name or file path!" );
        }

        // Velocity's normalizePath returns null for paths climbing above the root with "..", which
        // is rejected here.
        String template = StringUtils.normalizePath ( templateName );
        if ( (template == null) || (template.length () == 0 ) )
        {
	    String msg = new StringBuffer()
	    .append( "MailTemplateVelocityLoader" )
            .append( " error : argument " )
            .append(template)
            .append(" contains .. and may be trying to access ")
            .append("content outside of template root.  Rejected.").toString () ;
	    
            rsvc.error( new StringBuffer("MailTemplateVelocityLoader").append(" : ").append(msg).toString () );
            throw new ResourceNotFoundException ( msg );
        }

        /*
         * if a / leads off, then just nip that :)
         */

        if (template.startsWith("/"))
        {
            // Without this a leading "/" would make URL resolution in findTemplate replace the
            // whole path of the search root.
            template = template.substring(1);
        }

        int size = paths.size();

        // Paths are tried in the order added in init: user bodies, macros, then user sub
        // directories; the first readable match wins.
        for(int i = 0; i < size; i ++)
        {
            URL path = (URL) paths.get(i);

            inputStream = findTemplate(path, template);

            if (inputStream != null)
            {
                /*
                 *  save the path for isSourceModified() and getLastModified()
                 */
                templatePaths.put(templateName, path.getPath());
                
                return inputStream;
            }
            else
            {
                continue;
            }
        }

        /*
         *  We have now searched all the paths for
         *  templates and we found nothing :(
         */
        
        String msg = new StringBuffer("MailTemplateVelocityLoader").append(" Error: cannot find resource ").append(template).toString ();
        throw new ResourceNotFoundException (msg);
    }
   
    /**
     * Try to find a template given a normalized path.
     *
     * @param path - a file system path to search in.
     * @param template - the filename to look for.
     * @return An inputstream with template if found, null otherwise.
     */
    private final InputStream findTemplate( URL path, String template)
    {
	InputStream inputStream = null;
        try 
	{
	    // Any failure to build or open the URL is treated as "not here" so the caller moves on to
	    // the next search path.
	    URL fileURL = new URL(path,template);
	    inputStream= fileURL.openStream();
	}
	catch (MalformedURLException fnfe) 
	{
            return  null;                
        }
        catch (IOException ioe) 
        {
            return  null;                
        }

        return inputStream;
    }


    /**
     * Checks to see if the template has been modified since the last check.
     *
     * @param resource - the loaded resource.  
     * @return true if resource should be reloaded.
     */
    public final boolean isSourceModified (Resource resource)
    {
        boolean modified = true;
        String fileName = resource.getName();
        String path = (String) templatePaths.get (fileName);
        File currentFile = null;

        // Finds which search path now holds the file first, to detect that a different copy would
        // be picked than the one loaded.
        for (int i = 0; currentFile == null && i < paths.size (); i++)
        {
            URL testURL = (URL) paths.get (i);
            File testFile = new File (testURL.getPath (), fileName);
            if (testFile.canRead ())
            {
                currentFile = testFile;
            }
        }

        File file = new File(path, fileName);

        // Unmodified is reported only if the same file is still first in the search order and
        // readable with an unchanged timestamp; every other case, including a non-file URL, forces
        // a reload.
        if (currentFile != null && file.exists () && currentFile.equals(file) && file.canRead ())
        {
            modified = (file.lastModified () != resource.getLastModified ());
        }

	return  (modified);


    }


    /**
     * Returns the last modified date of the given template.
     *
     * @param resource resource to check time on.
     * @return  time last modified.
     */
    public final long getLastModified(Resource resource)
    {
        String path = (String) templatePaths.get(resource.getName());

        File file = new File(path, resource.getName());

        if (file.canRead())
        {
            return file.lastModified();
        }

        // Zero is returned when the remembered file cannot be read, for example after deletion.
        return 0;
    }
}
