/*
 * Carries a result code under tag 0 and a list of ConfData entries under tag 1, always in that
 * order. The code is required when reading; the list is optional, and writeTo omits it when it is
 * null. The decoded entries come back as ConfData objects, each read through its own readFrom.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.ArrayList;

public final class ConfResponse extends JceStruct implements Cloneable {
    /**
     * Lazily built one-element list shared by all instances. Its fresh ConfData tells the stream
     * the element type for tag 1.
     */
    static ArrayList<ConfData> confDataTemplate;
    public int resultCode = 0;
    public ArrayList<ConfData> confDatas = null;
    private static final boolean assertionsOff = true;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ConfResponse confResponse = (ConfResponse) obj;
        return JceUtil.equals(this.resultCode, confResponse.resultCode) && JceUtil.equals(this.confDatas, confResponse.confDatas);
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            // Like the other structs, this always returns 0 after printing a stack trace.
            return 0;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            if (assertionsOff) {
                // Returns null on a failed super.clone, because assertionsOff is the constant
                // true.
                return null;
            }
            throw new AssertionError();
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.resultCode, 0);
        ArrayList<ConfData> arrayList = this.confDatas;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.resultCode = jceInputStream.read(this.resultCode, 0, true);
        if (confDataTemplate == null) {
            confDataTemplate = new ArrayList<>();
            confDataTemplate.add(new ConfData());
        }
        // The false flag marks tag 1 as optional, unlike tag 0 above, which is read as required.
        this.confDatas = (ArrayList) jceInputStream.read((Object) confDataTemplate, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.resultCode, "");
        jceDisplayer.display(this.confDatas, "vConfInfos");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.resultCode, true);
        jceDisplayer.displaySimple(this.confDatas, false);
    }
}
