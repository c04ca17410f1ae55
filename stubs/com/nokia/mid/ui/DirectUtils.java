// Stand-in for the Nokia UI API's DirectUtils, which no registry serves: it wraps a MIDP 2.0
// Graphics, drawing flips with drawRegion and the matching Sprite transform. MIDP has no alpha,
// so setARGBColor keeps the colour and drops the alpha byte.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                g.setColor(argb & 0xFFFFFF);
            }

            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                // Rotation bits in manipulation are ignored here, unlike Nokia's drawImage, which
                // also rotates.
                int transform = Sprite.TRANS_NONE;
                boolean h = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean v = (manipulation & FLIP_VERTICAL) != 0;
                if (h && v) {
                    transform = Sprite.TRANS_ROT180;
                } else if (h) {
                    transform = Sprite.TRANS_MIRROR;
                } else if (v) {
                    transform = Sprite.TRANS_MIRROR_ROT180;
                }
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
