/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * A folder and the data objects in it, in the folder's order: the order set last (kept in the
 * folder's file .order), then the others by name.
 */
public class DataFolder extends MultiDataObject {
    public DataFolder(FileObject folder, UniFileLoader loader) throws DataObjectExistsException {
        super(folder, loader);
    }

    /** The host's loader of folders that no other loader claims. */
    static final class Loader extends UniFileLoader {
        Loader() {
            super(DataFolder.class);
        }

        protected FileObject findPrimaryFile(FileObject fo) {
            return fo.isFolder() ? fo : null;
        }

        protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException {
            return new DataFolder(primary, this);
        }
    }

    /** The folder's subfolder of that name, made when missing. */
    public static DataFolder create(DataFolder parent, String name) throws IOException {
        File f = new File(FileUtil.toFile(parent.getPrimaryFile()), name);
        if (!f.isDirectory() && !f.mkdirs()) {
            throw new IOException("cannot create folder " + f);
        }
        return (DataFolder) find(FileUtil.toFileObject(f));
    }

    private File orderFile() {
        return new File(FileUtil.toFile(getPrimaryFile()), ".order");
    }

    public synchronized DataObject[] getChildren() {
        File dir = FileUtil.toFile(getPrimaryFile());
        String[] names = dir.list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        List order = new ArrayList();
        try {
            if (orderFile().isFile()) {
                order.addAll(Files.readAllLines(orderFile().toPath()));
            }
        } catch (IOException e) {
        }
        List files = new ArrayList();
        for (int i = 0; i < order.size(); i++) {
            if (Arrays.asList(names).contains(order.get(i))) {
                files.add(order.get(i));
            }
        }
        for (int i = 0; i < names.length; i++) {
            if (!names[i].startsWith(".") && !files.contains(names[i])) {
                files.add(names[i]);
            }
        }
        List children = new ArrayList();
        for (int i = 0; i < files.size(); i++) {
            try {
                DataObject d = find(FileUtil.toFileObject(new File(dir, (String) files.get(i))));
                if (!children.contains(d)) {
                    children.add(d);
                }
            } catch (IOException e) {
                // no loader recognises the file
            }
        }
        return (DataObject[]) children.toArray(new DataObject[0]);
    }

    public synchronized void setOrder(DataObject[] children) throws IOException {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < children.length; i++) {
            b.append(FileUtil.toFile(children[i].getPrimaryFile()).getName()).append('\n');
        }
        Files.write(orderFile().toPath(), b.toString().getBytes());
    }
}
