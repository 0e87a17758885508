package cn.com.prinofen.ftlb.model;

/**
    The RichTextPattern class is used to define an abstract rich text pattern.
    It is specified as matching certain pattern and getting corresponding string.
*/
public abstract class RichTextPattern {

    public static final int PATTERN_TYPE_EMOTION = 0;
    public static final int PATTERN_TYPE_IMAGE = 1;

    protected char[][] m_iconArray;                   //   m_iconArray is the matching pattern array .
    public int m_iconIndex;                       //   m_iconIndex is the index of matching icon array.
    public int m_index;                           //   m_index is the index of matching char array.
    public StringBuffer m_matchingString = new StringBuffer();        //   m_matchingString is the current matching string.
    public int m_lastIndex;
    
    public int m_status ;                         //  m_status is the matching status of the icon.

    public static final int STATUS_NO_MATCH = 0;        //  There's no matching.
    public static final int STATUS_MATCHING = 1;        //  In the middle of matching.
    public static final int STATUS_MATCHED = 2;         //  Exiting Successfully. 

 
    /**
        recover the initial status 
    */
    public void init() {
        m_matchingString.delete(0, m_matchingString.length());
        m_status = STATUS_NO_MATCH;
        m_lastIndex = 0;
        m_index = 0;
    }

    /**
        Compare a char with the whole m_iconArray.  
    */
    protected abstract int checkMatch(char curChar);

    /**
        change the correct matching character index and store.  
    */
    public void updateIndex(int curIndex, char curChar) {
        // Only indices past the last processed one are examined, and once a match completes the
        // state stays frozen until init() is called.
        if(m_status != STATUS_MATCHED && curIndex>m_index) {
            checkMatch(curChar);
            if(m_status == STATUS_NO_MATCH) {
                m_lastIndex = curIndex;
                m_index = curIndex;
// For emotion patterns, the character that broke the attempt is checked again as a possible new
// start, so it is not lost.
if(getType() == PATTERN_TYPE_EMOTION) {
    checkMatch(curChar); //check the same char again as a possible new start
    // If that character opens a new match, m_lastIndex is set to one before it; curIndex 5 leaves
    // it at 4.
    if (m_status == STATUS_MATCHING) {
	m_lastIndex--;   
    }
}
            } else if(m_status == STATUS_MATCHING) {
                m_index = curIndex;
            } else if(m_status == STATUS_MATCHED) {
                // On a completed match m_index moves forward by one rather than to curIndex.
                m_index += 1;
            }
        }
    }

     public String getValue() {
	return m_matchingString.toString();
     }
     
     protected abstract int getType();
}
