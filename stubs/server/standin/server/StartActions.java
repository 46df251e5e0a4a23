/*
 * Part of the stand-in for the app's server: the two requests the app sends while it starts.
 */
package standin.server;

import java.io.IOException;

final class StartActions {

    private StartActions() {
    }

    /**
     * "/dispatcher" request=dispatch: status 200 and the base URL for every later request. That is
     * the URL the probe was sent to without "/dispatcher", so the app keeps using its own server
     * URL (e.g. http://p1.portal.example/mobile) and reaches this server through the proxy setting.
     */
    static final class Dispatch implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            if (!"dispatch".equals(call.param("request"))) {
                call.out.writeInt(400);
                return;
            }
            call.out.writeInt(200);
            call.out.writeUTF(call.base);
        }
    }

    /**
     * "/ads": status 200 and whether ads are enabled. The name of the command parameter is not
     * fixed by the app, so any first parameter is accepted.
     */
    static final class Ads implements StandInServer.Action {
        public void answer(Call call, Store store) throws IOException {
            call.out.writeInt(200);
            call.out.writeBoolean(store.adsEnabled);
        }
    }
}
