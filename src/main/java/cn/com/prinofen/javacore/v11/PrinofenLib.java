package cn.com.prinofen.javacore.v11;

import cn.com.prinofen.javacore.v11.core.CoreModule;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenAgent;

/**
 * Holds one shared PrinofenAgent for the whole process, created on first request.
 */
public class PrinofenLib {
    private static PrinofenAgent m_prinofenAgent = null;
    
    public PrinofenLib() {
    }
    
    public static PrinofenAgent getPrinofenAgent() {
        // The first call creates a CoreModule, and every later call returns that same instance.
        if (m_prinofenAgent == null)
            m_prinofenAgent = new CoreModule();
        
        return m_prinofenAgent;
    }
    
    /**
     * Used to get the version string of the PrinofenLib Libraries. 
     * @return The version string in format of N.M (=MajorVersion.MinorVersion) <b>beta</b>.
     */
    public String getVersionString() {
        // Fixed text in the form MajorVersion.MinorVersion followed by the "beta" marker.
        return "1.0 beta";
    }
    
    /**
     * Used to get the version No. numeric of the PrinofenLib Libraries. 
     * @return The version numeric in format of N. (=MajorVersion) <b>beta</b>.
     */    
    public int getVersionNo() {
        // Major version only. It should stay consistent with getVersionString.
        return 1;
    }
}
