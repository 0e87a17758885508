/*
 * Reply carrying a ThemeModel array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.ThemeModel;

public class GroupThemeResponse extends GenericResponse
{
	/**
	 * 主题数组
	 */
    public ThemeModel[] data;
}
