/*
 * Holds a mutable pair of values of two independent types, so that two results can travel as one
 * argument or one return value. Equality checks both slots with null-aware equals. hashCode adds a
 * multiple of each non-null slot's hash, so tuples that are equal also hash alike.
 */
package com.obvalin.superpojo.util;

/**
 * 二元组
 * 
 * 可以将多个对象元组打包成单个对象，参与函数的传递以及返回值等
 *
 * @param <K> 一类对象
 * @param <V> 另一类对象
 */
public class TwoTuple<K, V> {

    /**
     * Package-private, so classes in this package can read and write the slot directly, without
     * the final accessors.
     */
    K first;

    V second;

    /**
     * 构造函数
     * @param first 一类对象
     * @param second 另一类对象
     */
    public TwoTuple(K first, V second) {
        this.first = first;
        this.second = second;
    }

    /**
     * 获取一类对象
     * @return a K class object
     */
    public final K getFirst() {
        return first;
    }

    /**
     * 设置一类对象
     * @param first a K class object
     */
    public final void setFirst(K first) {
        this.first = first;
    }

    /**
     * 获取另一类对象
     * @return a V class object
     */
    public final V getSecond() {
        return second;
    }

    /**
     * 设置另一类对象
     * @param second a V class object
     */
    public final void setSecond(V second) {
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {

        // Starts as true, and each mismatch check below can only set it to false, so one differing
        // slot is enough to make the result false.
        boolean isEqual = true;

        if (obj == null || !(obj instanceof TwoTuple)) {
            isEqual = false;
        } else {
            TwoTuple twoTupleObj = (TwoTuple) obj;
            // This is a shortcut: the same reference in both slots means equal without calling
            // equals. That includes both slots being null in both tuples.
            if (this.first == twoTupleObj.getFirst() && this.second == twoTupleObj.getSecond()) {
                isEqual = true;
            } else {
                if (this.first != null) {
                    if (twoTupleObj.getFirst() == null || !this.first.equals(twoTupleObj.getFirst())) {
                        isEqual = false;
                    }
                } else {
                    if (twoTupleObj.getFirst() != null) {
                        isEqual = false;
                    }
                }
                if (this.second != null) {
                    if (twoTupleObj.getSecond() == null || !this.second.equals(twoTupleObj.getSecond())) {
                        isEqual = false;
                    }
                } else {
                    if (twoTupleObj.getSecond() != null) {
                        isEqual = false;
                    }
                }
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // For example, both slots null gives 17, and a first slot hashing to 2 with a null second
        // slot gives 17 + 34 = 51.
        int result = 17;

        if (first != null)
            result += 17 * first.hashCode();

        if (second != null)
            result += 17 * second.hashCode();

        return result;
    }

    @Override
    public String toString() {
        // Null slots print as the text null, for example "first:null, second:5".
        return new StringBuilder().append("first:").append(first).append(", second:").append(second).toString();
    }

}
