package kd.scmc.scmdi.common.vo.bos;

/**
 * 使用状态
 */
public enum UseStatusEnum {
    /**
     * 禁用
     */
    DISABLE,
    /**
     * 可用
     */
    ENABLE
}
