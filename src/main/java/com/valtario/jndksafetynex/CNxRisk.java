/*
 * Bundles one risk snapshot: engine state, journey state, two auto-detection flags, a risk value,
 * an alert id and timestamp, and two parts held in inner classes, a tone, visual and speech alert
 * and a speed-limit alert. The constructor builds both parts first. equals, hashCode, toString and
 * assign all call into the parts, so the parts must stay non-null. assign copies a whole snapshot
 * into this object field by field and recurses into each part, so the part objects keep their
 * identity. The parts are inner rather than static classes, so code outside CNxRisk creates them
 * through an enclosing instance, as in risk.new CNxAlert().
 */
package com.valtario.jndksafetynex;

import java.util.Objects;

public class CNxRisk {

    /************************************************************************************/
    /* Constants                                                                        */
    /************************************************************************************/

    public final static int RISK_STOPPED = 0;
    /**
     * The first nine states run from 0 to 8. From INVALID_LICENSE on, the codes rise in steps of
     * 5, from 13 up to NO_TRUCK_ATTRIBUTS at 148, with no constant on the values in between.
     */
    public final static int RISK_AVAILABLE = 1;
    public final static int UPDATING_HORIZ = 2;
    public final static int CAR_STOPPED = 3;
    public final static int GPS_LOST = 4;
    public final static int RISK_BUG = 5;
    public final static int STOP_PROLOG = 6;
    public final static int DOWNLOAD_IN_PROGRESS = 7;
    public final static int HSUID_INACCESSIBLE = 8;
    public final static int INVALID_LICENSE = 13;
    public final static int EXPIRED_LICENSE  = 18;
    public final static int INVALID_LIC_FILE = 23;
    public final static int INVALID_LIC_KEY = 28;
    public final static int LIC_NO_EXPIRATION_DAY = 33;
    public final static int LIC_PARAM_ERROR = 38;
    public final static int LIC_NO_MACHINE_ID = 43;
    public final static int LIC_UNSUPPORTED_VER = 48;
    public final static int LIC_INTERNAL_ERROR = 53;
    public final static int LIC_NO_MAP_AUTHZ = 58;
    public final static int MAPDIR_NOT_FOUND = 63;
    public final static int MAPDIR_NOT_OPENING = 68;
    public final static int SVS_INVALID = 73;
    public final static int SVS_NOT_OPENING = 78;
    public final static int SVS_ALREADY_EXISTS = 83;
    public final static int INVALID_SVS = 88;
    public final static int INVALID_SVS_VER = 93;
    public final static int INVALID_UNLOCK_KEY = 98;
    public final static int VALIDATION_FAILED = 103;
    public final static int SVS_NOT_FOUND = 108;
    public final static int NOT_ENOUGH_MEM = 113;
    public final static int EXPIRED_SVS_FILE = 118;
    public final static int LIC_ERROR = 123;
    public final static int DOWNLOAD_ERROR = 128;
    public final static int GRAPHIC_CHART_ERROR = 133;
    public final static int UNKNOWN_LICENSING_ERROR = 138;
    public final static int UNKNOWN_OPENING_SVS_ERROR = 143;
    public final static int NO_TRUCK_ATTRIBUTS = 148;
    /**
     * The journey codes 0 to 3 reuse values from the state codes above; ON_JOURNEY_AUTO and
     * RISK_STOPPED are both 0. A number alone therefore does not tell which set it belongs to, and
     * the field it sits in decides.
     */
    public final static int ON_JOURNEY_AUTO = 0;
    public final static int ON_JOURNEY_MANUEL = 1;
    public final static int JOURNEY_STOP = 2;
    public final static int JOURNEY_STOP_AUTO = 3;

    /************************************************************************************/
    /* Sub-classes                                                                      */
    /************************************************************************************/

    /* TAlert-class */
    public class CNxAlert {

        /************************************************************************************/
        /* Constants                                                                        */
        /************************************************************************************/

        public final static int NO_VISUAL_ALERT = -1;
        /**
         * The visual alert levels run from 0 to 2, and -1 is the no-alert value.
         */
        public final static int VISUAL_ALERT_1 = 0;
        public final static int VISUAL_ALERT_2 = 1;
        public final static int VISUAL_ALERT_3 = 2;
        public final static int NO_TONE = -1; //no tone alert
        public final static int TONE_ALERT = 0; //risk tone

        /************************************************************************************/
        /* Attributes                                                                       */
        /************************************************************************************/

        public int m_iVisualAlert;
        public int m_iTonesRiskAlert;
        public String m_sTextToSpeech; //text to Speech alert
        /**
         * Starts at NO_TONE (-1), the same as the tone field; no constant here defines its range.
         */
        public int m_iNxAlertValue;

        /************************************************************************************/
        /* Methods                                                                          */
        /************************************************************************************/

        //Constructor
        public CNxAlert() {

            //Initialization
            m_iVisualAlert = NO_VISUAL_ALERT;
            m_iTonesRiskAlert = NO_TONE;
            m_sTextToSpeech = "";
            m_iNxAlertValue = NO_TONE;
        }

        //Override equals method
        @Override
        public boolean equals(Object obj) {
            if(obj == this) return true;

            if(!(obj instanceof CNxAlert)) return false;

            CNxAlert Alert = (CNxAlert) obj;

            // All four fields must match. The speech text is compared through Objects.equals, so
            // two null texts still match.
            return m_iVisualAlert == Alert.m_iVisualAlert && m_iTonesRiskAlert == Alert.m_iTonesRiskAlert &&
                    Objects.equals(m_sTextToSpeech, Alert.m_sTextToSpeech) && m_iNxAlertValue == Alert.m_iNxAlertValue;
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares.
            return Objects.hash(m_iVisualAlert, m_iTonesRiskAlert, m_sTextToSpeech, m_iNxAlertValue);
        }

        //Prints
        @Override
        public String toString() {
            return "m_iVisualAlert:"+m_iVisualAlert+", m_iTonesRiskAlert:"+m_iTonesRiskAlert+", m_sTextToSpeech:"+m_sTextToSpeech+
                    ", m_iNxAlertValue:"+m_iNxAlertValue;
        }

        /**
         * Copies the values into this alert in place, and CNxRisk.assign relies on this to keep
         * its m_TAlert object. A null argument throws NullPointerException before any field
         * changes.
         */
        public void assign(CNxAlert prmAlert)
        {
            m_iVisualAlert=prmAlert.m_iVisualAlert;
            m_iTonesRiskAlert=prmAlert.m_iTonesRiskAlert;
            m_sTextToSpeech=prmAlert.m_sTextToSpeech;
            m_iNxAlertValue=prmAlert.m_iNxAlertValue;
        }

    }

    /* TSpeedAlert-class */
    public class CNxSpeedAlert {

        /************************************************************************************/
        /* Constants                                                                        */
        /************************************************************************************/

        public final static int NO_SPEED_TONE = 0;
        public final static int SPEED_TONE = 1; //speed alert tone

        /************************************************************************************/
        /* Attributes                                                                       */
        /************************************************************************************/

        public int m_iSpeedLimitPanel;
        public int m_iSpeedLimitTone;

        /************************************************************************************/
        /* Methods                                                                          */
        /************************************************************************************/

        //Constructor
        public CNxSpeedAlert() {
            //Initialization
            m_iSpeedLimitPanel = -1;
            // -1 lies outside both tone constants (0 and 1) and has no constant of its own.
            m_iSpeedLimitTone = -1;
        }

        //Override equals method
        @Override
        public boolean equals(Object obj) {
            if(obj == this) return true;

            if(!(obj instanceof CNxSpeedAlert)) return false;

            CNxSpeedAlert SAlert = (CNxSpeedAlert) obj;

            // Compares both ints; the same pair feeds hashCode, which keeps the two methods in
            // step.
            return m_iSpeedLimitPanel == SAlert.m_iSpeedLimitPanel && m_iSpeedLimitTone == SAlert.m_iSpeedLimitTone;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares.
            return Objects.hash(m_iSpeedLimitPanel, m_iSpeedLimitTone);
        }

        //Prints
        @Override
        public String toString() {
            return "m_iSpeedLimitPanel:"+m_iSpeedLimitPanel+", m_iSpeedLimitTone:"+m_iSpeedLimitTone;
        }

        /**
         * Copies both ints in place; CNxRisk.assign calls this so that m_SpeedAlert keeps its
         * identity.
         */
        public void assign(CNxSpeedAlert prmSAlert)
        {
            m_iSpeedLimitPanel=prmSAlert.m_iSpeedLimitPanel;
            m_iSpeedLimitTone=prmSAlert.m_iSpeedLimitTone;
        }

    }

    /************************************************************************************/
    /* Attributes                                                                       */
    /************************************************************************************/

    public int m_iSafetyNexEngineState;
    public int m_iJourneyState;
    /**
     * Created once in the constructor; assign fills it in place rather than replacing it.
     */
    public CNxAlert m_TAlert;
    public CNxSpeedAlert m_SpeedAlert;
    public boolean m_bAutoStartDetection;
    public boolean m_bAutoStopDetection;
    public float m_fRisk;
    public long m_lAlertId;
    public long m_lAlertTS;

    /************************************************************************************/
    /* Methods                                                                          */
    /************************************************************************************/

    //Constructor
    public CNxRisk() {

        //Sub-class
        m_TAlert = new CNxAlert();
        // Both parts must exist before equals, hashCode, toString or assign runs, since each of
        // them calls a method on the parts without a null check.
        m_SpeedAlert = new CNxSpeedAlert();

        //Initialization
        m_iSafetyNexEngineState = -1;
        m_iJourneyState = -1;
        m_bAutoStartDetection = false;
        m_bAutoStopDetection = false;
        // The risk value starts at -1, while the alert id and timestamp start at 0.
        m_fRisk = -1;
        m_lAlertId = 0;
        m_lAlertTS = 0;

    }

    //Override equals method
    @Override
    public boolean equals(Object obj) {
        if(obj == this) return true;

        if(!(obj instanceof CNxRisk)) return false;

        CNxRisk Risk = (CNxRisk) obj;

        // The parts are compared by their own equals, so two snapshots match only when both alerts
        // match field for field and all seven scalar fields match as well.
        return m_TAlert.equals(Risk.m_TAlert) && m_SpeedAlert.equals(Risk.m_SpeedAlert) &&
                m_iSafetyNexEngineState == Risk.m_iSafetyNexEngineState && m_iJourneyState == Risk.m_iJourneyState &&
                m_bAutoStartDetection == Risk.m_bAutoStartDetection && m_bAutoStopDetection == Risk.m_bAutoStopDetection &&
                m_fRisk == Risk.m_fRisk && m_lAlertId == Risk.m_lAlertId && m_lAlertTS == Risk.m_lAlertTS;
    }

    @Override
    public int hashCode() {
        // Passes each part's own hash code in as an int, so the result follows the parts' content
        // in the same way that equals does.
        return Objects.hash(m_TAlert.hashCode(), m_SpeedAlert.hashCode(), m_iSafetyNexEngineState, m_iJourneyState,
                m_bAutoStartDetection, m_bAutoStopDetection, m_fRisk, m_lAlertId, m_lAlertTS);
    }

    //Prints
    @Override
    public String toString() {
        // Joins the two part strings with a bare comma, then appends the scalar fields.
        return m_TAlert.toString() + "," + m_SpeedAlert.toString() + ", m_iSafetyNexEngineState:" + m_iSafetyNexEngineState +
                ", m_iJourneyState:" + m_iJourneyState + ", m_bAutoStartDetection:" + m_bAutoStartDetection +
                ", m_bAutoStopDetection:" + m_bAutoStopDetection + ", m_fRisk:" + m_fRisk + ", m_lAlertId:" + m_lAlertId +
                ", m_lAlertTS:" + m_lAlertTS;
    }

    /**
     * Deep copy: the two parts are filled first, then the seven scalar fields. A null argument
     * throws before anything changes. If prmRisk.m_SpeedAlert is null, the NullPointerException
     * comes only after m_TAlert has been overwritten, which leaves this object half copied.
     */
    public void assign(CNxRisk prmRisk)
    {
        m_TAlert.assign(prmRisk.m_TAlert);
        m_SpeedAlert.assign(prmRisk.m_SpeedAlert);
        m_iSafetyNexEngineState=prmRisk.m_iSafetyNexEngineState;
        m_iJourneyState=prmRisk.m_iJourneyState;
        m_bAutoStartDetection=prmRisk.m_bAutoStartDetection;
        m_bAutoStopDetection=prmRisk.m_bAutoStopDetection;
        m_fRisk=prmRisk.m_fRisk;
        m_lAlertId=prmRisk.m_lAlertId;
        m_lAlertTS=prmRisk.m_lAlertTS;
    }
}
