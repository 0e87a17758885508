package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of command 20102; the server answers with RemoveFromBlacklistV5RspArgs.
 */
public class RemoveFromBlacklistV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private ArrayList<Integer> id;

	@Override
	public String toString() {
		return "RemoveFromBlacklistV5ReqArgs [id=" + id + "]";
	}

	public ArrayList<Integer> getId() {
		return id;
	}

	public void setId(ArrayList<Integer> id) {
		this.id = id;
	}
}
