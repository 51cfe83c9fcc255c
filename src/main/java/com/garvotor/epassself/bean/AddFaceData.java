/*
 * Wraps a single face data string, set through the constructor or setter; toString prints it in
 * quotes, showing null when the field is unset.
 */
package com.garvotor.epassself.bean;

public class AddFaceData {

    /**
     * faceInfoData : string
     */

    public String faceInfoData;

    public AddFaceData(String faceInfoData) {
        this.faceInfoData = faceInfoData;
    }

    public String getFaceInfoData() {
        return faceInfoData;
    }

    public void setFaceInfoData(String faceInfoData) {
        this.faceInfoData = faceInfoData;
    }

    @Override
    public String toString() {
        return "AddFaceData{" +
                "faceInfoData='" + faceInfoData + '\'' +
                '}';
    }
}
