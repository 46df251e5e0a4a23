/*
 * Stand-in for the LWUIT toolkit class MediaComponent, written for this app from the app's own calls
 * (not the toolkit maker's code).
 */
package com.sun.lwuit;

import javax.microedition.media.Player;

/** Shows the video of a media player (here a dark area: the host gives no video). */
public class MediaComponent extends Component {
    private final Player player;

    public MediaComponent(Player player) {
        super("MediaComponent");
        this.player = player;
    }

    int calcPreferredW() {
        return 160;
    }

    int calcPreferredH() {
        return 120;
    }

    public void a(Graphics g) {
        g.a(0x000000);
        g.d(x, y, width, height);
    }
}
