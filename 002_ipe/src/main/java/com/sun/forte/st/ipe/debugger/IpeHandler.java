package com.sun.forte.st.ipe.debugger;

/**
 * A dbx event handler (a breakpoint) as a run configuration keeps it: the dbx command that makes
 * it, "stop at FILE:LINE" or "stop in FUNCTION".
 */
public final class IpeHandler {
    private String file, function;
    private int line;

    public void parseLocation(String location) throws IpeException {
        String s = location.trim();
        if (s.startsWith("stop at ")) {
            String at = s.substring(8).trim();
            int colon = at.lastIndexOf(':');
            try {
                line = Integer.parseInt(at.substring(colon + 1));
                file = at.substring(0, colon);
            } catch (RuntimeException e) {
                throw new IpeException("Not a breakpoint location: " + location);
            }
            function = null;
        } else if (s.startsWith("stop in ") && s.length() > 8) {
            function = s.substring(8).trim();
            file = null;
        } else {
            throw new IpeException("Not a breakpoint location: " + location);
        }
    }

    /** The dbx command, escaped for an XML attribute. */
    public String toXMLString() {
        return com.sun.forte.st.ipe.utils.IpeUtils.stringToXML(
            function != null ? "stop in " + function : "stop at " + file + ":" + line);
    }
}
