/*
 * Animates a car marker along a reported track by posting MoveEvent objects as sticky EventBus
 * events. For each start intent, onStart runs on the main thread: it records the user and
 * destination positions, posts a RESTORE event and queues consecutive coordinate pairs.
 * super.onStart then hands the intent to onHandleIntent on the worker thread. The worker drains
 * that queue, posting one TURN event per segment followed by paced MOVE events along interpolated
 * points. The static isMove flag, set by the worker and cleared in onDestroy, tells onStart
 * whether an animation is already running.
 */
package com.quavivia.client.order.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import client.xfzd.com.freamworklibs.map.ILatLngTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;
import client.xfzd.com.freamworklibs.map.MapUtils;

import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.Coordinates;
import com.quavivia.client.order.event.MoveEvent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CarMovingService extends IntentService {

    /**
     * User and destination positions from the latest non-stop intent, copied into every posted
     * event.
     */
    private double userLongitude = 0;
    private double userLatitude = 0;
    private double toLongitude = 0;
    private double toLatitude = 0;
    private String toAddress = "";
    private int type;
    /**
     * Car position and heading. onStart sets them from the first point when idle, the worker
     * overwrites them at each segment start, and a RESTORE sent while moving reports these last
     * values.
     */
    private double carLongitude = 0;
    private double carLatitude = 0;
    /**
     * A stop intent clears the queued track only when its status differs from this one, so a first
     * stop carrying "0" changes nothing.
     */
    private String mCurrentStatus = "0";
    private float angle = 0;
    /**
     * Static and volatile because onStart reads it on the main thread while the worker writes it;
     * it is true from the first non-empty drain until onDestroy.
     */
    public static volatile boolean isMove = false;
    /**
     * Segments awaiting animation, put by onStart and taken by onHandleIntent; the queue is
     * unbounded, so put never waits for space.
     */
    private BlockingQueue<android.util.Pair<Coordinates, Coordinates>> listCoordinates = new LinkedBlockingQueue<android.util.Pair<Coordinates, Coordinates>>();
    /**
     * Interpolated points of the segment being animated, filled by the worker and cleared by a
     * stop intent from the main thread.
     */
    List<ILatLngTarget> latLngArrayList = Collections.synchronizedList(new ArrayList<ILatLngTarget>());
    /**
     * Map implementation key passed to MapFactory and MapUtils; onCreate replaces this default
     * with the stored "CTREATE_TYPE" entry.
     */
    private String createType = "AMAP";


    public CarMovingService() {
        super("CarMovingService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createType = ShareFavors.getInstance().get("CTREATE_TYPE");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The "method" extra must be present, since equals is called on it; any value other than
        // "stop" starts or extends an animation.
        String methodType = intent.getStringExtra("method");
        String status = intent.getStringExtra("status");

        if (methodType.equals("stop")) {//停止当前thread
            if (!mCurrentStatus.equals(status)) {//当前状态已经改变
                mCurrentStatus = status;
                listCoordinates.clear();//清除之前的车辆行驶坐标点
                latLngArrayList.clear();
            }
        } else {
            mCurrentStatus = status;
            type = intent.getIntExtra("type", 0);
            // When idle, the first reported point becomes the car position and the queue is seeded
            // from the whole list; fewer than two points post nothing.
            if (!isMove) {
                userLongitude = intent.getDoubleExtra("userLongitude", 0);
                userLatitude = intent.getDoubleExtra("userLatitude", 0);
                toLatitude = intent.getDoubleExtra("toLatitude", 0);
                toLongitude = intent.getDoubleExtra("toLongitude", 0);
                toAddress = intent.getStringExtra("toAddress");

                List<Coordinates> coordinateses = (List<Coordinates>) intent.getSerializableExtra("listCoordinates");

                if (coordinateses != null && coordinateses.size() > 1) {
                    carLatitude = Double.parseDouble(coordinateses.get(0).getLatitude());
                    carLongitude = Double.parseDouble(coordinateses.get(0).getLongitude());
                    Coordinates coordinates = coordinateses.get(1);
                    angle = getAngle(MapFactory.GenerateLatLng(createType).get(carLatitude, carLongitude), MapFactory.GenerateLatLng(createType).get(Double.parseDouble(coordinates.getLatitude()),
                            Double.parseDouble(coordinates.getLongitude())));
                    if (angle == 0 || angle == 180) {// 竖直方向时，根据车辆的方向进行转向
                        // getAngle yields exactly 0 or 180 only when the first two points share a
                        // longitude; in that case 360 minus the point's direction is used, so 90
                        // gives 270.
                        angle = 360 - coordinateses.get(0).getDirection();

                    }
                    MoveEvent event = new MoveEvent();
                    event.type = type;
                    event.action = MoveEvent.RESTORE;
                    event.userLatitude = userLatitude;
                    event.userLongitude = userLongitude;
                    event.toLatitude = toLatitude;
                    event.toLongitude = toLongitude;
                    event.toAddress = toAddress;

                    event.carLatitude = carLatitude;
                    event.carLongitude = carLongitude;
                    event.rotateAngle = angle;
                    // Posted sticky, so a subscriber that registers later still gets the latest
                    // car state.
                    EventBus.getDefault().postSticky(event);
                    fillCoordinates(coordinateses);
                }
            } else {
                // While moving, only the user and destination are refreshed. The RESTORE carries
                // the car position and angle the worker last set, and new segments queue behind
                // the current ones.
                MoveEvent event = new MoveEvent();
                event.type = type;
                event.action = MoveEvent.RESTORE;
                userLatitude = intent.getDoubleExtra("userLatitude", 0);
                userLongitude = intent.getDoubleExtra("userLongitude", 0);
                toLatitude = intent.getDoubleExtra("toLatitude", 0);
                toLongitude = intent.getDoubleExtra("toLongitude", 0);
                toAddress = intent.getStringExtra("toAddress");
                event.userLatitude = userLatitude;
                event.userLongitude = userLongitude;
                event.toLatitude = toLatitude;
                event.toLongitude = toLongitude;
                event.toAddress = toAddress;
                List<Coordinates> coordinateses = (List<Coordinates>) intent
                        .getSerializableExtra("listCoordinates");
                if (coordinateses != null && coordinateses.size() > 1) {
                    fillCoordinates(coordinateses);
                }
                event.carLatitude = carLatitude;
                event.carLongitude = carLongitude;
                event.rotateAngle = angle;
                EventBus.getDefault().postSticky(event);
            }
        }
        // Runs for stop intents too, so every intent also gets a worker pass.
        super.onStart(intent, startId);
    }

    /**
     * 获得位移点
     *
     * @param coordinateses
     */
    private void fillCoordinates(List<Coordinates> coordinateses) {
        // n points give n-1 consecutive pairs, and only pairs farther apart than 10 are queued;
        // for example, A-B at 5 and B-C at 30 queue just (B, C).
        for (int i = 0; i < coordinateses.size() - 1; i++) {
            Coordinates preCoordinate = coordinateses.get(i);
            Coordinates nextCoordinate = coordinateses.get(i + 1);
            ILatLngTarget pre = MapFactory.GenerateLatLng(createType).get(Double.parseDouble(preCoordinate.getLatitude()), Double.parseDouble(preCoordinate.getLongitude()));
            ILatLngTarget next = MapFactory.GenerateLatLng(createType).get(Double.parseDouble(nextCoordinate.getLatitude()), Double.parseDouble(nextCoordinate.getLongitude()));
            float distance = MapUtils.calculateLineDistance(createType, pre, next);//每两个坐标之间的距离
            Pair<Coordinates, Coordinates> coordinatesPair = new Pair<Coordinates, Coordinates>(preCoordinate, nextCoordinate);
            if (distance > 10) {//坐标点之间的距离超过10米
                try {
                    listCoordinates.put(coordinatesPair);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An empty queue leaves isMove false, so onStart stays in its idle branch.
        if (!listCoordinates.isEmpty()) {
            isMove = true;
        }
        try {
            // Pairs that onStart queues during this wait are drained in the same pass, since the
            // loop rechecks the queue each round.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (!listCoordinates.isEmpty()) {
            android.util.Pair<Coordinates, Coordinates> coordinatesPair = null;
            try {
                coordinatesPair = listCoordinates.take();//检索并移除此队列的头部，在元素变得可用之前一直等待（如果有必要）。
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (coordinatesPair == null) {
                continue;
            }

            Coordinates start = coordinatesPair.first;
            ILatLngTarget startLatLng = MapFactory.GenerateLatLng(createType).get(Double.parseDouble(start.getLatitude()), Double.parseDouble(start.getLongitude()));
            Coordinates end = coordinatesPair.second;
            ILatLngTarget endLatLng = MapFactory.GenerateLatLng(createType).get(Double.parseDouble(end.getLatitude()), Double.parseDouble(end.getLongitude()));
            // Latitude serves as y and longitude as x; a constant-longitude segment gets
            // Double.MAX_VALUE.
            double slope = getSlope(startLatLng, endLatLng);
            boolean toYReduce = startLatLng.getLat() > endLatLng.getLat() ? true : false;
            // Despite its name, xMove is the latitude step per point, signed so that y = y - xMove
            // walks from the start latitude toward the end latitude.
            double xMove = toYReduce ? getXMoveDistance(slope, DISTANCE) : -1 * getXMoveDistance(slope, DISTANCE);
            // Equal latitudes with differing longitudes give slope 0 and a zero step, so such a
            // segment is skipped with no TURN or MOVE event.
            if (Math.abs(startLatLng.getLat() - endLatLng.getLat()) == 0
                    && Math.abs(xMove) == 0) {
                continue;
            }
            float timeDifferencce = end.getTimestamp() - start.getTimestamp();
            angle = getAngle(startLatLng, endLatLng);
            carLatitude = startLatLng.getLat();
            carLongitude = startLatLng.getLon();
            MoveEvent mEevn = new MoveEvent();
            mEevn.type = type;
            mEevn.action = MoveEvent.TURN;
            mEevn.userLatitude = userLatitude;
            mEevn.userLongitude = userLongitude;
            mEevn.toLatitude = toLatitude;
            mEevn.toLongitude = toLongitude;
            mEevn.toAddress = toAddress;
            mEevn.carLatitude = startLatLng.getLat();
            mEevn.carLongitude = startLatLng.getLon();
            mEevn.rotateAngle = angle;
            EventBus.getDefault().postSticky(mEevn);
            // Intercept b of lat = slope * lon + b; slope 0 never reaches the division below
            // because those segments were skipped.
            double interception = getInterception(slope, startLatLng);
            if (latLngArrayList == null) {
                latLngArrayList = Collections.synchronizedList(new ArrayList<ILatLngTarget>());
            }
            latLngArrayList.clear();

            // Each segment yields at least one point; a rising latitude may include the end
            // latitude, while a falling one stops before it. A constant-longitude segment spanning
            // 0.0005 gives about 50 points.
            for (double y = startLatLng.getLat(); toYReduce ? y > endLatLng.getLat() : y <= endLatLng
                    .getLat(); y = y - xMove) {
                ILatLngTarget temp = null;
                if (slope != Double.MAX_VALUE) {//Double.MAX_VALUE;表示斜率不存在
                    temp = MapFactory.GenerateLatLng(createType).get(y, (y - interception) / slope);
                } else {
                    temp = MapFactory.GenerateLatLng(createType).get(y, startLatLng.getLon());
                }
                latLngArrayList.add(temp);
            }

            // For example, timestamps 10 apart over 50 points give 10 / 50 * 500 = 100 ms per
            // point. A zero or negative difference skips all MOVE events, leaving the car at the
            // segment start.
            float timeGap = timeDifferencce / latLngArrayList.size() * 500;//每个点在屏幕上停留的时长
            if (timeGap > 200) {
                timeGap = 200;
            }

            if (timeGap > 0) {
                try {
                    for (ILatLngTarget iLatLngTarget : latLngArrayList) {
                        MoveEvent moveEvent = new MoveEvent();
                        moveEvent.type = type;
                        moveEvent.action = MoveEvent.MOVE;
                        moveEvent.userLatitude = userLatitude;
                        moveEvent.userLongitude = userLongitude;
                        moveEvent.toLatitude = toLatitude;
                        moveEvent.toLongitude = toLongitude;
                        moveEvent.toAddress = toAddress;

                        moveEvent.carLatitude = iLatLngTarget.getLat();
                        moveEvent.carLongitude = iLatLngTarget.getLon();
                        moveEvent.rotateAngle = angle;
                        EventBus.getDefault().postSticky(moveEvent);
                        long timeSleep = (long) timeGap;
                        try {
                            Thread.sleep(timeSleep);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    //这个清空动作有可能和move方法冲突
                    e.printStackTrace();
                    // Ends the pass, leaving any still-queued pairs unanimated.
                    stopSelf();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    return;
                }

            }
        }
        // stopSelf() with no start id stops the service regardless of later start requests;
        // onDestroy then resets isMove, possibly during the following sleep.
        stopSelf();
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Lets the next start intent take the idle branch and reposition the car from its first
        // point.
        isMove = false;
        super.onDestroy();
    }

    private static final double DISTANCE = 0.00001;

    /***
     * 获得每次车辆沿y轴移动的距离(y轴步长)
     *
     * @param slope
     * @param yMove
     * @return
     */
    private double getXMoveDistance(double slope, double yMove) {
        if (slope == Double.MAX_VALUE) {//不存在斜率
            return yMove;
        }
        // Latitude part of a DISTANCE-long step along the line; for example, slope 1 gives 0.00001
        // / sqrt(2), about 0.00000707.
        return Math.abs((yMove * slope) / Math.sqrt(slope * slope + 1));
    }

    /**
     * 截距
     *
     * @param slope
     * @param startp
     * @return
     */
    private double getInterception(double slope, ILatLngTarget startp) {
        return startp.getLat() - slope * startp.getLon();
    }

    private double getSlope(ILatLngTarget startp, ILatLngTarget endp) {

        // Double.MAX_VALUE marks a segment with no finite slope; callers compare against it
        // exactly.
        if (endp.getLon() == startp.getLon()) {
            return Double.MAX_VALUE;
        }
        return (endp.getLat() - startp.getLat()) / (endp.getLon() - startp.getLon());
    }

    /**
     * 计算车辆的转向角度
     *
     * @param startp
     * @param endp
     * @return
     */
    private float getAngle(ILatLngTarget startp, ILatLngTarget endp) {
        double slope = getSlope(startp, endp);
        float diffAngle = 0;
        if (slope == Double.MAX_VALUE) {
            if (endp.getLat() > startp.getLat()) {
                return 0;
            }
            return 180;
        }
        // Since slope is the latitude change over the longitude change, the product has the sign
        // of the longitude change, so 180 is added when longitude falls. With equal latitudes the
        // product is 0 and nothing is added.
        diffAngle = (endp.getLat() - startp.getLat()) * slope < 0 ? 180 : 0;
        // Gives degrees from north toward west: north-east is -45, north-west 45, south-east -135,
        // south-west 135, and any equal-latitude segment -90.
        float angle = (float) (Math.atan(slope) / Math.PI * 180 + diffAngle - 90);
        return angle;
    }
}
