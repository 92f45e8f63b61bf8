package com.caldazo.sm.gui.monitor.detail.drilldown;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.control.tree.async.util.CTTreeSwingWorker;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.lang.CTException;
import com.caldazo.sm.gui.monitor.detail.drilldown.connection.DrillDownService;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTable;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTableModel;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * DrilldownTreeWorker This swing worker is responsible for expanding the children of
 * the node in the tree. It internally invokes the
 * <code>createChildren(node)</code> to expand the tree.
 */
public class DrilldownTreeWorker extends CTTreeSwingWorker {

    /**
     * discoverer This element defines the discoverer notified about the
     * result of the expansion.
     */
    private DrilldownTreeDiscoverer discoverer = null;

    /**
     * table This element defines the <code>DrilldownTreeTable</code> that
     * shows the graphical representation.
     */
    private DrilldownTreeTable table = null;

    /**
     * node This element defines the node whose children are built.
     */
    private DrilldownNode node = null;

    /**
     * valid This boolean defines if the result of the worker is applied
     */
    private boolean valid = true;
    
    /** time out */
    private long timeout = 1000 * 100;

    /**
     * DrilldownTreeWorker constructor This is a void constructor which simply set the
     * protected property. Also the timeout attribute is set if a value is found
     * on the configuration file.
     * 
     * @param discoverer -
     *            the discoverer of this methods
     * @param table -
     *            the table of model
     * @param node -
     *            the node to fill with its children
     */
    public DrilldownTreeWorker(DrilldownTreeDiscoverer discoverer,
            DrilldownTreeTable table, DrilldownNode node) {

        super();

        this.discoverer = discoverer;

        this.table = table;

        this.node = node;

        try {

            ConfigurationManager manager = ConfigurationManagerFactory
                    .getInstance();

            URLPropertiesConfiguration config = (URLPropertiesConfiguration) manager
                    .lookup("service/dom", "slamonitor");

            String s = config.getProperty("slamonitor.drilldown.timeout",
                    "100000");

            // A lookup failure keeps the default of 100000 ms; a malformed number throws out of
            // the constructor.
            timeout = Long.parseLong(s);

        } catch (CTException e) {

            /* ignore */

        }

    }

    /**
     * getTimeout
     * 
     * @return long
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * construct
     * 
     * @return Object
     */
    public Object construct() throws Exception {

       
        Object children = null;

        try {

            // First try; any exception resets the service connection and the lookup is repeated
            // once below.
            children = DrilldownTreeFactory.getInstance().createChildren(node);
        } catch (Exception e) {
            
            if(Trace.isDebug1On()){
                Trace.debug1("Failed to query drldom server: reset connection");
                Trace.debug1(e);
            }
            /* reset connection in case of an exception */
            ServiceManager manager = ServiceManager.getServiceManager();
            DrillDownService service = (DrillDownService) manager
                    .lookupService(DrillDownService.class);
            if (service != null) {
                service.reset();
            }
        }

        if (children != null) {
            return children;
        }

        // Second try after a null result or a failure; exceptions from this call propagate to the
        // worker framework and reach finished through get.
        return DrilldownTreeFactory.getInstance().createChildren(node);

    }

    /**
     * runs on event dispatching thread finished
     */
    public void finished() {
        MutableTreeNode n = null;

        try {

            if (valid) {

                List children = (List) get();

                int index = 0;

                if (children != null) {

                    for (int i = 0; i < children.size(); i++) {

                        n = (MutableTreeNode) children.get(i);

                        if (n != null) {

                            // Null entries are skipped and index counts only inserted nodes, so
                            // children keep their list order without gaps.
                            node.insert(n, index);

                            index++;

                        }

                    }
                    
                    // An empty result marks the node as a database leaf, so expand does not start
                    // a new lookup for it.
                    if(0 == index) this.node.setDbLeaf(true);
                    
                    DrilldownTreeTableModel model = (DrilldownTreeTableModel) table
                            .getTreeTableEntityModel();

                    // The model is told about the structure change before the filter update so
                    // filtering sees the inserted children.
                    model.nodeStructureChanged(node);
                    
                    model.filterModelUpdated();

                    discoverer.notifyTreeNodeExpanded(node);

                } else {

                    // A null list from the factory is reported as a service failure.
                    discoverer.notifyTreeNodeException(
                            new ServiceException(), node);
                }

            } else {

                discoverer.notifyTreeNodeException(null, node);

            }

        } catch (InvocationTargetException e) {

            Throwable t = e.getTargetException();
            /*
             * the notification of any exception is done to the discoverer
             */

            discoverer.notifyTreeNodeException(t, node);

            // Marks the result as not applied; finished does not run again for this worker.
            valid = false;

        } catch (InterruptedException e) {

            /*
             * thread interruption during an operation
             */
            Thread.currentThread().interrupt();

            valid = false;

        }

    }

}
