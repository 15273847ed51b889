/*
 * Business entity view carrying only its number. The number has no setter, so it is filled by
 * reflection, as DynamicDataMapper does.
 */
package kd.scmc.scmdi.common.vo.bos;

/**
 * 业务对象
 */
public class BosEntity {
    // 业务对象编码
    private String number;

    public String getNumber() {
        return number;
    }
}
