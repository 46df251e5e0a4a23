/*
 * Finds the server base URL by asking each configured server's dispatcher in turn. The first
 * non-null reply becomes the api's base URL. The api is flagged as initialized while this runs,
 * and the finally block clears the flag on every path. If no server answers, or anything throws,
 * the base URL ends up null and window 1 is shown.
 */
package unnamed;

import gui.lwuit.WindowManager;

import zalsaTro.AppController;

final class DispatchThread extends Thread
{   private final ServerApi2        api;
    private String      response;
    private String      path;
    private StringBuffer      query;
    
    DispatchThread(ServerApi2 api2)
    {   api = api2;
        response = null;
        path = "/dispatcher";

        // The query is built once here and the same text is sent to every server tried.
        query = new StringBuffer().append(HttpUtils.buildRequestParam("dispatch"));
    }

    public final void run() 
    {
        try 
        {   ServerApi2.setInitialized(api, true);
        
            // try each configured server until one answers
            for (int i = 0; i < AppConfig.servers.length; i++)
            {
                // The candidate becomes the base URL before the fetch, because fetchStringIfOk is
                // given the api and so sends the request to this server.
                ServerApi2.setBaseUrl(api, AppConfig.servers[i]);          
                try 
                {
                    response = HttpUtils.fetchStringIfOk(path, query.toString(), api); 
                    if (response != null) 
                    {
                        // Only a non-null reply marks the app loaded and stops the loop. A
                        // DispatchException from one server just moves on to the next.
                        AppController.markLoaded();
                        break;
                    }
                } 
                catch (DispatchException re) 
                {
                    re.getMessage();
                }
            }
            
            // The dispatcher's reply replaces the candidate as the base URL. If every server
            // failed, response is still null and the base URL is cleared.
            ServerApi2.setBaseUrl(api, response);
            path = null;
            query = null;
            response = null;
            
            if (ServerApi2.getBaseUrl(api) == null) 
            {
                WindowManager.getInstance().show(1);
            }
            else 
            {
                new StringBuffer().append("m_serverURL ").append(ServerApi2.getBaseUrl(api)).toString();
            }
        } 
        catch (Exception e) 
        {
            path = null;
            query = null;
            response = null;
            
            ServerApi2.setBaseUrl(api, null);
            
            WindowManager.getInstance().show(1);
        }
        finally
        {
            ServerApi2.setInitialized(api, false);
        }
    }
}
