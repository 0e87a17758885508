/*
 * Reply whose data key carries an array of Attachment; data stays null when the key is absent.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Attachment;

public class AttachmentResponse extends GenericResponse {

    public Attachment[] data;
}
