/*
 * Supplies the BkTag plugin's event handler to the Bkj event framework.
 */
package org.fenbelia.bkj.bktag;

import java.util.Hashtable;

import org.fenbelia.bkj.BkEventHandler;
import org.fenbelia.bkj.BkEventHandlerFactory;

/**
 * The central Bkj-Event Adapter Class Factory
 *
 */
public class BkTagBkEventHandlerFactory extends BkEventHandlerFactory {
    
    public BkTagBkEventHandlerFactory() {
        super();
    }

    /**
     * Ignores the data table and builds a new BkTagBkEventAdapter on every call.
     */
    public BkEventHandler createEventHandler(Hashtable data) {
        return new BkTagBkEventAdapter();
    }
}
