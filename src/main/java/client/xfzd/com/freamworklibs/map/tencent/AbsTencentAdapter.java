/*
 * Base holder that stores one wrapped Tencent SDK object of type T for subclasses to read.
 */
package client.xfzd.com.freamworklibs.map.tencent;

public class AbsTencentAdapter<T> {
    private T target;

    public AbsTencentAdapter(T t) {
        target = t;
    }

    public T getTarget() {
        return target;
    }

}
