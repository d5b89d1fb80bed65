package com.valtario.jndksafetynex;

/**
 * There is no constructor, so every field starts at Java's default 0. There is no equals either,
 * so instances compare by identity.
 */
public class CNxInstantDriverSignature {
    //Instant driver signature

    //Traffic score
    public int m_iTrafficScore;
    public float m_fTrafficScoreConf;

    //Driver state
    public int m_iDriverState;
    public float m_fDriverStateConf;

    //Transport Id
    public int m_iTransportId;
    public float m_fTransportIdConf;

    //Severe braking
    public int m_iSevereBraking;

    //Severe cornering
    public int m_iSevereCornering;

    //Severe acceleration
    public int m_iSevereAcceleration;

    //Driver driving style
    public int m_iDrivingStyle;

    //Risk style
    public int m_iRiskStyle;
}
