package com.sun.forte.st.mpmt.timeline;

import java.util.HashSet;

public final class MetaState extends State {
    /**
     * State numbers this merged state stands for across experiments; always includes its own
     * number.
     */
    private HashSet alias = new HashSet();

    public MetaState(String name, int number, long pc, Experiment experienceView) {
	super(name, number, pc, experienceView);

	alias.add(new Integer(number));
    }

    public HashSet
    getAliases() {
	return alias;
    }

    public void
    addAlias(int a) {
	alias.add(new Integer(a));
    }

    @Override
    public Object
    clone() {
	// Gives the clone its own copy of this object's aliases, since the superclass
	// clone may be shallow.
	MetaState ms = (MetaState) super.clone();
	ms.alias = new HashSet(alias);
	return ms;
    }
}
