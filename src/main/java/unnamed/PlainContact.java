/*
 * Adds nothing to ContactRecord; built through its empty base constructor.
 */
package unnamed;

public final class PlainContact extends ContactRecord {
};
