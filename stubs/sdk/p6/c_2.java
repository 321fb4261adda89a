// Stand-in for the ad SDK's ad info (the real SDK can't be had here): carries the ad unit id in f.
package p6;

public class c_2 {
    public String f;

    public c_2(String f) {
        this.f = f;
    }
}
