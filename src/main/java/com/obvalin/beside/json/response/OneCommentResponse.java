/*
 * Reply holding one Comment object under data; OneCommentHandler produces it.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Comment;

public class OneCommentResponse extends GenericResponse {

    public Comment data;
}
