// Stand-in for the reward SDK's client (the real SDK can't be had here): grants a reward for a positive amount, synchronously.
package k8;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 n() {
        return INSTANCE;
    }

    public void q(l8.d.b_2 event, m8.c_2<l8.c_2> callback) {
        if (event != null && event.amount > 0) {
            callback.c(new l8.c_2(event));
        } else {
            callback.a(new n8.a_2("no reward"));
        }
    }
}
