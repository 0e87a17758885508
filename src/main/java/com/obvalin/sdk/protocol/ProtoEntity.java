/*
 * Base entity type for protocol bodies, also holding shared status-code constants.
 */
package com.obvalin.sdk.protocol;

import com.obvalin.superpojo.SuperPojo;

public class ProtoEntity extends SuperPojo
{
    
    public static final int SC_OK = 200;
    
    public static final int SC_ILLEGAL_ARGUMENT = 400;
    
    public static final int SC_SERVER_INTERNAL_ERROR = 500;
}
