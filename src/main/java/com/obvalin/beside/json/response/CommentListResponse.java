/*
 * Reply carrying a Comment array, unlike OneCommentResponse, which holds a single Comment.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Comment;

public class CommentListResponse extends GenericResponse {

    public Comment[] data;

}
