/*
 * Action listener for the far radius radio; each action sets range 50000, the largest of the four
 * radius values.
 */
package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class SearchFarListener implements ActionListener {
    private final SearchWindow window;

    SearchFarListener(final SearchWindow win) {
        window = win;
    }
    
    public final void a(final ActionEvent evt) {
        SearchWindow.getSearchModel(window).setSearchRange(50000);
    }
}
