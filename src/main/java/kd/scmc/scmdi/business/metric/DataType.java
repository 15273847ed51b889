/*
 * Maps a modeler tree node's type string onto these constants, so tree walks can branch on node
 * kind rather than compare raw strings.
 */
package kd.scmc.scmdi.business.metric;

import com.kingdee.bos.qing.modeler.api.response.AbstractNode;

public enum DataType {
    /**
     * 普通表（轻建模表）
     */
    TABLE_MODEL,
    /**
     * 目录
     */
    DIRECTORY,
    /**
     * 指标集
     */
    MODELSET,
    /**
     * 指标模型
     */
    METRIC_MODEL,
    /**
     * 关联表
     */
    RELATION_MODEL,
    /**
     * 指标
     */
    METRIC,
    /**
     * 数据表
     */
    DATA_TABLE_MODEL,


    /**
     * 未知类型
     */
    UNKNOWN;

    @SuppressWarnings("checkstyle:MethodVisibility")
    public static DataType valueOf(AbstractNode node){
        try{
            // The type string is upper-cased and matched by constant name, so "metric_model"
            // yields METRIC_MODEL. A null node, a null type or a name with no matching constant is
            // caught and becomes UNKNOWN.
            return DataType.valueOf(node.getType().toUpperCase());
        } catch (Exception e){
            return UNKNOWN;
        }
    }
}
