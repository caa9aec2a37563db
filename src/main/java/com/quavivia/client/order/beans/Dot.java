/*
 * A white anti-aliased dot that bobs up and down on a Canvas. The owner calls move to step it and
 * drawDot to paint it. pro_y keeps the starting y as the start of the bounce band, and range sets
 * the band's span.
 */
package com.quavivia.client.order.beans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Dot {
    /**
     * 圆心坐标
     */
    private int center_x;
    private int center_y;

    /**
     * 圆半径
     */
    private int r = 1;

    /**
     * 移动距离
     */
    private int range = 16;


    /**
     * 移动速度
     */
    private int speed = 2;

    /**
     * 原有的Y轴位置
     */
    private int pro_y;

    private Paint dotPaint;


    /**
     * Each dot gets its own white Paint. The start y is also copied into pro_y, which bounds the
     * bounce.
     */
    public Dot(int mCenter_x, int mCenter_y, int r, int mRange, int speed) {
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setColor(Color.WHITE);
            dotPaint.setAntiAlias(true); // 防止锯齿
        }

        this.center_x = mCenter_x;
        this.center_y = mCenter_y;
        this.r = r;
        this.range = mRange;
        this.speed = speed;
        pro_y = mCenter_y;
    }


    /**
     * Draws with a fixed radius of 3; r is stored and returned but not read here.
     */
    public void drawDot(Canvas canvas) {
        canvas.drawCircle(center_x, center_y, 3, dotPaint);
    }

    public void move() {
        // The step is taken before the bound check, so the dot overshoots by one step before
        // turning. With pro_y 100, range 16 and speed 2, y climbs to 118, flips, descends to 98,
        // flips, and so on.
        center_y += speed; // 移动距离等于速度
        if (center_y < pro_y || center_y > pro_y + range) { // 如果超出原来的y轴位置或移动距离，
            // 则往反方向移动
            speed = -speed;
        }
    }

    public int getCenter_x() {
        return center_x;
    }

    public void setCenter_x(int center_x) {
        this.center_x = center_x;
    }

    public int getCenter_y() {
        return center_y;
    }

    /**
     * A y far outside the band flips speed on every move. From 200 with pro_y 100 and range 16,
     * the dot alternates between 202 and 200.
     */
    public void setCenter_y(int center_y) {
        this.center_y = center_y;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getPro_y() {
        return pro_y;
    }

    public void setPro_y(int pro_y) {
        this.pro_y = pro_y;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

}
