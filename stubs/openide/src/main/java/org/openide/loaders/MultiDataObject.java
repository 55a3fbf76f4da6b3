/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.util.ArrayList;
import java.util.List;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;

public class MultiDataObject extends DataObject {
    private final CookieSet cookies = new CookieSet();

    public MultiDataObject(FileObject primary, UniFileLoader loader)
            throws DataObjectExistsException {
        super(primary, loader);
    }

    public CookieSet getCookieSet() {
        return cookies;
    }

    public Node.Cookie getCookie(Class type) {
        Node.Cookie c = cookies.get(type);
        return c != null ? c : super.getCookie(type);
    }

    protected Node createNodeDelegate() {
        return new DataNode(this, org.openide.nodes.Children.LEAF);
    }

    /** The cookies a data object holds. */
    public static final class CookieSet {
        private final List list = new ArrayList();

        public void add(Node.Cookie c) {
            list.add(c);
        }

        Node.Cookie get(Class type) {
            for (int i = 0; i < list.size(); i++) {
                if (type.isInstance(list.get(i))) {
                    return (Node.Cookie) list.get(i);
                }
            }
            return null;
        }
    }
}
