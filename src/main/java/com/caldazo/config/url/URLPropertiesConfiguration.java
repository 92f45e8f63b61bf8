package com.caldazo.config.url;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.spi.Configuration;
import com.caldazo.jaas.AuthHelper;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * A configuration implemented as a properties file,
 * which can be loaded from a stream.
 */
public final class URLPropertiesConfiguration implements Configuration {


	/**
	   * serialVersionUID
	   */
	private static final long serialVersionUID = -7589513368596081932L;

	/**
   * Logger
   */
  private static CTLogger logger = LoggingManager.getLogger(URLPropertiesConfiguration.class);

  /**
   * The decoder to decode values before return them
   */
  private PropertyDecoder decoder = null;

  /**
   * The properties
   */
  private Properties properties;
  
  /**
   * Set of hidden keys
   */
  private Set hidden = new HashSet();

  /**
  * Property to remove the special keys starting with "describe."
  */
  private final boolean noDescribe;

  /**
   * Constructor
   */
  public URLPropertiesConfiguration (PropertyDecoder decoder) {
		// Describe properties are dropped by default; pass false to keep keys starting with
		// "describe.".
		this (decoder, true);
	} 

  	/**
	   * Constructor
	   */
	public URLPropertiesConfiguration (PropertyDecoder decoder, boolean noDescribe) {
	  properties = new Properties ();
	  this.decoder = decoder;
	  this.noDescribe = noDescribe;
	} 

  /**
   * Load the properties from a stream
   * @param stream the stream to load
   */
  public void load(InputStream stream)  throws IOException, ConfigurationException, CTIllegalArgumentException {

  	// A null stream is refused before Properties.load would fail on it.
  	if (stream == null)
			throw new CTIllegalArgumentException (logger.error(62));
  	
		  properties.load(stream);
			// Substitution runs once at load time, so later reads see already substituted values
			// and AuthHelper is only asked at each load.
			parseProperties(this.noDescribe);
	}

  /**
   * Get the value of the property related to this name.
   * @param name the name of the property to get
   * @return the value of this property  
   */
  public String getProperty(String name) {
    
    if (name == null) {
      throw new IllegalArgumentException (logger.error(69));
    }
    String value = properties.getProperty(name);
    // Keys that got a substitution are in hidden, so their value is logged as ???? rather than
    // shown.
    if(logger.isDebug4On()) {
      	if (!hidden.contains(name))
      	  logger.debug4(name + "=" + value);
      	else
      	  logger.debug4(name + "=????");
    }
    	  // Every read goes through the decoder, including a null value for a missing key, so the
    	  // decoder must accept null.
    	  value = decoder.decode(name,value);
    	return value;
  }
  
  /**
   * Get the value of the property related to this name.
   * if the property is missing return the default value.
   * @param name the name of the property to get
   * @param def the value to return if the property is missing
   * @return the value of this property  
   */
  public String getProperty(String name, String def) {
    
    if (name == null) {
      throw new IllegalArgumentException (logger.error(70));
    }

    String value = properties.getProperty(name);

    if(value == null){
      value = def;
      if(logger.isDebug4On()) {
        	// Default values are logged as they are, even for hidden keys.
        	logger.debug4(name + "=(default)" + value);
      }
    }
    else {
      if(logger.isDebug4On()) {
      	if (!hidden.contains(name))
      	  logger.debug4(name + "=" + value);
      	else
      	  logger.debug4(name + "=????");
      }
    }
	 // The decoder is skipped only when both the property and the default are null.
	 if (value!=null){
      	  value = decoder.decode(name,value);
      	}
    
    return value;
  }
  
  /**
   * Return a {@link Properties} object with the same name/values as the {@link #properties}
   * @return The properties
   */
  public Properties getProperties () {
		// This returns a new object with decoded values, so changes to it never reach this
		// configuration.
		Properties props = new Properties();
		Enumeration listOfKeys = properties.propertyNames();
		while (listOfKeys.hasMoreElements()) {
		  String key = (String) listOfKeys.nextElement();
		  String value = properties.getProperty(key);
		  if (value != null) {
		  	value = decoder.decode(key, value);
		    props.setProperty(key, value);
		  }
		}
		return props;
	}

  /**
   * Return an iterator on the keys defined in this object
   */
  public Iterator iterator() {
    Enumeration listOfKeys = properties.propertyNames();
    // The keys are copied into a list, so the iterator does not follow later changes to the
    // properties.
    ArrayList listOfNames = new ArrayList(1);
      
    while (listOfKeys.hasMoreElements()) {
      listOfNames.add(listOfKeys.nextElement());
    }
    return listOfNames.iterator();
  }
  
  /**
   * The properties can content string like ${USERNAME} ${USERPASSWORD}
   * to be substituee by the default value provided by the AuthHelper. 
   * The pattern ${$} is also replaced by $ to make the escapeing easy.
   * This method is applied on each properties of the {@link #properties} object
   * 
   * @param noDescribe <code>true</code> to not load the "describe." properties
   */
  protected void parseProperties(boolean noDescribe) {
    boolean substitutionDone;
    String[][] subst = { 
			{"${USERNAME}", AuthHelper.getAuthHelper().getName()},
			{"${USERPASSWORD}", AuthHelper.getAuthHelper().getPassword() },
			{"${$}", "$"}
    };
    
    Enumeration listOfKeys = properties.propertyNames();
    // Keys are copied first because describe keys are removed from the same properties inside the
    // loop.
    ArrayList listOfNames = new ArrayList(1);
      
    while (listOfKeys.hasMoreElements()) {
      listOfNames.add(listOfKeys.nextElement());
    }
    Iterator iterator = listOfNames.iterator();
    while (iterator.hasNext()) {
      substitutionDone = false;
      String key = (String) iterator.next();
      if (noDescribe && key.startsWith("describe.")) {
        properties.remove(key);
      }
      else {
        
        String value = properties.getProperty(key);
        // Substitution from URLConfigurationAdapter.getEnvProperty runs first, then the fixed
        // USERNAME, USERPASSWORD and $ patterns.
        String substitutedValue = URLSubstitutionParser.applySubstitutions(value);
        if(value.compareTo(substitutedValue) != 0) {
          properties.setProperty(key, substitutedValue);
          value = substitutedValue;
        }
        
        // If a property value match one of the searched pattern, do the substitution
        for (int i=0; i<subst.length; i++) {
          String param = subst[i][0];
          String paramValue = subst[i][1];
          // A missing name or password becomes an empty string, so the pattern is removed rather
          // than left in.
          if (paramValue==null) paramValue ="";
          int index = value.indexOf(param);
          while (index != -1 ) {
            substitutionDone = true;
            // The search restarts from the start of the new value; a replacement that contains the
            // pattern again would loop forever.
            value = value.substring(0, index) + paramValue + value.substring(index+param.length());
            index = value.indexOf(param);
          }
        }
  
        if (substitutionDone==true) {
          properties.setProperty(key,value);
          if (logger.isDebug4On()) {
            logger.debug4("Substitution done on " + key);
          }
          // Only keys changed by the fixed patterns are hidden; a change by environment
          // substitution alone is still logged.
          hidden.add(key);
        }
      }
    }
  }
}
