/* Stand-in for the device's JSR-135 VideoControl, which MicroEmulator lacks: the snapshot member this app calls. */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    byte[] getSnapshot(String imageType) throws MediaException;
}
