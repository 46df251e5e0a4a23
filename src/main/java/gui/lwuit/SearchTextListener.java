/*
 * Action listener on the search field: copies the field's current text into the window's search
 * model, then calls ai() on the search button.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class SearchTextListener implements ActionListener {
    private final SearchWindow window;

    SearchTextListener(final SearchWindow win) {
        window = win;
    }
    
    public final void a(final ActionEvent evt) {
        SearchWindow.getSearchModel(window).setSearchString(SearchWindow.getWordsField(window).h());
        SearchWindow.getSearchButton(window).ai();
    }
}
