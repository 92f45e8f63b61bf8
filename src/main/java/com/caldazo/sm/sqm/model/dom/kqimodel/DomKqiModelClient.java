/*
 * Looks up a management session from the object-model discovery service and uses it to read every
 * KQI model of one data source type. A caller must run connectToDomSession first; getAllDomKqis
 * throws IllegalStateException until then, and disconnectFromDomSession clears the session again,
 * throwing DomClientNotInitialisedException if none was set. The session field is the only shared
 * state and is read and written inside blocks synchronized on the client. Failures from the
 * object-model layer become DomClientException, whose message is the text returned by the logger's
 * numbered error call.
 */
package com.caldazo.sm.sqm.model.dom.kqimodel;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMDataSourceTypeQueryValue;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.sqm.model.dom.DomClientConstants;
import com.caldazo.sm.sqm.model.dom.exception.DomClientException;
import com.caldazo.sm.sqm.model.dom.exception.DomClientNotInitialisedException;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

public final class DomKqiModelClient
{
   
   /**
    * Largest number of entities asked of the iterator in one getNext call; results are read in
    * batches of up to 999 until an empty batch comes back.
    */
   private static final int MODEL_RELOAD_BATCH_SIZE = 999;
   private CTLogger category = null;
   /**
    * Null until connectToDomSession succeeds and null again after disconnectFromDomSession; every
    * read and write happens while holding this client's monitor.
    */
   private ManagementSession managementSession = null;   
   
   /**
    * Creates a new DomKqiModelClient.
    */
   public DomKqiModelClient()
   {
      category = LoggingManager.getLogger(this.getClass());
   }

   
   /**
    * Establishes connection with a running DOM server
    * @throws DomClientException if client fails to connect to a DOM Server.
    */
   public void connectToDomSession() throws DomClientException
   {
     if (category.isDebug4On())
     {
        category.debug4("DomKqiModelClient::connectToDomSession() - About to connect to DOM server");
     }

     try
     {
        // The session is found by the KQI entity type, the Management session type and the name
        // "DEFAULT"; the cast below throws ClassCastException if the returned session is not a
        // ManagementSession.
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        Session session = locator.lookupSession(
           DomClientConstants.KQI_ENTITY_TYPE,
           DomClientConstants.KQI_SESSION_TYPE,
           "DEFAULT");
        // Only the assignment holds the lock; the lookup above runs without it.
        synchronized (this)
        {
           this.managementSession = (ManagementSession) session;
        }
     }
     catch (OMIllegalArgumentException omiaException)
     {
        // The stack trace is printed before wrapping because the DomClientException keeps only a
        // message string, not the original exception as its cause.
        omiaException.printStackTrace();
        Object[] array =
        {
           omiaException.getMessage()
        };
        // Logger message numbers differ by cause: 3 for an illegal argument, 4 for an illegal
        // state and 6 for an object that was not found.
        throw new DomClientException(category.error(3, array));
     }
     catch (OMIllegalStateException omisException)
     {
        omisException.printStackTrace();
        Object[] array =
        {
           omisException.getMessage()
        };
        throw new DomClientException(category.error(4, array));

     }
     catch (ObjectNotFoundException onfException)
     {
        onfException.printStackTrace();
        Object[] array =
        {
           onfException.getMessage()
        };
        throw new DomClientException(category.error(6, array));

     }
     if (category.isDebug4On())
     {
        category.debug4("DomKqiModelClient::connectToDomSession() - Successfully connected to DOM server");
     }
   }

   /**
    * Cleans up after connection to DOM Server has finished
    */
   public void disconnectFromDomSession() throws DomClientNotInitialisedException
   {
     synchronized (this)
     {
        // Disconnecting without a session is an error, so a second disconnect in a row throws.
        if (managementSession == null)
        {
           throw new DomClientNotInitialisedException(
              category.error(1));
        }
        this.managementSession = null;
      }

     if (category.isDebug4On())
     {
        category.debug4("DomKqiModelClient::disconnectFromDomSession() - Successfully disconnected from DOM server");
     }
   }

   
   /**
    * Returns all KQIs from DOM for a given Data Source.
    *
    * @param dataSourceType a Data Source Type.
    * @return A Set of KqiModelValue all KQIs from DOM for the given DataSourceType.
    * @throws DomClientException if the client wasn't able to connect to a DOM server.
    * @throws IllegalStateException if a DOM session has not been established.
    * @throws IllegalArgumentException if dataSourceType is null.
    */
   public Set getAllDomKqis(DataSourceType dataSourceType)
   throws DomClientException
   {
      synchronized (this)
      {
         if (managementSession == null)
         {
            throw new IllegalStateException(
               category.error(1));
         }
      }

      // The session check runs first, so an unconnected client given a null argument reports
      // IllegalStateException, not IllegalArgumentException.
      if (dataSourceType == null)
      {
         throw new IllegalArgumentException(
            category.error(2));
      }

      if (category.isDebug4On())
      {
         category.debug4("DomKqiModelClient::getAllDomKqis() - About to get KQI Models for DataSourceType = " + dataSourceType);
      }

      // Raw set of SimpleKqiModelValue entries; entries equal by equals collapse into one.
      Set kqiModelList = new HashSet();
      EntityValueIterator entityValueIter = null;
      EntityValue[] entities = null;
      try
      {
         // Building and starting the query holds the lock; reading the batches below does not.
         synchronized (this)
         {
            // Query the KQI models of the data source type, fetching their model names
            KMDataSourceTypeQueryValue dataSourceQuery = new KMDataSourceTypeQueryValue();
            dataSourceQuery.setDataSourceType(dataSourceType.getName());
            QueryValue query = dataSourceQuery;
            // Only the MODELNAME attribute is requested for each model.
            String [] array = { "MODELNAME" };
            entityValueIter = managementSession.queryEntityValues(query, array);
         }
         entities = entityValueIter.getNext(MODEL_RELOAD_BATCH_SIZE);
         // A null first batch logs trace message 4 with the data source type and leaves the result
         // empty; a zero-length first batch also gives an empty result because the loop never
         // runs.
         if (entities == null)
         {
            Object[] array =
            {
               dataSourceType
            };
            category.trace(4, array);
         }
         else
         {
            // Ends on the first zero-length batch; with 2500 models and full batches the reads
            // return 999, 999, 502 and then an empty array.
            while (entities.length != 0)
            {
               for (int i=0; i<entities.length; i++)
               {                 
                  // Entities of any other type are skipped without a log entry.
                  if ( entities[i] instanceof SimpleKqiModelValue )
                  {
                     SimpleKqiModelValue kqiModelValue =
                         (SimpleKqiModelValue)entities[i];
                     if (kqiModelValue != null)
                     {
                        kqiModelList.add(kqiModelValue);
                        if (category.isDebug4On())
                        {
                           category.debug4(
                              "DomKqiModelClient::getAllDomKqis() - Retrieved KQI Model : "
                              + ( (KqiModelValue) entities[i]).getModelName());
                        }
                     }
                  }
               } // entity reading loop
               // The next batch is fetched only after every entity in the current one has been
               // handled.
               entities = entityValueIter.getNext(MODEL_RELOAD_BATCH_SIZE);
            } // entity batch loop
          }
       }
       catch (OMIllegalArgumentException omiaException)
       {
          Object[] array =
          {
             omiaException.getMessage()
          };
          throw new DomClientException(category.error(3, array));
       }
       catch (OMIllegalStateException omisException)
       {
          Object[] array =
          {
             omisException.getMessage()
          };
          throw new DomClientException(category.error(4, array));
       }
       catch (RemoteException rException)
       {
          Object[] array =
          {
             rException.getMessage()
          };
          // RemoteException maps to logger message 5; unlike in connectToDomSession, no stack
          // traces are printed here.
          throw new DomClientException(category.error(5, array));
       }
       finally
       {
          // Release session iterator
          try
          {
             // The iterator is null when the query itself threw, so there is nothing to release.
             if (entityValueIter != null)
             {
                entityValueIter.release();
             }
          }
          catch (RemoteException rException)
          {
             Object[] array =
             {
                rException.getMessage()
             };
             // A failed release is only logged as a warning, so it neither hides an exception
             // already thrown nor prevents the result from being returned.
             category.warn(5, array);
          }
       }

       if (category.isDebug4On())
       {
          category.debug4("DomKqiModelClient::getAllDomKqis() - Successfully retrieved " + kqiModelList.size()
                      + " KQIs from KQI Model.");
       }
       return kqiModelList;
    }
 
}
