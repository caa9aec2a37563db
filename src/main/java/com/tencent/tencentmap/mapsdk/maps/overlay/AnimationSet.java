/*
 * Groups child animations so one start call, one update listener and the set's own per-frame
 * update drive them together; children must be added before start and setUpdateListener, since
 * both only reach the children present at that moment.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画集合
 * 
 */
public class AnimationSet extends BaseAnimation {
	protected List<BaseAnimation> children = null;
	/**
	 * When true, every child is interpolated with the set's interpolator instead of its own.
	 */
	protected boolean useParentInterpolator;

	public AnimationSet(boolean isUseParent) {
		this.useParentInterpolator = isUseParent;
		this.children = new ArrayList<BaseAnimation>();
	}

	public void addAnimation(BaseAnimation anim) {
		if (anim == null) {
			return;
		}
		this.children.add(anim);
	}

	/**
	 * Removes all children; it does not change the set's running state.
	 */
	public void now() {
		if (this.children == null) {
			return;
		}
		this.children.clear();
	}

	@Override
	protected void applyInterpolation(float interpolatedTimse,
			Interpolator interpolator) {
		if (this.children == null) {
			return;
		}
		int num = this.children.size();
		if (num == 0) {
			return;
		}
		// Each child receives the same raw time fraction; only the interpolator passed with it
		// differs.
		for (int i = 0; i < num; i++) {
			BaseAnimation child = this.children.get(i);
			if (child != null) {
				if (this.useParentInterpolator) {
					child.applyInterpolation(interpolatedTimse, interpolator);
				} else {
					child.applyInterpolation(interpolatedTimse,
							child.getInterpolator());
				}
			}
		}
	}

	@Override
	public boolean start(GeoPoint fromP, GeoPoint toP) {
		boolean ret = super.start(fromP, toP);
		if (ret) {
			if (this.children == null) {
				return false;
			}
			int num = this.children.size();
			if (num == 0) {
				return false;
			}
			for (int i = 0; i < num; i++) {
				BaseAnimation child = this.children.get(i);
				if (child != null) {
					// Once a child fails to start, the short-circuit skips starting the remaining
					// children and the set returns false; an empty set also returns false.
					if (ret && child.start(fromP, toP)) {
						ret = true;
					} else {
						ret = false;
					}
				}
			}
		}
		return ret;
	}

	@Override
	public void setUpdateListener(BaseAnimation.UpdateListener updateListener) {
		super.setUpdateListener(updateListener);
		if (this.children == null) {
			return;
		}
		int num = this.children.size();
		if (num == 0) {
			return;
		}
		for (int i = 0; i < num; i++) {
			BaseAnimation child = this.children.get(i);
			if (child != null) {
				child.setUpdateListener(updateListener);
			}
		}
	}
}
