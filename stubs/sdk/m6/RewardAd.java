// Stand-in for the ad SDK's rewarded-video entry point (the real SDK can't be had here): fills a non-empty unit at once, on the main thread.
package m6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class RewardAd {
    /** Whether a non-empty unit fills; only tests set it false. */
    public static boolean fill = true;

    public static void show(Context context, final String adUnitId, final l_2 listener) {
        final String requestId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty() && fill) {
                    listener.g(requestId, "stand-in", adUnitId, null);
                    listener.i(requestId, true, null);
                    listener.onRewardedVideo(adUnitId, true, "");
                    listener.e(requestId);
                } else {
                    listener.h(requestId, new p6.c_2(adUnitId), -1);
                    listener.onAdLoadFailed(adUnitId);
                }
            }
        });
    }
}
