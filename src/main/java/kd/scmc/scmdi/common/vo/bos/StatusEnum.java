package kd.scmc.scmdi.common.vo.bos;

/**
 * 单据状态
 */
public enum StatusEnum {
    /**
     * 暂存
     */
    A,
    /**
     * 已提交
     */
    B,
    /**
     * 已审核
     */
    C
}
