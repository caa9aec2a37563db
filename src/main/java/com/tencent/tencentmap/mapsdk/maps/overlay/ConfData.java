/*
 * Holds one configuration entry and converts it to and from the tagged JCE stream format, using
 * tags 0 to 6 in both writeTo and readFrom; the two must keep the same numbering for a written
 * entry to read back. The display methods render the same seven fields into a StringBuilder,
 * either labelled or as a flat list. Entries compare equal field by field, but every instance
 * hashes to 0.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public final class ConfData extends JceStruct implements Cloneable {
    /**
     * Lazily created one-byte array that readFrom passes to the stream as the template for tag 5.
     * It is static, so all instances share it.
     */
    static byte[] defaultData;
    public String name = "";
    public int appId = 0;
    public int updated = 0;
    public int version = 0;
    public int zipped = 0;
    public byte[] data = null;
    public String checksum = "";
    private static final boolean assertionsOff = true;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ConfData confData = (ConfData) obj;
        return JceUtil.equals(this.name, confData.name) && JceUtil.equals(this.appId, confData.appId) && JceUtil.equals(this.updated, confData.updated) && JceUtil.equals(this.version, confData.version) && JceUtil.equals(this.zipped, confData.zipped) && JceUtil.equals(this.data, confData.data) && JceUtil.equals(this.checksum, confData.checksum);
    }

    @Override
    public int hashCode() {
        // The exception is thrown and caught at once, so the call only prints a stack trace and
        // returns 0. Every instance therefore falls into the same hash bucket.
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
            // Reached only if super.clone throws. Because assertionsOff is the constant true, the
            // caller gets null and the AssertionError line is never reached.
            if (assertionsOff) {
                return null;
            }
            throw new AssertionError();
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.appId, 1);
        jceOutputStream.write(this.updated, 2);
        jceOutputStream.write(this.version, 3);
        jceOutputStream.write(this.zipped, 4);
        // Tags 5 and 6 are optional: a null data array or checksum is left out of the stream,
        // while tags 0 to 4 are always written.
        byte[] bArr = this.data;
        if (bArr != null) {
            jceOutputStream.write(bArr, 5);
        }
        String str = this.checksum;
        if (str != null) {
            jceOutputStream.write(str, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 and 1 are read as required. Tags 2 to 4 pass the field's current value as the
        // default, so a stream without them keeps the old value, which is 0 for a new instance.
        this.name = jceInputStream.readString(0, true);
        this.appId = jceInputStream.read(this.appId, 1, true);
        this.updated = jceInputStream.read(this.updated, 2, false);
        this.version = jceInputStream.read(this.version, 3, false);
        this.zipped = jceInputStream.read(this.zipped, 4, false);
        if (defaultData == null) {
            defaultData = new byte[1];
            byte[] bArr = defaultData;
            bArr[0] = 0;
        }
        this.data = (byte[]) jceInputStream.read(defaultData, 5, false);
        this.checksum = jceInputStream.readString(6, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.name, "sName");
        jceDisplayer.display(this.appId, "");
        jceDisplayer.display(this.updated, "iUpdated");
        jceDisplayer.display(this.version, "iVersion");
        jceDisplayer.display(this.zipped, "iZipped");
        jceDisplayer.display(this.data, "vConfData");
        jceDisplayer.display(this.checksum, "");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.name, true);
        jceDisplayer.displaySimple(this.appId, true);
        jceDisplayer.displaySimple(this.updated, true);
        jceDisplayer.displaySimple(this.version, true);
        jceDisplayer.displaySimple(this.zipped, true);
        jceDisplayer.displaySimple(this.data, true);
        // The flag is true for every field except the last one.
        jceDisplayer.displaySimple(this.checksum, false);
    }
}
