/*
 * Declares an empty package-private class with no members.
 */
package com.sun.forte.st.mpmt;

class Presentation$1 {}
