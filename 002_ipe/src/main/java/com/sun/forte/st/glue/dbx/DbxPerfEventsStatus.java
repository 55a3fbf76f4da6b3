package com.sun.forte.st.glue.dbx;

/** The collector's event status as dbx reports it; CollectorInfo only keeps a reference. */
public class DbxPerfEventsStatus {
}
