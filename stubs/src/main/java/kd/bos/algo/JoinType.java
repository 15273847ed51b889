// Stand-in for the platform's kd.bos.algo join types.
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT
}
