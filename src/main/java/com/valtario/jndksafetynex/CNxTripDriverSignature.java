/*
 * Holds one trip's driver signature: an occurrence count, the m_iTropDriverRecogId and
 * m_fTropDriverRecogConf pair, and seven int arrays with one slot per category of each signature
 * aspect. Each array is sized by its group's _NB constant, so a category constant serves directly
 * as the index. For example, m_iTabDrivingStyle has 6 slots, and NXDRIVERSIGNATURE_DRIVING_ECO (5)
 * is its last. The class has no constructor, so the scalar fields start at 0 and every array slot
 * starts at 0.
 */
package com.valtario.jndksafetynex;

public class CNxTripDriverSignature {

    /************************************************************************************/
    /* Constants                                                                        */
    /************************************************************************************/

    public final static int NXDRIVERSIGNATURE_TRAFICSCORE_UNKWN = 0;
    /**
     * In each group below, 0 is the unknown category, and the _NB constant counts the categories
     * rather than naming one. Used as an index, an _NB value falls one past the end of its array.
     */
    public final static int NXDRIVERSIGNATURE_TRAFICSCORE_FLUID = 1;
    public final static int NXDRIVERSIGNATURE_TRAFICSCORE_SLOW = 2;
    public final static int NXDRIVERSIGNATURE_TRAFICSCORE_STOPED = 3;
    public final static int NXDRIVERSIGNATURE_TRAFICSCORE_NB = 4;

    public final static int NXDRIVERSIGNATURE_DRIVERSTATE_UNKWN = 0;
    public final static int NXDRIVERSIGNATURE_DRIVERSTATE_NORMAL = 1;
    public final static int NXDRIVERSIGNATURE_DRIVERSTATE_TIRED = 2;
    public final static int NXDRIVERSIGNATURE_DRIVERSTATE_ANGRY = 3;
    public final static int NXDRIVERSIGNATURE_DRIVERSTATE_NB = 4;

    public final static int NXDRIVERSIGNATURE_TRANSPORT_UNKWN = 0;
    public final static int NXDRIVERSIGNATURE_TRANSPORT_CAR = 1;
    public final static int NXDRIVERSIGNATURE_TRANSPORT_WALK = 2;
    public final static int NXDRIVERSIGNATURE_TRANSPORT_BIKE = 3;
    public final static int NXDRIVERSIGNATURE_TRANSPORT_TRUCK = 4;
    public final static int NXDRIVERSIGNATURE_TRANSPORT_NB = 5;

    /**
     * The braking, cornering and acceleration arrays all share this severity scale and so have 4
     * slots each.
     */
    public final static int NXDRIVERSIGNATURE_SEVERE_UNKWN = 0;
    public final static int NXDRIVERSIGNATURE_SEVERE_LOW = 1;
    public final static int NXDRIVERSIGNATURE_SEVERE_MEDIUM = 2;
    public final static int NXDRIVERSIGNATURE_SEVERE_HIGH = 3;
    public final static int NXDRIVERSIGNATURE_SEVERE_NB = 4;

    public final static int NXDRIVERSIGNATURE_DRIVING_UNKWN = 0;
    public final static int NXDRIVERSIGNATURE_DRIVING_SPORTIVE = 1;
    public final static int NXDRIVERSIGNATURE_DRIVING_AGRESSIVE = 2;
    public final static int NXDRIVERSIGNATURE_DRIVING_CHAOTIC = 3;
    public final static int NXDRIVERSIGNATURE_DRIVING_NORMAL = 4;
    public final static int NXDRIVERSIGNATURE_DRIVING_ECO = 5;
    public final static int NXDRIVERSIGNATURE_DRIVING_NB = 6;

    public final static int NXDRIVERSIGNATURE_RISKSTYLE_UNKNWN = 0;
    public final static int NXDRIVERSIGNATURE_RISKSTYLE_ANTICIPATIVE = 1;
    public final static int NXDRIVERSIGNATURE_RISKSTYLE_EXPERT = 2;
    public final static int NXDRIVERSIGNATURE_RISKSTYLE_RISKY = 3;
    public final static int NXDRIVERSIGNATURE_RISKSTYLE_NB = 4;

    /************************************************************************************/
    /* Attributes                                                                       */
    /************************************************************************************/

    //Trip driver signature
    public int m_iNbOccurences;

    public int m_iTabTrafficScore[] = new int[NXDRIVERSIGNATURE_TRAFICSCORE_NB];
    public int m_iTropDriverRecogId;
    public float m_fTropDriverRecogConf;

    public int m_iTabDriverState[] = new int[NXDRIVERSIGNATURE_DRIVERSTATE_NB];
    /**
     * Despite its name, this is an array with one slot per TRANSPORT constant, 5 in all.
     * CNxInstantDriverSignature has a field of the same name that holds a single int.
     */
    public int m_iTransportId[] = new int[NXDRIVERSIGNATURE_TRANSPORT_NB];
    public int m_iTabSevereBraking[] = new int[NXDRIVERSIGNATURE_SEVERE_NB];
    public int m_iTabSevereCornering[] = new int[NXDRIVERSIGNATURE_SEVERE_NB];
    public int m_iTabSevereAcceleration[] = new int[NXDRIVERSIGNATURE_SEVERE_NB];
    public int m_iTabDrivingStyle[] = new int[NXDRIVERSIGNATURE_DRIVING_NB];
    public int m_iTabRiskStyle[] = new int[NXDRIVERSIGNATURE_RISKSTYLE_NB];

}
