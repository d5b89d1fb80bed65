/*
 * Holds one matched position as public fields. The constructor sets the coordinates, driving side
 * and current distance to 0, the confidence, risk slice, road type, time slice and environment
 * value to -1, and the country and zip code to empty.
 */
package com.valtario.jndksafetynex;

public class CNxMatchedPos {

    public double m_dLat;
    public double m_dLon;

    public double m_dConfValue;
    public int m_iRiskSlice;
    public int m_iRoadType;
    public int m_iTimeSlice;
    public int m_iEnvConf;

    public String m_sCountry;
    public String m_sZipCode;

    public int m_iDrivingSide;

    public float m_fCurrentDist;

    public CNxMatchedPos() {

        m_dLat = 0;
        m_dLon = 0;
        m_dConfValue = -1;
        m_iRiskSlice = -1;
        m_iRoadType = -1;
        m_iTimeSlice = -1;
        m_iEnvConf =-1;

        m_sCountry = "";
        m_sZipCode = "";

        m_iDrivingSide = 0;

        m_fCurrentDist = 0;

    }
}
