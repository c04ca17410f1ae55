/*
 * Holds a loaded image together with its cached width and height.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameImage {
    public Image image;
    public int width;
    public int height;
}
