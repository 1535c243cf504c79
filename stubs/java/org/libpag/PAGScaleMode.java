// Stand-in for libpag (org.libpag.PAGScaleMode): the scale modes the app sets on PAGView.
package org.libpag;

public class PAGScaleMode {
    public static final int None = 0;
    public static final int Stretch = 1;
    public static final int LetterBox = 2;
    public static final int Zoom = 3;
}
