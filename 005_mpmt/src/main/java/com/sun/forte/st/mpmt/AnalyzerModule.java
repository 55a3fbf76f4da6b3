/*
 * NetBeans module hook that adds its own executable actions to three data loaders, or removes
 * them. installed and restored add the actions, and uninstalled removes them. updateExeAction
 * walks the loader pool, matches each loader's runtime class name against three names and resolves
 * the matching action class, caching it in a static field. addExeAction or removeExeAction then
 * rebuilds that loader's action array.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.loaders.AnExeAction;

import java.util.Enumeration;

import org.openide.TopManager;
import org.openide.actions.PropertiesAction;
import org.openide.loaders.DataLoader;
import org.openide.modules.ModuleInstall;
import org.openide.util.actions.SystemAction;

public class AnalyzerModule extends ModuleInstall {

	/**
	 * Compared with the runtime class name of each pooled loader, so loaders are matched by
	 * string, not by type.
	 */
	static final String Elf_dl = "org.netbeans.modules.cpp.loaders.ElfLoader";
	static final String Java_dl = "org.netbeans.modules.java.JavaDataLoader";
	static final String Cls_dl = "org.netbeans.modules.clazz.ClassDataLoader";
	static Class elfActionClass;
	static Class javaActionClass;
	static Class classActionClass;

	public void
	installed() {

	    restored();
	}

	public void
	restored() {

	    updateExeAction(true);
	}

	public void
	uninstalled() {

	    updateExeAction(false);
	}

	private void
	updateExeAction(boolean is_add) {

	    Enumeration en = TopManager.getDefault().getLoaderPool().allLoaders();
	    while (en.hasMoreElements()) {
		DataLoader dl = (DataLoader) en.nextElement();
		String dl_name = dl.getClass().getName();
		// Loaders matching none of the three names are skipped by the continue below.
		Class cls = null;

		if (dl_name.equals(Elf_dl)) {
		    cls = elfActionClass != null ? elfActionClass :
			classForName(
			"com.sun.forte.st.mpmt.loaders.AnElfAction");
		    // Caches the resolved class so later add or remove passes reuse it.
		    cls = (elfActionClass = cls);

		} else if (dl_name.equals(Java_dl)) {
		    cls = javaActionClass != null ? javaActionClass :
			classForName(
			"com.sun.forte.st.mpmt.loaders.AnJavaAction");
		    cls = (javaActionClass = cls);

		} else if (dl_name.equals(Cls_dl)) {
		    cls = classActionClass != null ? classActionClass :
			classForName(
			"com.sun.forte.st.mpmt.loaders.AnClassAction");
		    cls = (classActionClass = cls);

		} else
		    continue;

		if (cls == null)
		    continue;

		if (is_add)
		    addExeAction(dl, cls);
		else
		    removeExeAction(dl, cls);
	    }
	}

	public static void
	addExeAction(DataLoader dl, Class action_class) {

	    // check if the action is already installed
	    SystemAction actions[] = dl.getActions();
	    int len = actions.length;
	    for (int i = 0; i < len; i++) {
		if (actions[i] instanceof AnExeAction &&
		    actions[i].getClass() == action_class)
		    return;
	    }

	    // add the action before the Properties action, or at the end
	    SystemAction action = SystemAction.get(action_class);
	    SystemAction new_actions[] = new SystemAction[len+1];
	    boolean added = false;
	    int k = 0;
	    // Copies the actions in order and inserts the new one just before the PropertiesAction:
	    // [A, Props, B] becomes [A, X, Props, B]. With no PropertiesAction, X goes in the last
	    // slot.
	    for (int i = 0; i < len; i++) {
		if (actions[i] instanceof PropertiesAction) {
		    new_actions[k++] = action;
		    added = true;
		}
		new_actions[k++] = actions[i];
	    }
	    if (!added)
		new_actions[len] = action;
	    dl.setActions(new_actions);
	}

	public static void
	removeExeAction(DataLoader dl, Class action_class) {

	    SystemAction actions[] = dl.getActions();
	    int len = actions.length;
	    // Removes only the first action of the exact class and shrinks the array by one; if none
	    // is found, the loader is left unchanged.
	    for (int i = 0; i < len; i++) {
		if (actions[i] instanceof AnExeAction &&
		    actions[i].getClass() == action_class) {
		    SystemAction new_actions[] = new SystemAction[len-1];
		    for (int k = 0; k < i; k++)
			new_actions[k] = actions[k];
		    for (int k = i+1; k < len; k++)
			new_actions[k-1] = actions[k];
		    dl.setActions(new_actions);
		    return;
		}
	    }
	}

	static Class classForName(String classname) {
	    try {
		return Class.forName(classname);
	    } catch (ClassNotFoundException e) {
		throw (new NoClassDefFoundError(e.getMessage()));
	    }
	}

	public static void autoCompile() {
	}
}
