/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.io.IOException;

public class DataObjectExistsException extends IOException {
    /**
     * The host's constructor takes the existing DataObject.
     */
    public DataObjectExistsException(String msg) {
        super(msg);
    }
}
