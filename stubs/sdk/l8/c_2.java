// Stand-in for the reward SDK's reward (the real SDK can't be had here): the amount copied from the event.
package l8;

public class c_2 {
    public final long amount;

    public c_2(d.b_2 event) {
        this.amount = event.amount;
    }
}
