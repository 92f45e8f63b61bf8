package com.caldazo.jms.registrar;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jndi.DirContextCache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
  * JMSRegistrar. Looks up the JMS connection factories, topics and queues
  * registered in the directory configured for JMS.
  */
public final class JMSRegistrar {

    /**
     * Every lookup name is built as this prefix plus a plain name, so "topic" becomes the relative
     * name "cn=topic".
     */
    private static final String LDAP_CN_EQUALS = "cn=";
    /**
      * The only JMSRegistrar instance
      */
    private static JMSRegistrar instance = null;
    private static String JNDI_TOPIC_CF = LDAP_CN_EQUALS +"topic_cf";
    private static String JNDI_QUEUE_CF = LDAP_CN_EQUALS +"queue_cf";
    private static String JNDI_TOPIC    = LDAP_CN_EQUALS +"topic";
    private static String JNDI_QUEUE    = LDAP_CN_EQUALS +"queue";
		private static final String JMS_CONFIG_TYPE = "jms";
		private static final String LDAP_CONFIG_TYPE = "ldap";
		private static final String JMS_LDAP_PROPERTY = "com.caldazo.jms.ldap";
		private static final String JMS_JNDIPREFIX_PROPERTY = "com.caldazo.jms.jndiprefix";
		private static final String DEFAULT_CONFIG = "default";
		private static final String DEFAULT_CF="default";
		

    /**
      * The ldap connection informations
      */
    private Hashtable environment = null;
		/**
		  * Local properties
		  */
		private Properties properties = new Properties();
		/**
		  * JNDI prefix
		  */
		private String jndiPrefix = "";

		/**
		  * Lookup a JMSRegistrar instance
		  */
    public static synchronized JMSRegistrar getInstance() {
			// The check and the creation run under the class lock, so concurrent first callers
			// share one instance.
			if (instance == null)
				instance = new JMSRegistrar();
			return instance;
    }

    /**
     * Construction never throws; any failure while reading configuration leaves an empty
     * environment and whatever prefix had been set.
     */
    private JMSRegistrar() {
			
			try {
					ConfigurationManager cm =
							ConfigurationManagerFactory.getInstance();

					URLPropertiesConfiguration conf =
						(URLPropertiesConfiguration)
						cm.lookup(JMS_CONFIG_TYPE, DEFAULT_CONFIG);

					// Replaces the initial empty Properties, so getProperty reads the
					// "jms"/"default" configuration.
					this.properties = conf.getProperties();
					
					// Get LDAP config name
					String ldap = properties.getProperty(JMS_LDAP_PROPERTY);

					// get JNDI prefix
					jndiPrefix = properties.getProperty(JMS_JNDIPREFIX_PROPERTY, "");
					// Normalised so that a value of only blanks counts as no prefix in
					// getJMSContext.
					jndiPrefix = jndiPrefix.trim().toLowerCase();

					// The LDAP configuration name comes from the JMS properties; if that property
					// is absent the name passed is null.
					conf = 	(URLPropertiesConfiguration)
					cm.lookup(LDAP_CONFIG_TYPE, ldap);

					this.environment = conf.getProperties();
			}
			catch (Exception e) {
				// An empty environment makes the context cache create the context from system-wide
				// JNDI defaults.
				this.environment=new Hashtable();
			}

    }

		/**
		  * Looks up a TopicConnectionFactory
		  */
    public TopicConnectionFactory lookupTopicCF(String aName)
        throws NamingException {
			Context context = this.resolveContext(this.getJMSContext(), JNDI_TOPIC_CF );
			try {
      	// An unknown factory name falls back to "cn=default"; only a failure of that second lookup
      	// reaches the caller.
      	return (TopicConnectionFactory)context.lookup(LDAP_CN_EQUALS+aName);
			}
			catch (NamingException ne) {
      	return (TopicConnectionFactory)context.lookup(LDAP_CN_EQUALS+DEFAULT_CF);
			}
    }
		/**
		  * Looks up a TopicConnectionFactory called default
		  */
    public TopicConnectionFactory lookupTopicCF() throws NamingException {
        return this.lookupTopicCF(DEFAULT_CF);
    }
		/**
		  * Looks up a Topic
		  */
    public Topic lookupTopic(String name)
        throws NamingException {
				Context context = this.resolveContext(this.getJMSContext(), JNDI_TOPIC);
      	// Unlike factories, topics have no fallback; a missing name throws NamingException.
      	return (Topic)context.lookup(LDAP_CN_EQUALS+name);
    }
		/**
		  * Looks up a QueueConnectionFactory
		  */
    public QueueConnectionFactory lookupQueueCF(String aName)
        throws NamingException {
				Context context = this.resolveContext(this.getJMSContext(), JNDI_QUEUE_CF);
				try {
					return (QueueConnectionFactory)
						context.lookup(LDAP_CN_EQUALS+ aName);
				}
				catch (NamingException ne){
					return (QueueConnectionFactory)
						context.lookup(LDAP_CN_EQUALS+DEFAULT_CF);
				}
    }
		
		/**
		  * Returns the value of the indicated property
	 	  * @param propertyName String
		  * @return String value of the attribute or null if none
		  */
		public String getProperty(String propertyName) {
			return(this.properties.getProperty(propertyName));
		}

		/**
		  * Returns the value of the indicated property
	 	  * @param propertyName String
		  * @return String value of the attribute or the default value if none
		  */
		public String getProperty(String propertyName, String defaultValue) {
			return(this.properties.getProperty(propertyName, defaultValue));
		}

		/**
		  * Looks up a QueueConnectionFactory called default
		  */
		public QueueConnectionFactory lookupQueueCF() throws NamingException {
				return this.lookupQueueCF(DEFAULT_CF);
		}
		/**
		  * Looks up a Queue
		  */
		public Queue lookupQueue(String name)
				throws NamingException {
					Context context = this.resolveContext(this.getJMSContext(), JNDI_QUEUE);
					// Queues have no fallback either; a missing name throws NamingException.
					return (Queue)context.lookup(LDAP_CN_EQUALS+name);
		}

		/**
		  * Walks down from the given context through each component of the name
		  */
		protected Context resolveContext(Context root, String aName)
		  throws NamingException {

			// The parser is taken from the root itself, so a name such as "cn=a,cn=b" is split by
			// that directory's own syntax.
			NameParser parser = root.getNameParser(root.getNameInNamespace());
			Name name = parser.parse(aName);
			Context branch = root;
			Enumeration en = name.getAll();
			String branchName = null;

			while (en.hasMoreElements()) {
				branchName = (String) en.nextElement();
				// Each component is looked up relative to the previous branch, one level at a
				// time, and must itself be a Context.
				branch = (Context) branch.lookup(branchName);
			}

			return branch;
		}

		/**
		 * Each call fetches a context from the shared cache, then descends through the configured
		 * prefix when one is set.
		 */
		private Context getJMSContext() throws NamingException {
			DirContextCache cache = DirContextCache.getDefaultCache();
			DirContext context = cache.createDirContext(this.environment);
			if (this.jndiPrefix.length()==0)
				return context;
			return this.resolveContext(context, this.jndiPrefix);
		}

}
