package com.sun.forte.st.glue.dbx;

/** A path map of a run configuration: the prefix "from" is replaced by "to". */
public class DbxPathMap {
    /**
     * Both fields are public and unchecked; either may be null.
     */
    public String from;
    public String to;
}
