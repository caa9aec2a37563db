/*
 * Wraps a list of ConfInfo items as one JCE struct under tag 0, which readFrom treats as required.
 * The whole list is written, compared and displayed as a single value through the JceUtil and
 * JceDisplayer helpers.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.ArrayList;

public final class ConfInfoList extends JceStruct implements Cloneable {
    /**
     * One-element list built on the first readFrom and shared by all instances. Its single
     * ConfInfo tells the stream which element type to decode.
     */
    static ArrayList<ConfInfo> confInfoTemplate;
    public ArrayList<ConfInfo> confInfos = null;
    private static final boolean assertionsOff = true;

    public void setConfInfos(ArrayList<ConfInfo> arrayList) {
        this.confInfos = arrayList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return JceUtil.equals(this.confInfos, ((ConfInfoList) obj).confInfos);
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            if (assertionsOff) {
                return null;
            }
            throw new AssertionError();
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null confInfos is handed to the stream as is. ConfResponse, by contrast, skips its
        // list when the list is null.
        jceOutputStream.write(this.confInfos, 0);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (confInfoTemplate == null) {
            confInfoTemplate = new ArrayList<>();
            confInfoTemplate.add(new ConfInfo());
        }
        // The read result replaces confInfos outright, so any list set earlier through
        // setConfInfos is dropped.
        this.confInfos = (ArrayList) jceInputStream.read((Object) confInfoTemplate, 0, true);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display(this.confInfos, "vConfInfos");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).displaySimple(this.confInfos, false);
    }
}
