/*
 * Action listener for the region radius radio in SearchWindow; each action stores a range in the
 * window's search model.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class SearchRegionListener implements ActionListener {
    private final SearchWindow window;

    SearchRegionListener(final SearchWindow win) {
        window = win;
    }
    
    public final void a(final ActionEvent evt) {
        // Region radius sets 25000.
        SearchWindow.getSearchModel(window).setSearchRange(25000);
    }
}
