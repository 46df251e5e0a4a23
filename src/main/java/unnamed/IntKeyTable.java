/*
 * Hashtable with int keys boxed as Integer and StoredPlace values; hasKey, getEntry and putEntry
 * wrap containsKey, get and put.
 */
package unnamed;

import java.util.Hashtable;

final class IntKeyTable extends Hashtable {
  IntKeyTable() {
    super();
  }

  public final boolean hasKey(final int key) {
    return super.containsKey(new Integer(key));
  }

  public final synchronized StoredPlace getEntry(final int key) {
    return (StoredPlace) super.get(new Integer(key));
  }

  public final synchronized void putEntry(final int key, final StoredPlace place) {
    super.put(new Integer(key), place);
  }

}
