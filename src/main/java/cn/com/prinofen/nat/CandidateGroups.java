/*
 * Parses a text of brace-delimited groups, each a semicolon list of address|label:ports items,
 * into CandidateList groups, shuffling ports, candidates and groups. Items that do not split into
 * exactly two parts at '|' and at ':' are skipped, and a non-numeric port throws
 * NumberFormatException out of parse. Callers can then move a preferred address to the front of
 * each group and take the first group.
 */
package cn.com.prinofen.nat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {地址|网络类型:端口1,端口2;地址2|网络类型:端口1}
 */
public class CandidateGroups {
	private CandidateGroups() {

	}

	List<CandidateList> groups = new ArrayList<CandidateList>();

	public static CandidateGroups parse(String value){
		CandidateGroups result = new CandidateGroups();
		if(value!=null){
			// Removes every '{' and splits on '}', so "{a|x:1;b|y:2}{c|z:3}" gives two group
			// strings; the final '}' leaves no empty last entry because split drops trailing empty
			// strings.
			String[] grpSplit = value.replace("{", "").trim().split("\\}");
			for(String grpStr:grpSplit){
				grpStr = grpStr.trim();
				List<Candidate> candidates = new ArrayList<Candidate>();
				String[] itemSplit = grpStr.split(";");
				for(String itemStr:itemSplit){
					String[] addressLabel = itemStr.split("\\|");
					if(addressLabel.length==2){
						String[] labelPorts = addressLabel[1].split(":");
						if(labelPorts.length==2){
							String address = addressLabel[0].trim();
							String label = labelPorts[0].trim();
							List<Integer> ports = new ArrayList<Integer>();
							String[] portsymbol = labelPorts[1].split(",");
							for(String p:portsymbol){
								ports.add(Integer.parseInt(p.trim()));
							}
							if(ports.size()>0){
								Collections.shuffle(ports);
								candidates.add(new Candidate(address,ports,label));
							}
						}
					}
				}
				if(candidates.size()>0){
					Collections.shuffle(candidates);
					result.groups.add(new CandidateList(candidates));
				}
			}
			Collections.shuffle(result.groups);
		}

		return result;
	}

	public void moveAllToFront(String preferredAddress){
		for(CandidateList grp:groups){
			grp.moveToFront(preferredAddress);
		}
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for(CandidateList grp:groups){
			sb.append(grp);
		}
		return sb.toString();
	}
	
	
	public CandidateList getFirstGroup(){
		if(groups!=null&&groups.size()>0) return groups.get(0);
		return null;
	}
}
