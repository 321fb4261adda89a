/*
 * Sign-in progress as the tasks call returns it: one item per day plus signed and total counts.
 */
package model;

import java.util.List;

/**
 * 签到状态
 */
public class SignStatus {
    public List<SignDayItem> days;
    public int signedDays;
    public int totalDays;

    /**
     * 每日签到项，status: 0 未到，1 可领取，2 已领取
     */
    public static class SignDayItem {
        public int day;
        public String title;
        public long reward;
        public int status;

        /**
         * Only status 1 is claimable; days not yet due (0) and days already claimed (2) are not.
         */
        public boolean isClaimable() {
            return status == 1;
        }
    }
}
