/*
 * Holds one statistics record as public mutable fields: segment figures (road type, geo zone, time
 * slice, environment value, occurrence, duration, distance), a name and version, a country and zip
 * code, and a risk slice. The constructor puts -1 in each numeric field it sets and an empty
 * string in each text field. equals and hashCode are built from the same ten fields, so instances
 * can serve as keys in hash collections. m_fDistance and m_iRiskSlice are left out of equals,
 * hashCode and toString.
 */
package com.valtario.jndksafetynex;

import java.util.Objects;

public class CNxFullStat {

    /************************************************************************************/
    /* Attributes                                                                       */
    /************************************************************************************/

    //Segment Stat info
    public int m_iRoadType;
    public int m_iGeoZone;
    public int m_iTimeSlice;
    public int m_iEnvConf;
    public int m_iOccurrence;
    public float m_fDuration;
    public float m_fDistance;

    //Stat's OC info
    public String m_sName;
    public String m_sVersion;

    //Stat's AD info
    public String m_sCountry;
    public String m_sZipCode;

    /**
     * The constructor does not set this field, so a new object holds the Java default 0 here
     * rather than -1.
     */
    public int m_iRiskSlice;

    /************************************************************************************/
    /* Methods                                                                          */
    /************************************************************************************/

    //Constructor
    public CNxFullStat() {
        m_iRoadType = -1;
        m_iGeoZone = -1;
        m_iTimeSlice = -1;
        m_iEnvConf = -1;
        m_iOccurrence = -1;
        m_fDuration = -1;
        m_fDistance = -1;
        m_sName = "";
        m_sVersion = "";
        m_sCountry = "";
        m_sZipCode = "";
    }

    //Override equals method
    @Override
    public boolean equals(Object obj) {
        if(obj == this) return true;

        if(!(obj instanceof CNxFullStat)) return false;

        CNxFullStat FullStat = (CNxFullStat)obj;

        // Strings go through Objects.equals, so two null text fields count as equal instead of
        // throwing.
        return m_iRoadType == FullStat.m_iRoadType && m_iGeoZone == FullStat.m_iGeoZone && m_iTimeSlice == FullStat.m_iTimeSlice &&
                m_iEnvConf == FullStat.m_iEnvConf && m_iOccurrence == FullStat.m_iOccurrence && m_fDuration == FullStat.m_fDuration &&
                Objects.equals(m_sName, FullStat.m_sName) && Objects.equals(m_sVersion , FullStat.m_sVersion) &&
                Objects.equals(m_sCountry , FullStat.m_sCountry) && Objects.equals(m_sZipCode , FullStat.m_sZipCode);
    }

    @Override
    public int hashCode() {
        // Must list the same fields as equals so that equal objects give equal hashes; each
        // primitive is boxed before hashing.
        return Objects.hash(m_iRoadType, m_iGeoZone, m_iTimeSlice, m_iEnvConf, m_iOccurrence, m_fDuration, m_sName,
                m_sVersion, m_sCountry, m_sZipCode);
    }

    //Prints
    @Override
    public String toString() {
        return "m_iRoadType:"+m_iRoadType+", m_iGeoZone:"+m_iGeoZone+", m_iTimeSlice:"+m_iTimeSlice+ ", m_iEnvConf:"+m_iEnvConf+
                ", m_iOccurrence:"+m_iOccurrence+", m_fDuration:"+m_fDuration +", m_sName:"+m_sName+ ", m_sVersion:"+m_sVersion+
                ", m_sCountry:"+m_sCountry+ ", m_sZipCode:"+m_sZipCode;
    }
}
