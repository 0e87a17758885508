/*
 * Single-method callback that receives a user behaviour count as a long.
 */
package com.obvalin.beside.prinofen;

public interface IUserBehaviorCounter {
    public void setUserBehavior(long count);
}
