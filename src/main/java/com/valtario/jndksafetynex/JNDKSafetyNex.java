/*
 * Binds the Java side to a native safety engine and exposes its calls as native methods on one
 * shared instance. A static block loads the native library before any native method can run.
 * GetInstance creates the instance once and builds a BndNav subclass from the caller's application
 * context. Birth starts the engine; the other calls pass sensor or GPS data in or read results
 * into caller-supplied objects. GetCloudStat reads a row count from native code first, then fills
 * one preallocated CNxFullStat per row.
 */
package com.valtario.jndksafetynex;

import android.content.Context;

import com.benomad.android.wrapper.BndNav;

/**
 * Java interface to safety only version of NDK
 * 
 *
 */
public class JNDKSafetyNex { 
	static {
		// Internal builds load the internal native library
		if("1.1".endsWith("internal"))
		{
			// Loaded only when the string tested above ends with "internal"; every native method
			// in the class binds to whichever library this block loads.
			System.loadLibrary("JNDKSafetyNexInternal");
		}	
		else
		{	
			System.loadLibrary("JNDKSafetyNex");
		}
	}

	public static final int KM = 0;
	public static final int MILLES = 1;

	/**
	* FRENCH = 1
	*/
	public static final int FRENCH = 1;
	/**
	* ENGLISH = 2
	*/
	public static final int ENGLISH = 2;
	/**
	* GERMAN = 3
	*/
	public static final int GERMAN = 3;

	/**
	 * NX_SN_PARAM_NB_PARAM_MAX equals the number of index constants before it: indices 0 and 1
	 * give a count of 2.
	 */
	public static final int NX_SN_PARAM_INDEX_SIZE = 0;
	public static final int NX_SN_PARAM_INDEX_RISK_TARGET = 1;
	public static final int NX_SN_PARAM_NB_PARAM_MAX = 2;

	/**
	 * Indices 0 to 6 name slots, and NX_ADD_DATA_SIZEARRAY (7) is their count, so it can serve as
	 * the array length.
	 */
	public static final int NX_ADD_DATA_POI_ID = 0;
	public static final int NX_ADD_DATA_DIST2POI = 1;
	public static final int NX_ADD_DATA_SPEEDINT = 2;
	public static final int NX_ADD_DATA_ACCSPEED = 3;
	public static final int NX_ADD_DATA_ACCSETSPEED = 4;
	public static final int NX_ADD_DATA_ACCLAT = 5;
	public static final int NX_ADD_DATA_ACCLON = 6;
	public static final int NX_ADD_DATA_SIZEARRAY = 7;

 	/**
 	 * Replaces createGpsDisabledAlert with an empty body, so the call made from InitBND has no
 	 * effect.
 	 */
 	protected static class BndNavImp extends BndNav {

		private boolean _optionsShown = false;

		public BndNavImp(Context context) {
			super(context);
		}

		protected void createGpsDisabledAlert(){/* deactivated */};


	};

	protected static JNDKSafetyNex SharedJNDK;

	protected JNDKSafetyNex()
	{

	}

	protected void InitBND(Context handle) {

		// Built from the handle's application context, not from the handle itself.
		BndNavImp Bndnavigator = new BndNavImp(handle.getApplicationContext());
		Bndnavigator.createGpsDisabledAlert();

	}
	/**
	 * Retourne l'instance jndkInstance
	 * @param handle
	 * @return l'instance jndkInstance
	 */
	public static JNDKSafetyNex GetInstance(Context handle) {

		// Only the first call creates and initializes the instance; later calls return it
		// unchanged and ignore their handle.
		if (SharedJNDK == null){

			SharedJNDK = new JNDKSafetyNex();
			SharedJNDK.InitBND(handle);
		}
		return SharedJNDK;
	}

	/**
	 * Starts the engine without license info output and without truck profile.
	 */
	public boolean Birth(String prmLicFile, String prmMapsDir,String UnLockKey,int prmLanguage, String prmNxLicenseFile) {
		// Passes null for both the license info output and the truck profile.
		return Birth(prmLicFile, prmMapsDir, UnLockKey, prmLanguage, prmNxLicenseFile, null, null);
	}

	public boolean Birth(String prmLicFile, String prmMapsDir, String UnLockKey, int prmLanguage, String prmNxLicenseFile, CNxLicenseInfo prmOutputLicenseInfo) {
		// Passes null for the truck profile only.
		return Birth(prmLicFile, prmMapsDir, UnLockKey, prmLanguage, prmNxLicenseFile, prmOutputLicenseInfo, null);
	}

	public native boolean Birth(String prmLicFile, String prmMapsDir,String UnLockKey,int prmLanguage, String prmNxLicenseFile, CNxLicenseInfo prmOutputLicenseInfo, CNxTruckProfile prmTruckProfile);

	public native String GetDeviceId();

	public native void SetGPSData(double latitude, double longitude, int UTCHour, double altitude, double speed, float bearing);

	public void GetAccelDataWithRisk(float prmAccelX, float prmAccelY, float prmAccelZ, CNxRisk outputCNxRisk) {
		// outputCNxRisk must not be null, because its m_TAlert and m_SpeedAlert fields are read
		// here and passed to native code as separate output objects.
		GetAccelDataWithRisk(prmAccelX, prmAccelY, prmAccelZ, outputCNxRisk, outputCNxRisk.m_TAlert, outputCNxRisk.m_SpeedAlert);
	}

	/**Native methods**/

	private native void GetAccelDataWithRisk(float prmAccelX, float prmAccelY, float prmAccelZ, CNxRisk outputRiskJni, CNxRisk.CNxAlert outputTAlertJni, CNxRisk.CNxSpeedAlert outputSpeedAlertJni);

	public native void SetUnit(int choice);

	public native void SetLanguage(int choice);

	public native void SetTreshMin(int threshold);

	public native void SetTreshMax (int threshold);

	public native void UserStart();

	public native void UserStop();

	public native float GetUserGrade();

	public native float GetUserSelfConfidance();

	public native float GetUserExpertiseLevel();

	public native float GetUserAnticipationCapacity();

	public native void SetUserName(String UserName_);

	public native void SetVersionPrefix(String versionPrefix_);

	public native String GetVersion();


////////////////////////////////////////////////////////////////////////////////
//												statistics with the server
///////////////////////////////////////////////////////////////////////////////


	public native void GetSIUserStat(CNxUserStat siUserStat_);

	public native void GetLocalUserStat(CNxUserStat localUserStat_, CNxUserStat siUserStat_);


	private native int GetCloudStatTabSize();

	private native boolean GetCloudStatbyLine(CNxFullStat FullStat, int valtarioFullStatSize);

	public CNxFullStat[]GetCloudStat()
	{
		// The size comes first; a size of 0 yields a zero-length array.
		int FullStatSize = GetCloudStatTabSize();
		CNxFullStat[]FullStat = new CNxFullStat[FullStatSize];

		if (FullStatSize != 0){

			// Every slot is constructed before any native call, so the returned array never holds
			// null entries.
			for(int i = 0; i < FullStatSize; i++)
				FullStat[i] = new CNxFullStat();

			// Fill the lines until the native side reports no more data
			for(int i = 0; i < FullStatSize; i++){

				// A false return stops the loop early. With size 5 and false at index 2, entries 3
				// and 4 are never passed to native code and stay freshly constructed.
				if (!GetCloudStatbyLine(FullStat[i], FullStatSize))
					break;
			}

		}

		else
			for (int j = 0; j < FullStatSize; j++)
			{
				FullStat[j] = new CNxFullStat();
			}

		// The result is never null, and its length always equals the size reported by
		// GetCloudStatTabSize.
		return FullStat ;
	}


	public native void StoreCloudStatToMemory(String fileName_);

	public native long[] GetCurrEHorizon();

	public native float GetCarPosition();

	// Speed event treshold
	public native void SetSpeedAlertSensitivity(float sensitivity);

	public native void GetMatchedGPSpos(CNxMatchedPos prmMatchedPos);

	public native void CancelPendingDownloads();

	public native void Death();

	public native void GetInstantDriverSignature(CNxInstantDriverSignature prmInstantDriverSignature);

	public native void GetTripDriverSignature(CNxTripDriverSignature prmTripDriverSignature);

	public native void SetRiskAddParam(float[] indexSub, String str);

	public native String GetRiskAddData(float[] index, int size);

}
