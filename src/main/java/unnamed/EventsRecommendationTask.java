/*
 * Loads the event overview for the dashboard: results[0] is parsed as the event count and
 * results[1] becomes the title, then code 5 is dispatched so the screen redraws. The finally block
 * clears eventsLoading, which loadEvents set so only one request runs at a time.
 */
package unnamed;

import zalsaTro.AppController;

final class EventsRecommendationTask implements Runnable {
    private final DashboardLogic dashboardLogic;

    EventsRecommendationTask(DashboardLogic dashboardLogic) {
        this.dashboardLogic = dashboardLogic;
    }

    public final void run() {
        try {
            String[] results;
            
            results = AppController.getInstance().getServerSession().getEventOverview();
            if (results != null) {
                // A non-numeric count throws before the title or the dispatch, leaving both fields
                // unchanged; a null result skips the fields but still dispatches.
                this.dashboardLogic.eventCount = Integer.valueOf(results[0]).intValue();
                this.dashboardLogic.eventTitle = results[1];
            }
            
            MessageWindow.dispatch(0,
                    5, this.dashboardLogic);

        } catch (final NumberFormatException nf) {
            new StringBuffer()
                    .append("Dashboard: retrieveEventsRecommendataion()").append(
                            nf.getMessage()).toString();

        } catch (final Exception x) {
            new StringBuffer()
                    .append("Dashboard: retrieveEventsRecommendataion()").append(
                            x.getMessage()).toString();
        } finally {
            this.dashboardLogic.eventsLoading = false;
        }
    }

}
