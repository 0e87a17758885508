package com.cmcc.aoe.config;

/**
 * The environment that decides where the SMS confirmation of a registration goes.
 */
public class AppConfig {

    public static AoeEnv env = AoeEnv.current;
}
