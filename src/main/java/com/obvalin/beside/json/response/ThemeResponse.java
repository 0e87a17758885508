/*
 * Reply carrying a SelectThemeModel array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.SelectThemeModel;

public class ThemeResponse extends GenericResponse
{
    /**
     * 主题数组
     */
    public SelectThemeModel[] data;
}
