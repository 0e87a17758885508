/*
 * Declares a callback that records a user behavior under a category id.
 */
package com.obvalin.beside.utils.prinofen;

public interface IUserBehaviorCounter {
    public void setUserBehavior(long categoryid);

}
