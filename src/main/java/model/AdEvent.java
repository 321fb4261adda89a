/*
 * Plain data holders for ad reports: a base event with fields every report shares, plus a reward
 * subclass and an action subclass. In the tests both kinds go through SdkManager.reportAdEvent,
 * the reward as ptype 2 and the action as ptype 1.
 */
package model;

/**
 * 广告行为数据
 */
public class AdEvent {
    public String taskCode;
    public String adPid;
    public String tid;
    public long vsTs;
    public long vfTs;
    public long vdur;

    /**
     * 奖励事件
     */
    public static class RewardEvent extends AdEvent {
        public int rewardType;
        public long redenv;
        public long baseAmount;
        public int round;
    }

    /**
     * 行为事件
     */
    public static class ActionEvent extends AdEvent {
        public int actionType;
        public boolean hasClick;
        public String ctoken;
        public String arpuChannel;
        public long beginTime;
    }
}
