package gui.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class SearchBlockListener implements ActionListener {
    private final SearchWindow window;

    SearchBlockListener(final SearchWindow win) {
        window = win;
    }
    
    public final void a(final ActionEvent evt) {
        // Block radius sets the search range to 500.
        SearchWindow.getSearchModel(window).setResultCount(500);
    }
}
