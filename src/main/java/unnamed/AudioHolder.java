/*
 * Holds one javax.microedition.media Player in a public, mutable field.
 */
package unnamed;

import javax.microedition.media.Player;

public final class AudioHolder {
   public Player player;

   public AudioHolder() {
   }
}
