// Stand-in for the AndroidSwipeLayout library, which no registry reached here serves: just what
// the app uses, written from its callers.
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening a row closes any other open row. Multiple: rows open independently. */
    public enum Mode {
        Single, Multiple
    }
}
