package com.caldazo.jdbc.session.xml;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.xml.ConnectionXMLReader;
import com.caldazo.jdbc.pool.PoolManager;
import com.caldazo.jdbc.pool.xml.PoolXMLReader;
import com.caldazo.jdbc.relation.xml.RelationXMLReader;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.SessionException;
import com.caldazo.jdbc.session.SessionIdentifier;
import com.caldazo.jdbc.type.xml.TypeXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The session broker.
 */
public class SessionXMLBroker extends GenericSAXBroker {
    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * The connection properties.
     */
    protected ConnectionDataSource login = null;
    /**
     * The pool manager.
     */
    protected PoolManager manager = null;
    /**
     * The session associated to the session file.
     */
    protected Session session = null;
    /**
     * The category manager.
     */
    protected CTLogger category = null;
    /**
     * The type file reader.
     */
    protected TypeXMLReader typeReader = null;
    /**
     * The relation file reader.
     */
    protected RelationXMLReader relationReader = null;

    // **********************************************************************
    // * M E M B R E S
    // **********************************************************************
    /**
     * Constructor of the session broker.
     */
    public SessionXMLBroker(Session session) throws ParsingException {
        // The logger must be created before the null check, because the failure message comes from
        // it.
        this.category = LoggingManager.getLogger(getClass());
        // Teste la validité de la session.
        if(session == null) {
            // Lève une exception de parsing.
            throw new ParsingException(this.category.error(205));
        }
        // Référence la session.
        this.session = session;
        // Construit le parser de types Java.
        this.typeReader = new TypeXMLReader();
        // Enregistre les éléments de la configuration.
        this.load();
    }
    /**
     * Returns the session properties.
     * @return the session properties.
     */
    public ConnectionDataSource getConnectionDataSource() {
        return this.login;
    }
    /**
     * Registers the elements of the session configuration.
     * @throws ParsingException if an error occurs when registering the elements.
     */
    protected void load() throws ParsingException {
        // Enregistre les éléments de la configuration de session.
        super.elements.add(new XMLConnection());
        // The handlers for connection, pool, session, types, relation and relationfile are
        // registered here.
        super.elements.add(new XMLPool());
        // initialiseSession runs when the session element ends. It logs in with whatever login and
        // manager hold at that moment, so the connection and pool elements should be closed before
        // it.
        super.elements.add(new XMLSession());
        super.elements.add(new XMLTypes());
        super.elements.add(new XMLRelation());
        super.elements.add(new XMLRelationFile());
    }
    /**
     * Assigns the identifier of the session.
     * @param sessionId the identifier of the session.
     */
    public void setSessionId(String sessionId) throws ParsingException {
        // The name is passed unprefixed to the constructor, which adds PREFIX once.
        try {
            SessionIdentifier id = null;
            // Crée un identifant de session.
            id = new SessionIdentifier(sessionId);
            // Assigne l'identifant de session.
            this.session.setSessionId(id);
        } catch (SessionException exception) {
            throw new ParsingException(exception);
        }
    }
    /**
     * Loads the connection properties.
     * @param name the name of the connection properties.
     * @throws ParsingException if an error occurs when loading this.
     */
    public void loadConnection(String name) throws ParsingException {
        // If the resource cannot be opened, this throws before the try block, so there is nothing
        // to close.
        InputStream stream = this.getInputStream(name);
        try {
            // Parse les données.
            ConnectionXMLReader reader = new ConnectionXMLReader();
            // This replaces any earlier connection data. Later pool and relation loads read the
            // value current at their own time.
            reader.parse(stream);
            // Obtient les propriétés de connexion.
            this.login = reader.getConnectionData();
        } finally {
            // Ferme le flux.
            this.close(stream);
        }
    }
    /**
     * Loads the types configuration used in the SQLRequest.
     * @param name the name of the types file.
     * @throws ParsingException if an error occurs when loading this.
     */
    public void loadTypes(String name) throws ParsingException {
        // One type reader is shared by every types element, so successive files go into the same
        // reader.
        InputStream stream = this.getInputStream(name);
        try {
            // Parse les données.
            this.typeReader.parse(stream);
        } finally {
            // Ferme le flux.
            this.close(stream);
        }
    }
    /**
     * Loads the file relation configuration.
     * This is used to share the same relation file between different session.
     * @param relationFile the name of the relation file.
     */
    public void loadRelationFile(String relationFile) throws ParsingException {
        // A missing relation file, or one that cannot be opened, is skipped without an error. This
        // also covers a null or empty name.
        InputStream stream = null;
        try {
            // Obtient la relation XML.
            stream = this.getInputStream(relationFile);
            // Teste la validité.
            if (stream == null) {
                // Ce n'est pas une erreur dans le cas ou l'utilisateur n'a pas de relation.
                return;
            }
        } catch (Exception exception) {
            // Ce n'est pas une erreur dans le cas ou l'utilisateur n'a pas de relation.
            return;
        }
        // Obtient le lecteur de session.
        SessionXMLReader reader = new SessionXMLReader();
        // Assigne le SessionBroker englobant.
        reader.setSessionXMLBroker(this);
        // Charge la relation.
        reader.parse(stream);
    }
    /**
     * Loads the list of relation used to make required statement for the pools. 
     * @param name the name of the relation file.
     * @param relationName the name of the relation.
     * @throws ParsingException if an error occurs when loading this.
     */
    public void loadRelation(String name, String relationName) throws ParsingException {
        // Initialise le lecteur de relations.
        if (this.relationReader == null) {
            // cree un lecteur de relation avec le nom de user associe a la connexion.
            this.relationReader = new RelationXMLReader(this.login.getUser());
        }
        // Assigne le nom de la relation.
        this.relationReader.getRelationXMLBroker().setRelationName(relationName);
        // Obtient la ressource.
        InputStream stream = this.getInputStream(name);
        // The relation reader is created once, with the user from the first call. It needs the
        // connection element to have been loaded already, because login is dereferenced here.
        try {
            // Parse les données.
            this.relationReader.parse(stream);
        } finally {
            // Ferme le flux.
            this.close(stream);
        }
    }
    /**
     * Loads the pool configuration.
     * @param name the name of the pool file.
     * @throws ParsingException if an error occurs when loading this.
     */
    public void loadPool(String name) throws ParsingException {
        // Construit le gestionnaire de pools.
        this.manager = new PoolManager();
        // Obtient l'entrée d'accès à la ressource.
        InputStream stream = this.getInputStream(name);
        // Each pool element replaces the manager, so only the last pool file is used at login.
        try {
            // Parse les données.
            PoolXMLReader reader = new PoolXMLReader(this.login, this.manager);
            // The reader takes login as it stands now, so the connection must come earlier in the
            // document.
            reader.parse(stream);
        } finally {
            // Ferme le flux.
            this.close(stream);
        }
    }
    /**
     * Initialises the session when all the pools are allocated.
     */
    public void initialiseSession() throws ParsingException {
        // If login or manager is still null, login fails and the failure surfaces as a parse
        // error.
        try {
            // Initialise les propriétés.
            this.session.login(this.login, this.manager);
        } catch (SessionException exception) {
            // Lève une nouvelle exception.
            throw new ParsingException(exception);
        }
    }
    /**
     * Returns the session.
     * @return the session.
     */
    public Session getSession() {
        return this.session;
    }
    /**
     * Closes the input stream.
     * @param stream the stream to close.
     */
    protected void close(InputStream stream) {
        // A null stream is ignored, which keeps the finally blocks simple.
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception exception) {
            // L'erreur de fermeture est ignorée.
        }
    }
    /**
     * Returns The input stream associated to the name of a resource.
     * @param resource the name of a resource can be: 
     * (1) a file (starting prefix is file:), 
     * (2) a resource (the resource identifier).
     * @return an input stream associated to the name of a resource.
     * @throws ParsingException if the resource is not found.
     */
    protected InputStream getInputStream(String resource) throws ParsingException {
        // Teste la validité de la ressource.
        if (resource == null) {
            throw new ParsingException("The name of the resource is null");
        }
        if (resource.length() == 0) {
            throw new ParsingException("The name of the resource is empty");
        }
        // Teste le préfixe du ressource.
        int pos = resource.indexOf("file:");
        // "file:" counts as a prefix only when it appears at the start. "file:/tmp/a.xml" opens
        // "/tmp/a.xml". Anything else is looked up as a class-loader resource.
        if (pos == 0) {
            try {
                // Retourne l'entrée associée au fichier.
                return new FileInputStream(resource.substring(5));
            } catch (Exception exception) {
                throw new ParsingException(exception.getMessage());
            }
        }
        // Obtient l'entrée associée à la ressource.
        try {
            // Obtient le ClassLoader courant associé à l'instance de ce objet.
            ClassLoader loader = super.getClass().getClassLoader();
            // Résoue la ressource.
            InputStream input = loader.getResourceAsStream(resource);
            // getResourceAsStream signals a missing resource with null, so null is turned into an
            // error here.
            if (input == null) {
                // La ressource est introuvable.
                throw new ParsingException("Resource " + resource + " not found");
            }
            // Retourne l'accès à une ressource.
            return input;
        } catch (Exception exception) {
            // Lève une nouvelle exception.
            throw new ParsingException(exception.getMessage());
        }
    }
}
