/*
 * Opens or adds the experiments behind the selected nodes through each node's AnExpCookie. The
 * label passed by the subclass decides whether the first experiment reloads the view. The loop
 * runs on a request-processor thread, and each cookie then hands its work on to the Swing event
 * thread.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnLocale;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CookieAction;

/**
 * Open or add Experiment action.
 */

public class AnExpAction extends CookieAction {

    private String name;
    private boolean reload;

    public AnExpAction(String name) {
	this.name = name;
	// Reload is chosen by comparing localized labels, so OpenExpAction reloads, and AddExpAction,
	// or any other label, does not.
	reload = name.equals(AnLocale.getString("Open Experiment"));
    }

    protected String iconResource() {
        return (null);
    }

    public HelpCtx getHelpCtx() {
	return (HelpCtx.DEFAULT_HELP);
    }

    public String getName() {
	return (name);
    }

    /**
     * MODE_ALL keeps the action enabled only when every selected node carries an AnExpCookie.
     */
    protected int mode() {
        return (MODE_ALL);
    }

    static Class anExpCookieClass;

    protected Class[] cookieClasses() {
        return (new Class[] { anExpCookieClass == null ?
	  (anExpCookieClass = classForName("com.sun.forte.st.mpmt.loaders.AnExpCookie")) :
	  anExpCookieClass });
    }

    public void performAction(final Node[] activatedNodes) {

	RequestProcessor.postRequest(new Runnable() {
	    public void run() {
		// A local copy lets each run start again from the configured flag; opening three
		// experiments calls openExp(true), then openExp(false) twice.
		boolean r = reload;
		for (int i = 0, n = activatedNodes.length; i < n; i++) {
		    AnExpCookie cookie = (AnExpCookie)activatedNodes[i].
			getCookie(anExpCookieClass == null ?
		(anExpCookieClass = classForName("com.sun.forte.st.mpmt.loaders.AnExpCookie")) :
			anExpCookieClass);
		    if (cookie != null) {
			cookie.openExp(r); /* reload data first time only */
			r = false;
		    }
		}
	    }
	});
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
