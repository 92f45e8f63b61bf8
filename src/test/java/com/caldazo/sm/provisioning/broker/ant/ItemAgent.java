/*
 * Implements a minimal in-memory provisioning agent. ItemSessionServer holds a sorted map of items
 * and builds a fresh ItemProcessor for each request, sharing that map with it. ItemSession
 * forwards client calls to the server side and wraps remote failures. The processor registers SAX
 * element handlers in load; while a request is parsed, the item element calls objectStart and
 * objectEnd and the key element fills the name. The create, search and search-delete services then
 * run against the map under its lock. One set of classes can serve different agents, since the
 * server takes the entity, agent name and create service as arguments.
 */
package com.caldazo.sm.provisioning.broker.ant;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.om.support.sessions.GenericSessionServer;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The smallest provisioning agent: "itemAgent" keeps named items with a size, which requests
 * create, search and search-delete. Its session is an OM session registered in the session
 * registry. A second instance, "noteAgent", keeps notes the same way, created by "createNote".
 */
public class ItemAgent
{
    /**
     * The agent name a server reports from getProvisioningAgents when built with it.
     */
    static final String AGENT = "itemAgent";
    static final String ENTITY = "ITEM";
    /**
     * Session name given to both the server and the client session constructors.
     */
    static final String SESSION = "Management";
    static final String NOTE_AGENT = "noteAgent";
    static final String NOTE_ENTITY = "NOTE";

    /**
     * Service descriptors the processor compares against, by ordinal or search type, to tell which
     * request it is running.
     */
    static final CreateService CREATE = new CreateService("createItem");
    static final SearchDeleteService SEARCH_DELETE = new SearchDeleteService("searchDeleteItems");
    /**
     * The second argument is the search type; executeSearch tells the two searches apart by it, so
     * the two values must differ.
     */
    static final SearchService SEARCH_ALL = new SearchService("searchForAllItems", 100);
    static final SearchService SEARCH_BY_NAME = new SearchService("searchForItemByName", 101);

    /** An item, written as &lt;item size=".."&gt;&lt;key name=".."/&gt;&lt;/item&gt;. */
    public static class Item implements Provisionable
    {
        /**
         * Key of the store map; creating a second item with the same name fails unless the request
         * is forced.
         */
        String name;
        /**
         * Null when the size attribute is absent or unparsable, and then written back as a null
         * attribute.
         */
        Integer size;

        public void appendXML(ProvisionableElement element) throws SAXException
        {
            ProvisionableElement item = element.startElement("item");
            item.attribute("size", size == null ? null : size.toString());
            ProvisionableElement key = item.startElement("key");
            key.attribute("name", name, true);
            key.endElement();
            item.endElement();
        }
    }

    /** The item element of search results. */
    static class XMLItem extends ProvisioningSAXElement
    {
        XMLItem()
        {
            super("item");
        }

        /**
         * Casts the broker to ItemProcessor, so this element works only inside that processor.
         */
        public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
        {
            ((ItemProcessor)broker).objectStart(attributes);
        }

        public void handleEnd(ProvisioningSAXBroker broker, String value)
        {
            ((ItemProcessor)broker).objectEnd();
        }
    }

    /** Carries out the item requests on the store of the server. */
    static class ItemProcessor extends AbstractServiceProcessor
    {
        /**
         * Shared with the server session and all its other processors, so each access here locks
         * it.
         */
        private final Map<String, Item> store;
        private final CreateService create;
        /**
         * The item built between objectStart and the create or delete that uses it; a new one is
         * made for each item element.
         */
        private Item construct = null;
        /**
         * Names from the last search parameters; with no name given the list is empty, so a
         * by-name search matches nothing.
         */
        private final List<String> names = new ArrayList<String>();

        ItemProcessor(ProvisioningRequest request, Map<String, Item> store, CreateService create)
        {
            super(request);
            this.store = store;
            this.create = create;
        }

        /**
         * Adds handlers for the item element and the four services after the base ones; XMLCreate
         * gets the create service this processor was built with.
         */
        protected void load()
        {
            super.load();
            elements.add(new XMLItem());
            elements.add(new XMLCreate(create));
            elements.add(new XMLSearchDelete(SEARCH_DELETE));
            elements.add(new XMLSearch(SEARCH_ALL));
            elements.add(new XMLSearch(SEARCH_BY_NAME));
        }

        public void objectStart(Attributes attributes)
        {
            // inContext lets keyStart set the name only while an item element is open.
            inContext = true;
            construct = new Item();
            // The size is read only when the running service has CREATE's ordinal; for
            // search-delete the item carries just its name.
            if (service.getOrdinal() == CREATE.getOrdinal())
            {
                String size = attributes.getValue("size");
                try
                {
                    construct.size = (size == null) ? null : Integer.valueOf(size);
                }
                catch (NumberFormatException e)
                {
                    // A size such as "ten" is recorded as a service error; executeCreate then
                    // reports it instead of storing the item.
                    addServiceError("Object Instantiation Error", e);
                }
            }
        }

        public void keyStart(Attributes attributes)
        {
            if (inContext)
            {
                construct.name = attributes.getValue("name");
            }
        }

        public void objectEnd()
        {
            // In a search-delete, each item is deleted as soon as its element closes, so several
            // items in one request are removed one by one.
            if (service.getOrdinal() == SEARCH_DELETE.getOrdinal())
            {
                executeDelete();
            }
            inContext = false;
        }

        public void executeCreate()
        {
            try
            {
                // Errors gathered while parsing, such as a bad size, are written against the item,
                // and the policy decides whether processing stops.
                if (hasServiceErrors())
                {
                    writeServiceErrors(construct);
                    terminateOnPolicy();
                    return;
                }
                synchronized (store)
                {
                    // An existing name is kept and reported as a creation failure unless force is
                    // set, in which case put replaces the old item.
                    if (store.containsKey(construct.name) && !force)
                    {
                        generator.writeFailureResponse(service, construct, "Object Creation Error",
                            new IllegalStateException("Item " + construct.name + " exists"));
                        terminateOnPolicy();
                        return;
                    }
                    store.put(construct.name, construct);
                }
                generator.writeSuccessResponse(service, construct);
            }
            finally
            {
                // reset runs on every exit, the two early returns included.
                reset();
            }
        }

        public void executeDelete()
        {
            Item original;
            synchronized (store)
            {
                // remove returns the stored item, so a success holder carries the stored size
                // rather than the request's.
                original = store.remove(construct.name);
            }
            // An unknown name gives a failed holder built from the item as requested.
            if (original == null)
            {
                searchDeleteHolders.addSearchDeleteHolder(false, new SearchDeleteHolder(construct,
                    "Object Deletion Error", new IllegalStateException("No item " + construct.name)));
                return;
            }
            searchDeleteHolders.addSearchDeleteHolder(true, new SearchDeleteHolder(original));
        }

        public void addSearchParameters(SearchService search, Attributes attributes)
        {
            // Cleared first so names from an earlier search never carry over.
            names.clear();
            if (attributes.getValue("name") != null)
            {
                names.add(attributes.getValue("name"));
            }
        }

        public void executeSearch()
        {
            List<Item> found = new ArrayList<Item>();
            synchronized (store)
            {
                for (Item item : store.values())
                {
                    // For searchForAllItems every item matches; otherwise only an item whose name
                    // was given, so at most one, since map keys are unique.
                    if (((SearchService)service).getSearchType() == SEARCH_ALL.getSearchType()
                        || names.contains(item.name))
                    {
                        found.add(item);
                    }
                }
            }
            // Results come out in name order, because the store is a TreeMap.
            generator.writeSearchSuccess(service, searchId, found);
        }

        public void executeServiceTasks()
        {
            // every service runs at once
        }
    }

    /** The agent's session on the server. */
    public static class ItemSessionServer extends GenericSessionServer
        implements SessionRemote, ProvisioningAgentRemote
    {
        /**
         * A TreeMap keyed by item name, handed by reference to each processor, so every request to
         * this server sees the same items.
         */
        final Map<String, Item> store = new TreeMap<String, Item>();
        private final String agent;
        private final CreateService create;

        /**
         * entity is the session's entity type; agent and create let this class serve different
         * agents.
         */
        public ItemSessionServer(String entity, String agent, CreateService create)
            throws RemoteException
        {
            super(SESSION, entity);
            this.agent = agent;
            this.create = create;
        }

        public Session makeProxy() throws RemoteException, OMIllegalStateException
        {
            // The client proxy uses this server as its remote and keeps the same entity type.
            return new ItemSession(this, getEntityType());
        }

        public String[] getProvisioningAgents(SecurityContext context)
        {
            return new String[] { agent };
        }

        public ProvisioningStatus provision(ProvisioningRequest request, SecurityContext context)
            throws ProvisionException
        {
            // A new processor per request keeps per-request state, such as the current item and
            // search names, apart; only the store is shared.
            return new ItemProcessor(request, store, create).process();
        }
    }

    /** The agent's session as a client finds it. */
    public static class ItemSession extends GenericSession implements ProvisioningAgentLocal
    {
        private final ProvisioningAgentRemote remote;

        public ItemSession(ProvisioningAgentRemote remote, String entity)
        {
            super(SESSION, entity);
            this.remote = remote;
        }

        public String[] getProvisioningAgents() throws ProvisionException
        {
            try
            {
                // No security context is passed on.
                return remote.getProvisioningAgents(null);
            }
            catch (RemoteException e)
            {
                // RemoteException is wrapped, so callers deal only with ProvisionException.
                throw new ProvisionException(e);
            }
        }

        public ProvisioningStatus provision(ProvisioningRequest request) throws ProvisionException
        {
            try
            {
                return remote.provision(request, null);
            }
            catch (RemoteException e)
            {
                // Same wrapping as in getProvisioningAgents.
                throw new ProvisionException(e);
            }
        }
    }
}
