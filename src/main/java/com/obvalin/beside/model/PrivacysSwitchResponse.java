/*
 * Response type whose data array holds privacy switch entries per user.
 */
package com.obvalin.beside.model;

import com.obvalin.beside.json.response.GenericResponse;

public class PrivacysSwitchResponse extends GenericResponse{
    public PrivacysSwitchBean[] data;
}
