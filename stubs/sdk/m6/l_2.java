// Stand-in for the ad SDK's event listener (the real SDK can't be had here): callbacks for load, fail, show and close.
package m6;

public abstract class l_2 {
    /** Loaded: request id, network, placement (ad unit id), original param. */
    public abstract void g(String requestId, String network, String placement, String originalParam);

    /** Load failed: request id, info carrying the unit id, fail code. */
    public abstract void h(String requestId, p6.c_2 info, double failCode);

    /** Show result. */
    public abstract void i(String requestId, boolean successToShow, String reason);

    /** Clicked. */
    public abstract void c(String requestId);

    /** Closed. */
    public abstract void e(String requestId);

    /** Revenue paid. */
    public abstract void f(String requestId, String ecpm, String adUnitId, String descJson);

    public void onAdLoadFailed(String adUnitId) {
    }

    public void onRewardedVideo(String adUnitId, boolean rewarded, String message) {
    }
}
