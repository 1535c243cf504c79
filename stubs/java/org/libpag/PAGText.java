// Stand-in for libpag (org.libpag.PAGText): the text data of a text layer.
package org.libpag;

public class PAGText {
    public String text = "";
}
