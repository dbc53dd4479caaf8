/*
 * Response carrying a single computed cost breakdown in DataEntity, with amounts as floats and
 * counts as ints.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class CalcAmoutResponse extends BaseJson {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * This is the only setter on the response, so callers can replace the breakdown after the
     * object is filled.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * DataEntity does not implement Serializable, although the outer class inherits it from
     * BaseJson. Java-serializing a CalcAmoutResponse whose data is set therefore throws
     * NotSerializableException.
     */
    public static class DataEntity {
        private int TheExpendWaterNum;
        private float CommodityTotalPrice;
        private List<GiftDetail> Thebuygift;
        private float TotalCost;
        private int TheBuyBucket;
        private int TheHaveBucket;
        private float TotalDeposits;

        public int getTheExpendWaterNum() {
            return TheExpendWaterNum;
        }

        public float getCommodityTotalPrice() {
            return CommodityTotalPrice;
        }

        public List<GiftDetail> getThebuygift() {
            return Thebuygift;
        }

        public float getTotalCost() {
            return TotalCost;
        }

        public int getTheBuyBucket() {
            return TheBuyBucket;
        }

        public int getTheHaveBucket() {
            return TheHaveBucket;
        }

        public float getTotalDeposits() {
            return TotalDeposits;
        }
    }
}
