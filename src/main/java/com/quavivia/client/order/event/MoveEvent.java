/*
 * Plain data carrier with public fields and no accessors, which CarMovingService fills and posts
 * as a sticky event for each car marker update.
 */
package com.quavivia.client.order.event;

public class MoveEvent {

    public int type;
    public double userLongitude;
    public double userLatitude;
    public double toLongitude;
    public double toLatitude;
    public String toAddress;
    public double carLongitude;
    public double carLatitude;
    public float rotateAngle;

    /**
     * 动作类型：TURN、MOVE 或 RESTORE
     */
    public int action;
    /**
     * CarMovingService assigns only TURN, MOVE and RESTORE, and only to action; type is copied
     * from its start intent.
     */
    public static final int CAR_SET_OFF = 1;
    public static final int CAR_START_SERVICE = 2;
    public static final int CAR_GET_TO = 3;
    public static final int TURN = 17;
    public static final int MOVE = 18;
    public static final int RESTORE = 19;
}
