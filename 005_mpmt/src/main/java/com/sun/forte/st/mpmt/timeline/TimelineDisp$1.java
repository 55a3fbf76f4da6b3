/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.sun.forte.st.mpmt.timeline;

class TimelineDisp$1 {}
