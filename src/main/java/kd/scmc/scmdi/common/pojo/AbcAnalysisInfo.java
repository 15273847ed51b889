/*
 * Mutable row of an ABC analysis by purchase amount for one supplier or material, filled through
 * setters. The helper test expects amount to be the summed order amount and group to be A, B or C.
 */
package kd.scmc.scmdi.common.pojo;

import java.math.BigDecimal;

/**
 * 采购额ABC分析信息
 */
public class AbcAnalysisInfo {
    // 基础资料（供应商或物料）
    private Long baseData;
    // 基础资料名称
    private String baseDataName;
    // 采购金额
    private BigDecimal amount;
    // 采购占比（百分比）
    private BigDecimal purProportion;
    // 币别
    private Long currency;
    // 币别名称
    private String currencyName;
    // 分组 A、B、C
    private String group;

    public Long getBaseData() {
        return baseData;
    }

    public void setBaseData(Long baseData) {
        this.baseData = baseData;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public void setBaseDataName(String baseDataName) {
        this.baseDataName = baseDataName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * This is a percent, not a fraction: the helper test expects 600000 out of 1020000 to read
     * 58.82 once rounded to two places.
     */
    public BigDecimal getPurProportion() {
        return purProportion;
    }

    public void setPurProportion(BigDecimal purProportion) {
        this.purProportion = purProportion;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
