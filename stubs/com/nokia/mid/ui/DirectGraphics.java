// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members
// that GameCanvas calls, done through MIDP 2.0's own Graphics (see DirectUtils).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;

    void setARGBColor(int argb);

    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
