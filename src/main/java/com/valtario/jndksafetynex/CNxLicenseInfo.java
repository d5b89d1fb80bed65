/*
 * Carries the result of a license check: one NX_LICENSE_* code, the days left before expiry, and
 * the ids of the running and the licensed device. A new object starts as NX_LICENSE_NULL_FILE with
 * NX_LICENSE_DAY_IF_ERROR days and empty ids, so it reads as a failure until it is filled. assign
 * overwrites all four fields in place from another instance. equals, hashCode and toString each
 * cover the same four fields.
 */
package com.valtario.jndksafetynex;

import java.util.Objects;

public class CNxLicenseInfo {

    /************************************************************************************/
    /* Constants                                                                        */
    /************************************************************************************/

    public final static int NX_LICENSE_SUCCESS = 0;
    /**
     * The codes run from 0 (NX_LICENSE_SUCCESS) to 15 with no gaps, one constant per outcome.
     */
    public final static int NX_LICENSE_NULL_FILE = 1;
    public final static int NX_LICENSE_FILE_NOT_FOUND = 2;
    public final static int NX_LICENSE_FILE_NOT_XML = 3;
    public final static int NX_LICENSE_FILE_BAD_XML = 4;
    public final static int NX_LICENSE_FILE_NO_KEY_CONTENT = 5;
    public final static int NX_LICENSE_CER_NOT_FOUND = 6;
    public final static int NX_LICENSE_CER_BAD_FORMAT = 7;
    public final static int NX_LICENSE_DECRYPT_ERR = 8;
    public final static int NX_LICENSE_NULL_KEY = 9;
    public final static int NX_LICENSE_KEY_BAD_FORMAT = 10;
    public final static int NX_LICENSE_KEY_NOT_FOUND = 11;
    public final static int NX_LICENSE_EXPIRED = 12;
    public final static int NX_LICENSE_WRONG_DEVICE_ID = 13;
    public final static int NX_LICENSE_WRONG_ORDER_ID = 14;
    public final static int NX_LICENSE_WRONG_PRODUCT = 15;
    /**
     * NX_LICENSE_DAY_IF_ERROR is a day count, not an error code. The constructor puts it in
     * m_lDaysToExpiration.
     */
    public final static int NX_LICENSE_DAY_IF_ERROR = -1;

    /************************************************************************************/
    /* Attributes                                                                       */
    /************************************************************************************/

    public int m_iNxLicenseError; //One of the NX_LICENSE_* error codes
    public long m_lDaysToExpiration; //Number of days until license expires
    public String m_sRunningDeviceId; //Id of the running device
    public String m_sLicensedDeviceId; //Id of the licensed device

    /************************************************************************************/
    /* Methods                                                                          */
    /************************************************************************************/

    //Constructor
    public CNxLicenseInfo() {
        //Initialization
        m_iNxLicenseError = NX_LICENSE_NULL_FILE;
        m_lDaysToExpiration = NX_LICENSE_DAY_IF_ERROR;
        m_sRunningDeviceId = "";
        m_sLicensedDeviceId = "";
    }

    //Override equals method
    @Override
    public boolean equals(Object obj) {
        if(obj == this) return true;

        if(!(obj instanceof CNxLicenseInfo)) return false;

        CNxLicenseInfo tempLicenseInfo = (CNxLicenseInfo) obj;

        // All four fields must match; the id strings are compared with Objects.equals, so null ids
        // match each other.
        return m_iNxLicenseError == tempLicenseInfo.m_iNxLicenseError && m_lDaysToExpiration == tempLicenseInfo.m_lDaysToExpiration &&
                Objects.equals(m_sRunningDeviceId, tempLicenseInfo.m_sRunningDeviceId) &&
                Objects.equals(m_sLicensedDeviceId, tempLicenseInfo.m_sLicensedDeviceId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps equal objects on equal
        // hashes.
        return Objects.hash(m_iNxLicenseError, m_lDaysToExpiration, m_sRunningDeviceId, m_sLicensedDeviceId);
    }

    //Prints
    @Override
    public String toString() {
        // Prints the raw field values; a null id appears as the text null.
        return "m_iNxLicenseError:"+m_iNxLicenseError+", m_lDaysToExpiration:"+m_lDaysToExpiration+
                ", m_sRunningDeviceId:"+m_sRunningDeviceId+", m_sLicensedDeviceId:"+m_sLicensedDeviceId;
    }

    /**
     * Copies into this object instead of swapping references, so every holder of this instance
     * sees the new values. The String objects are shared, and a String cannot change. A null
     * argument throws NullPointerException on the first line, before any field changes.
     */
    public void assign(CNxLicenseInfo prmLicenseInfo)
    {
        m_iNxLicenseError=prmLicenseInfo.m_iNxLicenseError;
        m_lDaysToExpiration=prmLicenseInfo.m_lDaysToExpiration;
        m_sRunningDeviceId=prmLicenseInfo.m_sRunningDeviceId;
        m_sLicensedDeviceId=prmLicenseInfo.m_sLicensedDeviceId;
    }

}
