/*
 * Server-side schedule session that reads the BANK_HOLIDAYS day pattern from a configured XML file
 * once, at construction, and then serves it from memory. The constructor registers under
 * "schedule"/"default" and then runs loadBankHolidays. That method finds the file name in the
 * service configuration, opens it as a file or classpath resource through getInputStream, parses
 * it, and wraps the pattern in a ScheduleList, a Schedule and a ScheduleElement. makeProxy hands
 * clients a ScheduleManagerLocal that calls back into this object, and release closes the
 * persister before the generic release.
 */
package com.caldazo.service.schedule.service.session;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.schedule.ScheduleManagementException;
import com.caldazo.service.schedule.config.DateListXMLReader;
import com.caldazo.service.schedule.persister.SchedulePersister;
import com.caldazo.service.schedule.service.spi.session.ScheduleManagementRemote;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;

import java.io.FileInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Remote implementation of the <b>ScheduleManagementRemote</b> interface - a <b>Session</b> object delegates
 * calls onto this object.
 */
public class ScheduleManagerRemote extends GenericSessionRemote implements ScheduleManagementRemote {
    private static final long serialVersionUID = 1537810555919355839L;

   private CTLogger logger = LoggingManager.getLogger(getClass());
    private SchedulePersister persister =  new SchedulePersister();
    private GlobalDayPattern bankHoldiays;

    /**
     * Constructs the object required for skeleton classes.
     */
    public ScheduleManagerRemote() throws RemoteException {
        super("schedule", "default");
        init();
    }

    /**
     * Parse failures arrive as ScheduleManagementException and become a RuntimeException that
     * fails the constructor; a configuration lookup failure is already a RuntimeException and
     * passes straight through.
     */
    private void init() {
        // perform startup ops
        try {
            loadBankHolidays();
        } catch (ScheduleManagementException se) {
            throw new RuntimeException("Initialization Problems", se);
        }
    }

    /**
     * Prepare a ScheduleManagementLocal to be passed to a client.
     */
    public Session makeProxy() throws RemoteException {
        try {
            if (logger.isDebug1On()) {
                logger.debug1("Creating proxy");
                logger.debug1("Passing session: " + getClass().getName());
            }
            // If the proxy cannot be built, the stack trace is printed and callers receive null
            // rather than an exception.
            return new ScheduleManagerLocal(getSessionURN(), this);
        } catch (OMIllegalArgumentException ome) {
            ome.printStackTrace();
            Object[] errorArray = new Object[]{"Proxy passing caused problems"};
            return null;
        }

    }

    /**
     * Only "BANK_HOLIDAYS" is known and any other name throws; the security context is not
     * consulted.
     */
    public GlobalDayPattern getDayPattern(String name, SecurityContext context)
			throws RemoteException, ScheduleManagementException 
	{
		if (name.equals("BANK_HOLIDAYS")) {
			return bankHoldiays;
		}
		throw new ScheduleManagementException("Name not found");

	}

    private void loadBankHolidays() throws ScheduleManagementException {
		//Get Configuration
		 ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
	        URLPropertiesConfiguration conf = null;
	        try
	        {
	            conf = (URLPropertiesConfiguration) manager.lookup("service", "dom/schedule");
	        } catch (CTException e)
	        {
	            throw new RuntimeException(e);
	        }
		// The property may hold a "file:" path or a classpath resource name; a missing or empty
		// value makes getInputStream throw, which is reported as unable to parse.
		String configFile = conf.getProperty("com.caldazo.schedule.bankholidays");
		DayPattern dayP1 = null;
		InputStream stream = null;
		try {
			stream = getInputStream(configFile);
			DateListXMLReader r = new DateListXMLReader();
			r.parse(stream);
			Map datePatterns = r.getDayPatterns();
			// If the XML defines no BANK_HOLIDAYS entry, dayP1 stays null and is wrapped as is.
			dayP1 = (DayPattern) datePatterns.get("BANK_HOLIDAYS");
		} catch (Exception e) {
			throw new ScheduleManagementException(
					"Unable to parse Bank Holidays", e);
		} finally {
			// Close errors are ignored so they cannot replace the result or an earlier parse
			// error.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
		}
		//Create Standard ScheduleList
		ScheduleList sched = new ScheduleList();
		sched.setName("BANK_HOLIDAYS");
		sched.setScope(1);
		//Create Schedule
		Schedule s1 = new Schedule();
		s1.setName("BANK_HOLIDAYS");
		//Time Pattern
		TimePattern timeP1 = new TimePattern();
		//Create schedule Element
		ScheduleElement se1 = new ScheduleElement(dayP1, timeP1);
		s1.addScheduleElement(se1);
		sched.addSchedule(s1);
		//GlobalDayPattern
		bankHoldiays = new GlobalDayPattern(sched);
	}
	
	
	protected InputStream getInputStream(String resource) throws Exception {
		if (resource == null || resource.length() == 0)
			throw new IllegalArgumentException();

		// Only a prefix at index 0 counts: "file:/data/holidays.xml" opens /data/holidays.xml,
		// while a name with "file:" further in is looked up on the classpath.
		int i = resource.indexOf("file:");
		if (i == 0) {
			try {
				FileInputStream fis = new FileInputStream(resource
						.substring(5));
				return fis;
			} catch (Exception e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		ClassLoader cl = getClass().getClassLoader();
		InputStream is = cl.getResourceAsStream(resource);

		if (is == null) {
			throw new Exception("Failed to load resource - " + resource);
		}

		return is;
	}
	
	public void release() throws RemoteException {
		persister.close();
		super.release();
	}

}
