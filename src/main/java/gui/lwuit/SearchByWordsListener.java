/*
 * Action listener for the by-words radio; each action switches the window's search model to simple
 * mode via SearchWindow's accessor.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class SearchByWordsListener implements ActionListener {
    private final SearchWindow window;

    SearchByWordsListener(final SearchWindow win) {
        window = win;
    }
    
    public final void a(final ActionEvent evt) {
        SearchWindow.getSearchModel(window).setSimpleMode();
    }
}
