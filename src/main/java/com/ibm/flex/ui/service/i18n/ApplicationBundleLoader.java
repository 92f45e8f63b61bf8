package com.ibm.flex.ui.service.i18n;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Loads translation bundles for an application and locale, first from the application's own index
 * bundle, then from CRM module configurations, and wraps each in a DomainBundle.
 */
public final class ApplicationBundleLoader {
	
	
	
	
	 /* log name of the class */
	private final static CTLogger log = LoggingManager.getLogger(ApplicationBundleLoader.class);

	/* Cache of the loaded resource bundles, keyed by bundle name, application and locale */
	private static Map<String,ResourceBundle> bundleCache = Collections.synchronizedMap(new HashMap<String,ResourceBundle>());
	
	/** Default application bundle resource directory path */
	private final static String BASE_DIRECTORY = "resources/ibm/flex/applications/i18n/";
	
	/** The module separator - root folder separator */
	private static final String SEPARATOR = "/";
	
	/** Suffixes that identify the mri file references and the module configuration references */
	private static final String MRI_POSTFIX = ".mri";
	private static final String CONF_POSTFIX = ".conf";

	/** Defines the subdirectory containing the module configuration files */
	private static final String CRM_CONF_PATH = "service/cem/crm";
	
	/** Defines the name of the index file which comprises the indexes for all available CRM module configuration files */
	private static final String MODULE_INDEX = "module-index";

	/** Defines the name of the crm module configuration file */
	private static final String MODULE_CRM = "module-crm";
	
	private static final String FILTER_INDEX = "filter-index";

	private ApplicationBundleLoader(){
		
	}

	/**
	 * Returns DomainBundle objects in load order: the application's index entries, then module
	 * index entries, then packaged module entries. A missing index bundle makes
	 * ResourceBundle.getBundle throw MissingResourceException.
	 */
	public static Object [] getApplicationBundles(String application, String language, String country
			,String localizationFolder){
		
		List<DomainBundle> bundles = new ArrayList<DomainBundle>();
		if(log.isDebug1On())
			log.debug1("ApplicationBundleLoader: getApp for:"+application+" "+language+" "+country);
			
			Locale locale = null;
			// A null or blank country gives a language-only locale; the country is upper-cased so
			// "fr"/"ca" and "fr"/"CA" give the same locale and cache key.
			if(country!=null && !country.trim().equals(""))
			{
				country=country.toUpperCase();

				locale = new Locale(language, country);
			}
			else
				locale = new Locale(language);
			
			// The index bundle name is the folder plus the application name, so the folder must
			// end with "/" before concatenation.
			if(!localizationFolder.endsWith(SEPARATOR)) //append the separator if it is missing
				localizationFolder += SEPARATOR;
			
			ResourceBundle bundle = ResourceBundle.getBundle(localizationFolder+application);
			
			Enumeration enumeration = bundle.getKeys();
			while(enumeration.hasMoreElements())
			{
				String name =(String) enumeration.nextElement();
				// Each key of the index bundle names a domain and its value is the base name of
				// that domain's bundle.
				String path = (String)bundle.getString(name.trim());
				
				// The key is domain, application and locale joined with no delimiter, e.g. "menu"
				// + "crm" + "fr_CA" gives "menucrmfr_CA"; different splits of the same characters
				// share one entry.
				StringBuffer cacheKey = new StringBuffer();
				cacheKey.append(name);
				cacheKey.append(application);
				cacheKey.append(locale.toString());
				ResourceBundle tmp = bundleCache.get(cacheKey.toString().trim());
				
				// Check-then-put is not atomic, so two threads may both load a bundle; the last
				// put wins, which is harmless since both hold the same content.
				if(tmp == null) {

					tmp = ResourceBundle.getBundle(path,locale);
				
				bundleCache.put(cacheKey.toString().trim(), tmp);
				}
				
				DomainBundle bd = new DomainBundle();
				Dictionary dico = getDictionary(tmp);
				bd.setName(name);
				bd.setContent(dico);
				
				bundles.add(bd);
			}
			
			// look for any known module index files
			loadModuleIndexBundles(application, locale, bundles);
			
			// look for any packaged module index files
			loadPackagedModuleBundles(application, locale, bundles);
			
			if(log.isDebug1On())
				log.debug1("ApplicationBundleLoader: returning:"+bundles.size()+" bundles.");
			return bundles.toArray();
	}
	
	/** This method proceeds to load all mri file references defined by the existing module index
	 * 
	 * @param application
	 * @param locale
	 * @param bundles
	 */
	private static void loadModuleIndexBundles(String application, Locale locale, List<DomainBundle> bundles) {
		ConfigurationManager cfgManager = null;
		URLPropertiesConfiguration moduleIndex = null;
		try {
			cfgManager = ConfigurationManagerFactory.getInstance();
			
			// Any exception from the lookup is treated as "no index" and the module index step is
			// skipped.
			moduleIndex = (URLPropertiesConfiguration) cfgManager.lookup(CRM_CONF_PATH, MODULE_INDEX);
		} catch (Exception e) {
			// index files are *optional*
			log.debug1("ApplicationBundleLoader : No CRM module index file was found, proceeding with resource loading");
			return;
		}
		
		if(moduleIndex==null) {
			if(log.isDebug1On())
				log.debug1("ApplicationBundleLoader : The CRM module index configuration was not found.");
			return;
		}
		
		try {
			Properties props = moduleIndex.getProperties();
			Iterator iterator = props.keySet().iterator();
			ArrayList<String> configurations = new ArrayList<String>();
			while (iterator.hasNext()) {
				String idx = (String)iterator.next();
				// Only keys ending in ".conf" name module configuration files; their values are
				// paths relative to the CRM configuration directory.
				if (! idx.endsWith(CONF_POSTFIX))
					continue;
				String folder = props.getProperty(idx);
				if (folder==null || folder.trim().length()==0)
					continue;
				
				configurations.add(folder);
				if (log.isDebug4On())
					log.debug4("ApplicationBundleLoader : CRM module conf path "+ folder);
			}
	
			loadModuleConfigurations(application, locale, bundles, cfgManager, configurations);
		} catch (Exception e) {
			log.error(e);
			// Failures after the index was found are not optional and abort the whole bundle
			// request as an Error.
			throw new Error(e);
		}
	}

	/** This method proceeds to load all mri file references defined in the packaged module configuration files
	 * 
	 * @param application
	 * @param locale
	 * @param bundles
	 */
	private static void loadPackagedModuleBundles(String application, Locale locale, List<DomainBundle> bundles) {
		ConfigurationManager cfgManager = null;
		List fileNames;
		
		try {
			cfgManager = ConfigurationManagerFactory.getInstance();
			// Every file in the CRM configuration directory whose name starts with "module-crm" is
			// read as a module declaration; the index and filter files are excluded first.
			fileNames = cfgManager.listNames(CRM_CONF_PATH);
			
			if ( fileNames == null || fileNames.size() == 0 ) {
				return;
			}
			
			ArrayList<String> configurations = new ArrayList<String>();
			
			for ( int i=0; i<fileNames.size(); i++) {
				String fileName = (String)fileNames.get(i);
				if (fileName.equals(MODULE_INDEX) || fileName.equals(FILTER_INDEX) ) { // this is not a configuration file for declared modules
					continue;
				} else {
					if (! fileName.startsWith(MODULE_CRM) ) {
						continue;
					}
				}
				
				URLPropertiesConfiguration moduleCfg = (URLPropertiesConfiguration) cfgManager.lookup(CRM_CONF_PATH, fileName);
				if ( moduleCfg == null ) {
					continue;
				}
				
				Properties props = moduleCfg.getProperties();
				Iterator iterator = props.keySet().iterator();
				
				while (iterator.hasNext()) {
					String idx = (String)iterator.next();
					if (! idx.endsWith(CONF_POSTFIX))
						continue;
					String folder = props.getProperty(idx);
					if (folder==null || folder.trim().length()==0)
						continue;
					
					configurations.add(folder);
					if (log.isDebug4On())
						log.debug4("ApplicationBundleLoader : loadPackagedModules : added ["+folder+"] to the list of modules to load.");
			}
			}
			loadModuleConfigurations(application, locale, bundles, cfgManager, configurations);
		} catch (Exception e) {
			log.error(e);
			// Any lookup or read failure here is rethrown as an Error, so a malformed module file
			// fails the whole request.
			throw new Error(e);
		}
	}

	/** This method proceeds to load all mri file references defined in the given configuration files
	 * 
	 * @param application
	 * @param locale
	 * @param bundles
	 * @param cfgManager
	 * @param configurations
	 */
	private static void loadModuleConfigurations(String application,
			Locale locale, List<DomainBundle> bundles, ConfigurationManager cfgManager, List<String> configurations) {
		for (int idx=0; idx<configurations.size(); idx++) {
			String confPath = configurations.get(idx);
			// Splits "a/b/x.conf" into directory "service/cem/crm/a/b" and file "x.conf". A path
			// with no "/" names a file directly in the CRM configuration directory.
			int pos = confPath.lastIndexOf(SEPARATOR);
			String confDirectory = pos < 0 ? "" : confPath.substring(0, pos);
			if (pos >= 0 && ! confDirectory.startsWith(SEPARATOR))
				confDirectory = SEPARATOR + confDirectory;
			confDirectory=CRM_CONF_PATH+confDirectory;
			if (log.isDebug4On())
				log.debug4("ApplicationBundleLoader : loadModuleConfigurations : ["+confDirectory+"] detected as a module configuration directory.");
			
			String confFile = confPath.substring(pos+1, confPath.length());
			if (log.isDebug4On())
				log.debug4("ApplicationBundleLoader : loadModuleConfigurations : ["+confFile+"] detected as a module configuration file.");
			
			URLPropertiesConfiguration moduleConfig;
			try {
				moduleConfig = (URLPropertiesConfiguration) cfgManager.lookup(confDirectory, confFile);
				if (log.isDebug4On())
					log.debug4("ApplicationBundleLoader : loadModuleConfigurations : ["+confDirectory+"/"+confFile+"] configuration file has been loaded.");
				
				processModuleConfiguration(application, locale,
						moduleConfig.getProperties(), bundles);
			} catch (Exception e) {
				log.error(e);
				// A missing or unreadable module configuration stops the loop; configurations
				// after it are not loaded.
				throw new Error(e);
			}
		}
	}

	/** Loads the bundles of all mri paths declared in the given module configuration
	 * 
	 * @param application
	 * @param locale
	 * @param properties
	 * @param bundles
	 */
	private static void processModuleConfiguration (String application,
			Locale locale, Properties properties, List<DomainBundle> bundles) {
		String tmpPath, tmpKey;
		
		if (properties==null || properties.size()==0) {
			return;
		}
		
		Iterator iterator = properties.keySet().iterator();
		while ( iterator.hasNext() ) {
			tmpKey = (String) iterator.next();
			// Only keys ending in ".mri" declare bundle base names; other keys are ignored.
			if (!tmpKey.endsWith(MRI_POSTFIX))
				continue;
			
			// the idx value is a mri path
			tmpPath = properties.getProperty(tmpKey);
			// A blank mri path returns rather than continues, so the remaining mri entries of this
			// configuration are skipped.
			if (tmpPath==null || tmpPath.trim().length()==0)
				return;
			
			// Uses the mri key itself as the domain name, so a module key equal to an index key
			// for the same application and locale shares its cache entry.
			StringBuffer cacheKey = new StringBuffer();
			cacheKey.append(tmpKey);
			cacheKey.append(application);
			cacheKey.append(locale.toString());
			String cKey = cacheKey.toString().trim();
			
			if(log.isDebug4On())
				log.debug4("ApplicationBundleLoader : processModuleConfiguration : ["+cKey+"] was generated for mri path ["+tmpPath+"]");

			ResourceBundle tmp = bundleCache.get(cKey);
			
			if(tmp == null) {

				tmp = ResourceBundle.getBundle(tmpPath,locale);
				
				if (log.isDebug4On()) {
					log.debug4("ApplicationBundleLoader : processModuleConfiguration : resource bundle ["+tmp+"] was found for mri path ["+tmpPath+"], locale ["+locale.toString()+"], key ["+cKey+"]");
				}
				
				// getBundle throws on a missing bundle instead of returning null; if null ever
				// came back it would still be cached and become an empty dictionary.
				if (tmp==null) {
					log.error(new IllegalArgumentException("The resource bundle for mri path ["+tmpPath+"], locale ["+locale.toString()+"], key ["+cKey+"] is null"));
				}
				
				bundleCache.put(cKey, tmp);
			}
			
			DomainBundle bd = new DomainBundle();
			Dictionary dico = getDictionary(tmp);
			bd.setName(tmpKey);
			bd.setContent(dico);
			
			bundles.add(bd);
		}
	}
	
	
	public static Object [] getApplicationBundles(String application, String language, String country){		
		return getApplicationBundles(application, language, country, BASE_DIRECTORY);
	}
	/**
	 * Copies every key of the bundle, including parent-locale fallbacks, into a new table; a null
	 * bundle yields an empty table after logging.
	 */
	public static Dictionary getDictionary(ResourceBundle bundle){
		Dictionary<String, String> dico = new Hashtable<String, String>();
		if (bundle!=null){
			Enumeration bundleKeys = bundle.getKeys();
			while (bundleKeys.hasMoreElements()){
				String key = (String)bundleKeys.nextElement();
				// getString throws ClassCastException if a bundle holds a non-string value.
				String value=(String)bundle.getString(key);
				
				dico.put(key, value);
			}
		}
		else {
			log.error(new IllegalArgumentException("The resource bundle is null."));;
		}
		return dico;
	}

}
