/*
 * Holds one address with its label and port list, and prints it back in the
 * "address|label:port1,port2" item form that CandidateGroups parses.
 */
package cn.com.prinofen.nat;

import java.util.List;

public class Candidate {
	List<Integer> ports;
	String label;
	String address;

	public Candidate(String address, List<Integer> ports, String label) {
		super();
		this.ports = ports;
		this.label = label;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public String getLabel() {
		return label;
	}

	public List<Integer> getPorts() {
		return ports;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(address).append("|").append(label).append(":");
		for (Integer i : ports) {
			sb.append(i).append(",");
		}
		// Drops the trailing comma left by the loop, e.g. ports [5,6] give "a|l:5,6".
		sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

}
