/*
 * Reads the search range from the server session and turns it into exactly one of four flags in
 * the options model. It then refreshes window 11 with code 3 when that window is open. The finally
 * block clears searchBusy and always refreshes window 9 with code 3.
 */
package unnamed;

import gui.lwuit.WindowManager;
import zalsaTro.AppController;

final class SearchDataTask
implements Runnable {
    private final OptionLogic logic;

    SearchDataTask(OptionLogic optionLogic) {
        this.logic = optionLogic;
    }

    @Override
    public final void run() {
        try {
            int range = AppController.getInstance().getServerSession().getSearchRange();
            boolean largestRange = false;
            boolean mediumRange = false;
            boolean largeRange = false;
            boolean smallRange = false;
            // Only 500, 5000, 25000 and 50000 each pick their own flag; any other value, e.g. 1000
            // or 0, falls back to the same flag as 500. A range of 25000 therefore sets largeRange
            // alone.
            switch (range) {
                case 500: {
                    smallRange = true;
                    break;
                }
                case 5000: {
                    mediumRange = true;
                    break;
                }
                case 25000: {
                    largeRange = true;
                    break;
                }
                case 50000: {
                    largestRange = true;
                    break;
                }
                default: {
                    smallRange = true;
                }
            }
            // setViewFlags takes the flags in the order small, largest, medium, large, not in
            // ascending order.
            this.logic.getModel().setViewFlags(smallRange, largestRange, mediumRange, largeRange);
            if (WindowManager.getInstance().isOpen(11)) {
                WindowManager.getInstance().update(11, 3, this.logic);
            }
        }
        catch (Exception exception) {
            new StringBuffer().append("OptionLogic: reqSearchData-Runnable: ").append(exception).toString();
        }
        finally {
            OptionLogic.clearSearchBusy(this.logic);
            WindowManager.getInstance().update(9, 3, this.logic);
        }
    }
}
