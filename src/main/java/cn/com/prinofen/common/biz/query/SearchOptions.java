/*
 * Carries search settings into buildLikeClause: whether to escape % and _, which escape character
 * to use, and extra where clauses placed before or after the generated condition. Clauses arrive
 * through addClause, which is synchronized and creates the set on first use.
 */
package cn.com.prinofen.common.biz.query;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SearchOptions {

	Set<Clause> clauses;
	
	boolean escapeEnabled;
	
	Character escapeChar = SearchConstants.SEPARATOR_CHAR;
	
	public SearchOptions(){		
	}
	
	SearchOptions(boolean escapeEnabled){
		this.escapeEnabled = escapeEnabled;
	}
	
	public synchronized void  addClause(Clause clause){
		// Invalid clauses, those missing a position, connector or value, are silently dropped.
		if(clause != null && clause.isValid()){
			if(clauses == null){
				clauses = new HashSet<Clause>();
			}
			clauses.add(clause);
		}
	}
	
	 public enum Connector{
		 and(" and "),
		 or(" or ");
		 String text;
		 Connector(String _text){
			 text = _text;
		 }
	 }
	 
	 public enum Position2{
		 prefix,
		 suffix
	 }
	 public static class Clause{
		 public Clause(Position2 position ,  Connector  connect, String value ) {
			 this.position  = position;
			 this.connector = connect;
			 this.value = value;
		}
		 Connector connector;
		 Position2 position;
		 String  value;	 
		 public boolean isValid(){
			 return position != null && connector != null && !TextUtils.isEmpty(value);
		 }
		 /**
		  * hashCode uses only position and equals is identity, so separate Clause objects with
		  * equal fields are all kept, while adding the same object twice keeps one copy.
		  */
		 @Override
		public int hashCode() {
			return 31 + (position == null ? 0 : position.hashCode());
		}
		@Override
		public boolean equals(Object obj) {
			return this == obj;
		 }
		 String render(){
			 return position == Position2.prefix ? (value.concat(" ").concat(connector.text)) : (connector.text.concat(value));
		 }		 
	 }
}
