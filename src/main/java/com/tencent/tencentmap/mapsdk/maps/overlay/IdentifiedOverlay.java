/*
 * Base for overlays that take a unique string id from a shared atomic counter, with hooks for
 * releasing private (destroy) and shared (onRelease) resources.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 叠加在地图某一层面上完成特定功能的覆盖物, 实现渲染接口
 * */
public abstract class IdentifiedOverlay extends OverlayBase implements Renderable {

    private String id;
    private static AtomicInteger idCounter = new AtomicInteger(0x1);

    public IdentifiedOverlay() {
        // The counter starts at 1 and is incremented before use, so the first id is "2".
        this.id = String.valueOf(idCounter.incrementAndGet());
    }

    public final String getId() {
        return this.id;
    }

    /**
     * 释放私有资源请在此方法中集中清理
     * */
    public abstract void destroy();

    /**
     * 是否是高级图层羁加物
     * */
    public boolean isAdvancedLayer() {
        return false;
    }

    /**
     * 释放共有资源请在此方法中集中清理
     * 通知地图叠加层或者瓦片资源不会再使用释放资源
     * */
    public void onRelease() {
    }
}
