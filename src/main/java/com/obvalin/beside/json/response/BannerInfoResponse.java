/*
 * Reply with a BannerInfo list under data, null when the key is absent.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BannerInfo;

import java.util.List;

public class BannerInfoResponse extends GenericResponse {
    public List<BannerInfo> data;
}
