/*
 * Action listener for the town radius radio in SearchWindow; each action stores a range in the
 * window's search model.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class SearchTownListener implements ActionListener {
    private final SearchWindow window;

    SearchTownListener(final SearchWindow win) {
        window = win;
    }
    
    public final void a(final ActionEvent evt) {
        // Town radius sets 5000.
        SearchWindow.getSearchModel(window).setSearchRange(5000);
    }
}
