package com.sun.forte.st.ipe.debugger;

/** A request the debugger cannot carry out: a bad program name, a breakpoint it cannot parse. */
public class IpeException extends Exception {
    /**
     * Checked, so every caller must handle a refused request.
     */
    public IpeException(String message) {
        super(message);
    }
}
