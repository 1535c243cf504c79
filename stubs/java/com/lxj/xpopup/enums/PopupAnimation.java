// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: how a popup comes in and goes out.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** Fades in while growing from the centre (centred and attached popups). */
    ScaleAlphaFromCenter,
    /** Slides up from the bottom edge (bottom popups). */
    TranslateFromBottom,
    /** Appears and goes at once. */
    NoAnimation
}
