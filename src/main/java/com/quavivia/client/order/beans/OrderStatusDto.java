package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

/**
 * State of a running order as the server reports it: status, the driver's position, heading and
 * track since the last poll, the running fee, mileage and time, and any unpaid cancel fee.
 */
public class OrderStatusDto implements Serializable {
    private String status;

    private String driver_latitude;

    private String driver_longitude;

    private String driver_timestamp;

    private String direction;

    private List<Coordinates> coordinates;

    private String fee;

    private String mile;

    private String time;

    private String lost_time;

    private String netease_driver_accid;

    private Arrears arrears;

    public String getStatus() {
        return status;
    }

    public String getDriver_latitude() {
        return driver_latitude;
    }

    public String getDriver_longitude() {
        return driver_longitude;
    }

    public String getDriver_timestamp() {
        return driver_timestamp;
    }

    public String getDirection() {
        return direction;
    }

    public List<Coordinates> getCoordinates() {
        return coordinates;
    }

    public String getFee() {
        return fee;
    }

    public String getMile() {
        return mile;
    }

    public String getTime() {
        return time;
    }

    public String getLost_time() {
        return lost_time;
    }

    public String getNetease_driver_accid() {
        return netease_driver_accid;
    }

    public Arrears getArrears() {
        return arrears;
    }

    /**
     * An unpaid fee of a cancelled order, by the time of the cancel.
     */
    public static class Arrears implements Serializable {
        private String cancel_time;

        public String getCancel_time() {
            return cancel_time;
        }
    }
}
