/*
 * Exposes the first route of a Tencent driving result as a navigation path, reporting its time and
 * its length.
 */
package client.xfzd.com.freamworklibs.map.tencent;

import client.xfzd.com.freamworklibs.map.INaviPathTarget;

import com.tencent.lbssearch.object.result.DrivingResultObject;

public class TencentNaviPathAdapter extends AbsTencentAdapter<DrivingResultObject> implements INaviPathTarget  {
    public TencentNaviPathAdapter(DrivingResultObject at) {
        super(at);
    }

    @Override
    public int getAllTime() {
        // The cast applies to duration before the multiply, so 12.7 becomes 12 and the result is
        // 720.
        return (int)getTarget().result.routes.get(0).duration * 60;
    }

    @Override
    public int getAllLength() {
        return (int)getTarget().result.routes.get(0).distance;
    }
}
