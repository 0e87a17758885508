package com.cmcc.aoe.ds;

/**
 * The kinds of state events: a change of the business state, or a socket event.
 */
public enum AoeStateType {
    EBusiness, ESocket
}
