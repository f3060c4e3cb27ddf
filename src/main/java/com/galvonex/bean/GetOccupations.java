/*
 * Plain holder for one occupation entry: four public String fields, each with a getter and setter
 * that read or write it directly, so field access and accessor calls share one value and unset
 * fields read as null.
 */
package com.galvonex.bean;

public class GetOccupations {

    public String oId;
    public String oOccupationCode;
    public String oOccupationName;
    public String oType;

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public String getoType() {
        return oType;
    }

    public void setoType(String oType) {
        this.oType = oType;
    }

    public String getoOccupationName() {
        return oOccupationName;
    }

    public void setoOccupationName(String oOccupationName) {
        this.oOccupationName = oOccupationName;
    }

    public String getoOccupationCode() {
        return oOccupationCode;
    }

    public void setoOccupationCode(String oOccupationCode) {
        this.oOccupationCode = oOccupationCode;
    }
}
