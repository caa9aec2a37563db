/*
 * Describes one configuration item by name, version and data flag, and serializes them under tags
 * 0, 1 and 2. On reading, the name and version are required and the flag is optional. ConfInfoList
 * reads lists of these items. Equality, hashing and cloning follow the same pattern as ConfData.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public final class ConfInfo extends JceStruct implements Cloneable {
    public String name = "";
    public int version = 0;
    public int dataFlag = 0;
    private static final boolean assertionsOff = true;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ConfInfo confInfo = (ConfInfo) obj;
        return JceUtil.equals(this.name, confInfo.name) && JceUtil.equals(this.version, confInfo.version) && JceUtil.equals(this.dataFlag, confInfo.dataFlag);
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            // Prints a stack trace and returns 0 for every instance, so hash-based collections put
            // them all in one bucket.
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // When super.clone fails, the constant assertionsOff makes this return null, not
            // throw.
            if (assertionsOff) {
                return null;
            }
            throw new AssertionError();
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.version, 1);
        jceOutputStream.write(this.dataFlag, 2);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        this.version = jceInputStream.read(this.version, 1, true);
        // If tag 2 is absent, dataFlag keeps its current value, because that value is passed as
        // the default.
        this.dataFlag = jceInputStream.read(this.dataFlag, 2, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.name, "sName");
        jceDisplayer.display(this.version, "iVersion");
        jceDisplayer.display(this.dataFlag, "iDataFlag");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.name, true);
        jceDisplayer.displaySimple(this.version, true);
        jceDisplayer.displaySimple(this.dataFlag, false);
    }
}
