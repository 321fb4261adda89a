// Stand-in for the ad SDK's rewarded-video entry point (the real SDK can't be had here): fills a non-empty unit at once, on the main thread,
// and rewards once its video has played for PLAY_MS (or reports no reward when skipped).
package m6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class RewardAd {
    /** Whether a non-empty unit fills; only tests set it false. */
    public static boolean fill = true;

    /** Whether the video plays to its end and rewards; only tests set it false. */
    public static boolean reward = true;

    /** How long the video plays before the reward. */
    static final long PLAY_MS = 1000;

    public static void show(Context context, final String adUnitId, final l_2 listener) {
        final String requestId = UUID.randomUUID().toString();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty() && fill) {
                    listener.g(requestId, "stand-in", adUnitId, null);
                    listener.i(requestId, true, null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRewardedVideo(adUnitId, reward, "");
                            listener.e(requestId);
                        }
                    }, PLAY_MS);
                } else {
                    listener.h(requestId, new p6.c_2(adUnitId), -1);
                    listener.onAdLoadFailed(adUnitId);
                }
            }
        });
    }
}
