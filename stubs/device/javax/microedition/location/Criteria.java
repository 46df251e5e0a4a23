/* Stand-in for the device's JSR-179 Criteria, which MicroEmulator lacks: every criterion is "no requirement". */
package javax.microedition.location;

public class Criteria {
    public Criteria() {
    }
}
