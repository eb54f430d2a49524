/*
 * Holds one booking object as plain get/set pairs, with four nested value types for FP, PRC, SV
 * and TV; nothing here checks, converts or links values. Callers fill it through the setters and
 * read it back unchanged.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A booking object at path P. */
public class HCIBookingObj {
    private String P;
    /**
     * The nested objects start as null until set, so readers check them before reading their
     * fields.
     */
    private HCIBookingObj.FPInfo FP;
    private HCIBookingObj.PRCInfo PRC;
    /**
     * CT and LVL are boxed and stay null until set, so an absent value differs from 0.
     */
    private Integer CT;
    private HCIBookingObj.SVInfo SV;
    /**
     * PRD is a primitive and reads 0 until set, so an unset value cannot be told from a real 0; FF
     * likewise reads false.
     */
    private int PRD;
    private String FS;
    private HCIBookingObj.TVInfo TV;
    private Integer LVL;
    private boolean FF;

    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }

    public HCIBookingObj.FPInfo getFP() {
        return FP;
    }

    public void setFP(HCIBookingObj.FPInfo FP) {
        this.FP = FP;
    }

    public HCIBookingObj.PRCInfo getPRC() {
        return PRC;
    }

    public void setPRC(HCIBookingObj.PRCInfo PRC) {
        this.PRC = PRC;
    }

    public Integer getCT() {
        return CT;
    }

    public void setCT(Integer CT) {
        this.CT = CT;
    }

    public HCIBookingObj.SVInfo getSV() {
        return SV;
    }

    public void setSV(HCIBookingObj.SVInfo SV) {
        this.SV = SV;
    }

    public int getPRD() {
        return PRD;
    }

    public void setPRD(int PRD) {
        this.PRD = PRD;
    }

    public String getFS() {
        return FS;
    }

    public void setFS(String FS) {
        this.FS = FS;
    }

    public HCIBookingObj.TVInfo getTV() {
        return TV;
    }

    public void setTV(HCIBookingObj.TVInfo TV) {
        this.TV = TV;
    }

    public Integer getLVL() {
        return LVL;
    }

    public void setLVL(Integer LVL) {
        this.LVL = LVL;
    }

    public boolean getFF() {
        return FF;
    }

    public void setFF(boolean FF) {
        this.FF = FF;
    }

    /** Fare product: comfort class. */
    public static class FPInfo {
        /**
         * Stored as given; no check against any fixed set of values.
         */
        private String CC;

        public String getCC() {
            return CC;
        }

        public void setCC(String CC) {
            this.CC = CC;
        }
    }

    /** Price: amount and currency. */
    public static class PRCInfo {
        /**
         * AMT reads 0 until set; nothing here ties AMT to CUR.
         */
        private int AMT;
        private String CUR;

        public int getAMT() {
            return AMT;
        }

        public void setAMT(int AMT) {
            this.AMT = AMT;
        }

        public String getCUR() {
            return CUR;
        }

        public void setCUR(String CUR) {
            this.CUR = CUR;
        }
    }

    /** Validity in space: origin, destination and zone entity indexes. */
    public static class SVInfo {
        /**
         * OS and DS are boxed and stay null until set.
         */
        private Integer OS;
        private Integer DS;
        /**
         * Starts empty, so getVL returns a list when none was set, unless setVL passes null.
         */
        private List<Integer> VL = new ArrayList<>();

        public Integer getOS() {
            return OS;
        }

        public void setOS(Integer OS) {
            this.OS = OS;
        }

        public Integer getDS() {
            return DS;
        }

        public void setDS(Integer DS) {
            this.DS = DS;
        }

        public List<Integer> getVL() {
            return VL;
        }

        public void setVL(List<Integer> VL) {
            this.VL = VL;
        }
    }

    /** Validity in time: begin date and time. */
    public static class TVInfo {
        /**
         * Both are kept as the strings given; no date or time parsing happens here.
         */
        private String BD;
        private String BT;

        public String getBD() {
            return BD;
        }

        public void setBD(String BD) {
            this.BD = BD;
        }

        public String getBT() {
            return BT;
        }

        public void setBT(String BT) {
            this.BT = BT;
        }
    }
}
