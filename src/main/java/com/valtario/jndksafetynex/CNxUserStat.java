/*
 * Holds a user's driving statistics and one journey's timing: a five-slot risk history, the total
 * time and the time values per road kind, the total and per-road-kind distances, a journey length
 * in hours, minutes and seconds, start and end times as text, and absolute start and end times as
 * longs. The constructor sets every number, including each history slot, to -1, and each string to
 * empty. equals and hashCode treat the history by content through Arrays, so two objects with
 * separate but equal arrays are equal and hash alike.
 */
package com.valtario.jndksafetynex;

import java.util.Arrays;
import java.util.Objects;

public class CNxUserStat {

    /************************************************************************************/
    /* Constants                                                                        */
    /************************************************************************************/

    public final static int m_iUserHistSize = 5; //Size of the risks history

    /************************************************************************************/
    /* Attributes                                                                       */
    /************************************************************************************/

    //User stat info
    public float m_fRiskHist[];
    public float m_fTotaltimeSec;

    public float m_fTimeHighwayPer;
    public float m_fTimeCityPer;
    public float m_fTimeRoadPer;

    public float m_fTotalDistance;

    public float m_fDistHighway;
    public float m_fDistCity;
    public float m_fDistRoad;

    //Journey stat info
    public int m_iHour;
    public int m_iMin;
    public int m_iSec;
    public String m_sStartTime;
    public String m_sEndTime;

    /**
     * Start and end are each held twice, as text and as an absolute long, and equals compares both
     * forms.
     */
    public long m_lAbsStartTime;
    public long m_lAbsEndTime;

    /************************************************************************************/
    /* Methods                                                                          */
    /************************************************************************************/

    //Constructor
    public CNxUserStat() {

        // new float[] fills the array with 0, so the loop rewrites each of the m_iUserHistSize (5)
        // slots to -1 to match the other fields.
        m_fRiskHist = new float[m_iUserHistSize];
        for(int iIndex = 0; iIndex < m_iUserHistSize; iIndex++) m_fRiskHist[iIndex] = -1;

        m_fTotaltimeSec = -1;
        m_fTimeHighwayPer = -1;
        m_fTimeCityPer = -1;
        m_fTimeRoadPer = -1;

        m_fTotalDistance = -1;
        m_fDistHighway = -1;
        m_fDistCity = -1;
        m_fDistRoad = -1;

        m_iHour = -1;
        m_iMin = -1;
        m_iSec = -1;
        m_sStartTime = "";
        m_sEndTime = "";

        m_lAbsStartTime = -1;
        m_lAbsEndTime = -1;
    }

    //Override equals method
    @Override
    public boolean equals(Object obj) {
        if(obj == this) return true;

        if(!(obj instanceof CNxUserStat)) return false;

        CNxUserStat UserStat = (CNxUserStat) obj;

        // Arrays.equals compares the history elements as Float.equals does, so there NaN matches
        // NaN and 0.0 differs from -0.0. The scalar floats below use ==, where the reverse holds.
        return Arrays.equals(m_fRiskHist, UserStat.m_fRiskHist) && m_fTotaltimeSec == UserStat.m_fTotaltimeSec &&
                m_fTimeHighwayPer == UserStat.m_fTimeHighwayPer && m_fTimeCityPer == UserStat.m_fTimeCityPer &&
                m_fTimeRoadPer == UserStat.m_fTimeRoadPer && m_fTotalDistance == UserStat.m_fTotalDistance &&
                m_fDistHighway == UserStat.m_fDistHighway && m_fDistCity == UserStat.m_fDistCity && 
                m_fDistRoad == UserStat.m_fDistRoad && m_iHour == UserStat.m_iHour && m_iMin == UserStat.m_iMin && 
                m_iSec == UserStat.m_iSec && Objects.equals(m_sStartTime, UserStat.m_sStartTime) &&
                Objects.equals(m_sEndTime, UserStat.m_sEndTime) && m_lAbsStartTime == UserStat.m_lAbsStartTime && 
                m_lAbsEndTime == UserStat.m_lAbsEndTime;
    }


    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the history by content; hashing the array reference instead would
        // give equal objects different hashes.
        return Objects.hash(Arrays.hashCode(m_fRiskHist), m_fTotaltimeSec, m_fTimeHighwayPer, m_fTimeCityPer, m_fTimeRoadPer, m_fTotalDistance,
                m_fDistHighway, m_fDistCity, m_fDistRoad, m_iHour, m_iMin, m_iSec, m_sStartTime, m_sEndTime, m_lAbsStartTime, m_lAbsEndTime);
    }

    //Prints
    @Override
    public String toString() {
        // For a new object, Arrays.toString prints the history as [-1.0, -1.0, -1.0, -1.0, -1.0].
        return "m_fRiskHist:"+Arrays.toString(m_fRiskHist)+", m_fTotaltimeSec:"+m_fTotaltimeSec+", m_fTimeHighwayPer:"+m_fTimeHighwayPer+
                ", m_fTimeCityPer:"+m_fTimeCityPer+", m_fTimeRoadPer:"+m_fTimeRoadPer+", m_fTotalDistance:"+m_fTotalDistance+
                ", m_fDistHighway:"+m_fDistHighway+", m_fDistCity:"+m_fDistCity+", m_fDistRoad:"+m_fDistRoad+", m_iHour:"+m_iHour+
                ", m_iMin:"+m_iMin+", m_iSec:"+m_iSec+", m_sStartTime:"+m_sStartTime+", m_sEndTime:"+m_sEndTime+", m_lAbsStartTime:"+m_lAbsStartTime+
                ", m_lAbsEndTime:"+m_lAbsEndTime;
    }

}
