/*
 * Serves as the MIDlet entry point: constructing it records the running instance and starts the
 * shared GameCanvas instance, startApp shows that canvas on the display, and the static quit
 * notifies the platform of destruction and then clears instance.
 */
package MILE;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;

public class MILEENTRY extends MIDlet {

   // Running MIDlet instance
   public static MILEENTRY instance;

   // LCDUI display handle for the midlet
   public static Display display;

   public MILEENTRY() {
      instance = this;
      GameCanvas.instance.start();
   }

   public final void startApp() throws MIDletStateChangeException {
      display = Display.getDisplay(this);
      display.setCurrent(GameCanvas.instance);
   }

   public final void pauseApp() {
   }

   public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
   }

   public static void quit() {
      instance.notifyDestroyed();
      instance = null;
   }
}
