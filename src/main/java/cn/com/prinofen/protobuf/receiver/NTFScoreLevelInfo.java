package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90217, which the server pushes and the client does not answer.
 */
public class NTFScoreLevelInfo extends ProtoEntity {

	@ProtoMember(1)
	private String value;

	@ProtoMember(2)
	private int level;

	@ProtoMember(3)
	private String level_score;

	@ProtoMember(4)
	private String current_level_value;

	@ProtoMember(5)
	private String next_level_value;

	@Override
	public String toString() {
		return "NTFScoreLevelInfo [value=" + value + ", level=" + level + ", level_score=" + level_score
				+ ", current_level_value=" + current_level_value + ", next_level_value=" + next_level_value + "]";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevel_score() {
		return level_score;
	}

	public void setLevel_score(String level_score) {
		this.level_score = level_score;
	}

	public String getCurrent_level_value() {
		return current_level_value;
	}

	public void setCurrent_level_value(String current_level_value) {
		this.current_level_value = current_level_value;
	}

	public String getNext_level_value() {
		return next_level_value;
	}

	public void setNext_level_value(String next_level_value) {
		this.next_level_value = next_level_value;
	}
}
