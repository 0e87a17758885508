/*
 * Adds a data list of CreateAdventureData to GenericResponse; the sample below shows it as a
 * one-element array.
 */
package com.obvalin.beside.chatroom.model.jsondata;

import com.obvalin.beside.json.response.GenericResponse;

import java.util.List;

public class CreateAdventureResponse extends GenericResponse {
	/**
	 * data : [{"status":0,"gameid":"e465a97b-e05d-4483-8319-6d5fb77133bd"}]
	 */
	public List<CreateAdventureData> data;
}
