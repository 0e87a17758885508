package cn.com.prinofen.engine.protocol.model;

/**
 * A data element of the client core (the core's contact or cluster), as the chat records name their
 * owner by it.
 */
public interface BaseSession {

	String getId();
}
