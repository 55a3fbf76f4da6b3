package com.sun.forte.st.ipe.utils;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The file system view of the experiment choosers: an experiment (a folder named NAME.er) is shown
 * and chosen as one file, not opened as a folder. Everything else is the given view's.
 */
public class IpeFileSystemView extends FileSystemView {
    private final FileSystemView view;

    public IpeFileSystemView(FileSystemView view) {
        this.view = view;
    }

    public Boolean isTraversable(File f) {
        // An .er folder is shown as one item and not entered; plain files are never traversable.
        return Boolean.valueOf(f.isDirectory() && !f.getName().endsWith(".er"));
    }

    public File createNewFolder(File dir) throws IOException {
        // New folders, roots and the home and default directories come from the wrapped view.
        return view.createNewFolder(dir);
    }

    public File[] getRoots() {
        return view.getRoots();
    }

    public File getHomeDirectory() {
        return view.getHomeDirectory();
    }

    public File getDefaultDirectory() {
        return view.getDefaultDirectory();
    }
}
