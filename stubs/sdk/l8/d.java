// Stand-in for the reward SDK's event holder (the real SDK can't be had here): b_2 is the event, a reward amount the caller sets.
package l8;

public class d {
    public static class b_2 {
        public long amount;
    }
}
