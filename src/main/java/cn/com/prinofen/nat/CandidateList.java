package cn.com.prinofen.nat;

import java.util.Collections;
import java.util.List;

public class CandidateList {
	List<Candidate> candidates;

	public CandidateList(List<Candidate> candidates) {
		super();
		this.candidates = candidates;
	}

	public List<Candidate> getCandidates() {
		return candidates;
	}

	/**
	 * will make all candidates in the list in random order, then found the
	 * specified preferredAddress and make it to be the first one.
	 * 
	 * @param preferredAddress
	 */
	public void moveToFront(String preferredAddress) {
		Collections.shuffle(candidates);
		for (int i = 0; i < candidates.size(); i++) {
			Candidate it = candidates.get(i);
			// Removing at i and inserting at 0 leaves later indices where they were, so the scan
			// continues correctly. If several addresses match, the last one found ends up first.
			if (it.getAddress().equalsIgnoreCase(preferredAddress)) {
				candidates.remove(i);
				candidates.add(0, it);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (Candidate it : candidates) {
			sb.append(it).append(";");
		}
		// On an empty list this deletes "{", so the result is just "}".
		sb.delete(sb.length() - 1, sb.length());
		sb.append("}");
		return sb.toString();
	}
}
