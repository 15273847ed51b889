/*
 * Ranking row whose values arrive as formatted strings. The helper test expects 600000 to appear
 * as amount 60.00 (in ten-thousands) and a full on-time record as rate 100.00.
 */
package kd.scmc.scmdi.common.pojo;

/**
 * 供应商采购金额排行信息
 */
public class SupplierRankingInfo {
    // 供应商名称
    private String supplierName;
    // 采购金额（万元）
    private String amount;
    // 及时收货率（百分比）
    private String rate;

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
