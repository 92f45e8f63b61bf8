package com.caldazo.net.ftp.common.connector;

import com.caldazo.connector.GenericConnectionRequest;
import com.caldazo.jaas.spi.PasswordCredential;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.net.ftp.TransferType;

import java.io.File;

/**
 * This is the <code>FTPConnectionRequest</code> class transfer object 
 * implementation.
 * This class extends the <code>GenericConnectionRequest</code> class.
 * <p>
 * It extends the abstract <code>GenericConnectionRequest</code> class. 
 * To create this class instance the password credentials should be provided. 
 * The <code>binary</code> transfer mode is the default setting for the 
 * transfer type. The <code>ascii</code> transfer mode must explicitly be set 
 * when required. 
 * Localized messages are retrieved by specifying the required message
 * identifier and parameters if required. At instance creation time, 
 * a category variable is created to provide logging methods. 
 * </p>
 * <p>
 * Public methods defined in this class are:
 * <ul>
 * <li> get and set the data transfer type for this connection.</li>
 * <li> get and set the source and destination directories.</li>
 * </ul>
 * </p>
 */

public class FTPConnectionRequest extends GenericConnectionRequest
{
    /*-----------------+
    | Class attributes |
    +-----------------*/

    private static final long serialVersionUID = 3590101237580889072L;

    /*
     * The data transfer type of this instance 
     */
    protected TransferType transferType = TransferType.BINARY;
    
    /*
     * The file system directory to where this connection will transfer files
     * to and from.
     */
    protected String destinationPath = "";
    
    /*
     * The file system directory from where this connection will transfer files
     * to and from.
     */
    protected String sourcePath = "";

    /*+----------------+
	  | Public methods |
	  +----------------*/

	/**
	 * Default constructor.
	 * This is done by calling the super class constructor.
	 * The category local maintenance variable is then created for 
	 * the FTPConnectionRequest class.
	 *
	 * @param credentials A PasswordCredential containing password type security 
	 * information 
	 * @exception com.caldazo.lang.CTIllegalArgumentException is raised if the
	 * super class constructor rejects the credentials.
	 */
    public FTPConnectionRequest(PasswordCredential credentials) 
        throws CTIllegalArgumentException
    {
        super(credentials);
        
        // The logger is created after super() returns, so the super constructor cannot use this
        // category; it is keyed on the runtime class, so subclasses log under their own name.
        category = LoggingManager.getLogger(this.getClass());
    }
    

	/*---------------------------+
	| Public Accessor methods    |
	+---------------------------*/
    
    /**
     * This is the transferType accessor method. This method returns
     * the data transfer type for the current connection.
     * @return the transferType.
     */
    public TransferType getTransferType() 
    {
        return transferType;
    }

    /**
     * This is the transferType setter method. This method sets
     * the data transfer type for the current connection.
     * "A" (in any case) selects ASCII, any other value selects binary.
     * @param transferType The transferType to set.
     * @throws CTIllegalArgumentException an IllegalArgument exception will be raised if:
     *      <ol>
     *      <li> the transferType is <b>null</b>. </li>
     *      </ol>
     */
    public void setTransferType(String transferType)
        throws CTIllegalArgumentException {
        
        if(transferType == null) {
            throw new CTIllegalArgumentException(category.error(24));
        }
        
        // Only "A" or "a" selects ASCII. Every other non-null string, including "I", "E" or an
        // empty string, silently selects binary.
        if (transferType.equalsIgnoreCase("A")) {
            this.transferType = TransferType.ASCII;
        }
        else {
            this.transferType = TransferType.BINARY;
        }
    }
    
    /**
     * This is the sourcePath accessor method. This method returns
     * the path,source directory, from where the FTP server will transfer files.
     * @return the sourcePath.
     */
    public String getSourcePath() 
    {
        return sourcePath;
    }
    /**
     * This is the sourcePath setter method. This method sets
     * the path,source directory, from where the FTP server will transfer files.
     * If the source path supplied does not end with the file separator or a
     * forward slash, a forward slash is suffixed to the specified 
     * directory.
     * @param sourcePath The source directory to set.
     * @throws CTIllegalArgumentException an IllegalArgument exception will be raised if:
     *      <ol> 
     *      <li> the sourcePath is <b>null</b>. </li>
     *      </ol>     
     */
    public void setSourcePath(String sourcePath) 
        throws CTIllegalArgumentException 
    {
        if(sourcePath == null) {
            throw new CTIllegalArgumentException(category.error(25));
        }
        
        // Either separator is accepted as the ending, so on Windows both "dir\\" and "dir/" are
        // kept unchanged. For example, "pub" becomes "pub/". The empty string becomes "/", which
        // makes getConnection change to the root directory.
        this.sourcePath = (sourcePath.endsWith(File.separator) || 
            sourcePath.endsWith("/")) ? sourcePath : sourcePath + "/";
    }
    

    /**
     * This is the destinationPath accessor method. This method returns
     * the path, destination directory, to where the FTP server will transfer files.
     * @return Returns the destinationPath.
     */
    public String getDestinationPath() 
    {
        return destinationPath;
    }
    /**
     * This is the destinationPath setter method. This method sets
     * the path, destination directory, to where the FTP server will transfer files.
     * The file separator is suffixed if the path does not already end with it.
     * @param destinationPath The destination directory to set.
     * @throws CTIllegalArgumentException an IllegalArgument exception will be raised if:
     *      <ol> 
     *      <li> the destinationPath is <b>null</b>. </li>
     *      </ol>     
     */
    public void setDestinationPath(String destinationPath) 
        throws CTIllegalArgumentException 
    {
		if (destinationPath == null) {
			throw new CTIllegalArgumentException(category.error(26));
		}

        // Unlike the source path, only File.separator counts here, so on Windows "out/" becomes
        // "out/\\". An empty string becomes the bare separator.
        this.destinationPath = (destinationPath.endsWith(File.separator)) ? 
            destinationPath : destinationPath + File.separator;
	}

}
