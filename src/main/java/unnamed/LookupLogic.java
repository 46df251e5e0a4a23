/*
 * Keeps the result vector of a start-characters lookup, which LookupTask fills on an executor
 * thread. search has no busy flag, so each call queues a new task and the task that finishes last
 * sets results.
 */
package unnamed;

import zalsaTro.AppController;
import java.util.Vector;

public final class LookupLogic extends MessageWindow
{
    private Vector results = null;
    
    
    public LookupLogic()
    {
        super(15);
    }
    
    
    public final void search(final String neValue)
    {
        AppController.executor.execute(new LookupTask(this, neValue));
    }
    
    
    public final Vector getResults()
    {
        return results;
    }
    
    
    protected final void release()
    {
    }


    /**
     * Called by LookupTask; returns the stored vector.
     */
    static Vector setResults(final LookupLogic logic, final Vector value)
    {
        logic.results = value;
        return value;
    }
}
