package unnamed;

/**
 * One member of a group conversation summary. The summary reader creates it empty: member ids
 * and names are not kept.
 */
final class MemberEntry {

    /**
     * Has no fields, so all instances are alike and only their number can matter.
     */
    MemberEntry() {
    }
}
