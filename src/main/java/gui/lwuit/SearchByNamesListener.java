/*
 * Action listener for the by-names radio; each action switches the window's search model to
 * advanced mode via SearchWindow's accessor.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class SearchByNamesListener implements ActionListener {
    private final SearchWindow window;

    SearchByNamesListener(final SearchWindow win) {
        window = win;
    }
    
    public final void a(final ActionEvent evt) {
        SearchWindow.getSearchModel(window).setAdvancedMode();
    }
}
