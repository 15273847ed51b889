package kd.scmc.scmdi.business.judge.core;

/**
 * 条件之间的逻辑运算
 */
public enum LogicalOperator {
    /**
     * 与
     */
    AND {
        @Override
        public boolean judge(boolean previous, boolean next) {
            // Both sides are already evaluated, so the next condition's handler runs even when the
            // result is decided.
            return previous && next;
        }
    },
    /**
     * 或
     */
    OR {
        @Override
        public boolean judge(boolean previous, boolean next) {
            return previous || next;
        }
    };

    /**
     * 判定方法
     * @param previous 上一个条件
     * @param next 当前条件
     * @return 判定结果
     */
    public abstract boolean judge(boolean previous, boolean next);
}
