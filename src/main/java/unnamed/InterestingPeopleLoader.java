package unnamed;

import zalsaTro.AppController;

/**
 * Background task that fetches the search overview for the dashboard and always clears the
 * news loading flag at the end.
 */
final class InterestingPeopleLoader implements Runnable {

    private final DashboardLogic outer;

    InterestingPeopleLoader(DashboardLogic outer) {
        this.outer = outer;
    }

    public final void run() {
        try {
            String[] data;
            // Index 0 must parse as an integer and index 1 is taken as the news names; a null
            // result leaves both values unchanged.
            if ((data = AppController.getInstance().getServerSession().getSearchOverview()) != null) {
                outer.newsCount = Integer.valueOf(data[0]).intValue();
                outer.newsTitle = data[1];
            }
            // Dispatched even when the overview was null, so the dashboard still redraws.
            MessageWindow.dispatch(0, 6, outer);
        } catch (NumberFormatException e) {
            new StringBuffer().append("retrieveInterestingPeopleForDash")
                    .append(e.getMessage()).toString();
        } catch (Exception e) {
            new StringBuffer().append("retrieveInterestingPeopleForDash")
                    .append(e.getMessage()).toString();
        } finally {
            // Runs on every path, including parse failures, so a later fetch is not blocked.
            outer.newsLoading = false;
        }
    }
}
