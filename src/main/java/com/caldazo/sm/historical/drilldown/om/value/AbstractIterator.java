package com.caldazo.sm.historical.drilldown.om.value;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.historical.drilldown.om.sql.QueryExecuter;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe abtraite permet de definir une base commune aux iterateurs,
 * notament pour factoriser la methode getNext.
 */
public abstract class AbstractIterator extends UnicastRemoteObject implements
        ValueObjectIterator {

    /**
     * Creation des objets a renvoyer.
     */
    protected ValueFactory factory = null;

    /**
     * Criteres de selection des objets a renvoyer.
     */
    protected List criteria = null;

    /**
     * Resultat de la requete SQL.
     */
    protected ResultSet res = null;

    /**
     * Classe d'execution de requetes.
     */
    protected QueryExecuter queryExecuter = null;

    /**
     * Constructeur.
     */
    public AbstractIterator(List criteria) throws RemoteException {
        super();

        if (criteria == null) {
            throw new IllegalArgumentException(getTraceAccess().error(14));
        }
        this.criteria = criteria;

        // initialise() is called from this constructor, so a subclass override runs before that
        // subclass's own field initialisers and constructor body; it may rely only on criteria,
        // which is set just above.
        initialise();
    }

    /**
     * Initialise le ResultSet avec la requete a executer.
     * 
     * @throws RemoteException
     *             si besoin.
     */
    protected abstract void initialise() throws RemoteException;

    /**
     * Obtient les prochains objets du Set. Un tableau d'objets est renvoye,
     * leur nombre est au maximum celui specifie. Si howMany est non valide
     * (inferieur ou egal a zero), un tableau vide est renvoye. Si howMany
     * depasse le nombre d'objets restants, un tableau contenant tous les objets
     * restants est renvoye.
     * 
     * @param howMany
     *            le nombre de ValueObject a retourner.
     * @throws RemoteException
     *            si besoin.
     * @throws OMIllegalStateException
     *             si le Set n'a pas ete initialise.
     */
    public ValueObject[] getNext(int howMany) throws RemoteException,
            OMIllegalStateException, OMIllegalArgumentException {
        // returns empty[] if no data
        // methode qui renvoie les valueObjects
        if (howMany <= 0) {
            return new ValueObject[0];
        }

        boolean valid = true;
        int index = 0;
        List values = new ArrayList();

        if (res == null) {
            throw new OMIllegalStateException(getTraceAccess().error(16));
        }

        ValueObject value = null;
        try {
            ResultSetMetaData metadata = res.getMetaData();
            int count = metadata.getColumnCount();

            for (; index < howMany; index++) {
                List list = new ArrayList();
                // A false from next() ends the batch early, so a call returns fewer than howMany
                // objects only once the rows run out; later calls then return an empty array.
                valid = res.next();
                if (!valid) {
                    break;
                }
                for (int i = 0; i < count; i++) {
                    // JDBC columns are 1-based, so column i of the list is read from i + 1; a
                    // three-column row gives a list of three objects in column order.
                    Object ob = res.getObject(i + 1);
                    list.add(ob);
                }

                // factory must be set by the subclass before the first call, otherwise the
                // resulting NullPointerException surfaces as OMIllegalStateException.
                value = factory.makeValue(list);
                values.add(value);
            }

            // index counts the rows read, so with howMany 10 and 4 rows left the array holds 4
            // objects.
            if (index == 0) {
              return new ValueObject[0];
            }
            // the array holds exactly the rows read
            return (ValueObject[]) values.toArray(new ValueObject[index]);

        } catch (Exception exception) {
            // Every failure, SQL or factory, is rethrown as OMIllegalStateException carrying only
            // the message; the original cause is dropped.
            throw new OMIllegalStateException(exception.getMessage());
        }
    }

    /**
     * Permet de liberer l'iterateur et de liberer les ressources CORBA.
     * 
     * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator#release()
     */
    public void release() throws RemoteException {
        	// Release is a no-op when initialise never created an executer.
        	if (queryExecuter != null) {
		        queryExecuter.release();
        	}
    }

    protected CTLogger getTraceAccess() { // Trace management
        return LoggingManager.getLogger(this.getClass());
    }
}
