/*
 * Stand-in for the native engine libJNDKSafetyNex, which can't be had here. It is not the real
 * engine: it keeps and reports back what callers give it and what it measures, and reports "none"
 * where the real engine would need its maps, its models or a valid licence. It holds no key and no
 * certificate, so Birth always refuses the licence. The build compiles it with gcc into
 * target/libJNDKSafetyNex.so, checked against the JNI header that javac writes.
 */
#include <ctype.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#include "com_valtario_jndksafetynex_JNDKSafetyNex.h"

/************************************************************************************/
/* Constants of the Java classes                                                    */
/************************************************************************************/

#define ENGINE_VERSION "1.1"

#define RISK_STOPPED 0
#define INVALID_LICENSE 13

#define ON_JOURNEY_MANUEL 1
#define JOURNEY_STOP 2

#define NO_VISUAL_ALERT -1
#define NO_TONE -1
#define NO_SPEED_TONE 0
#define SPEED_TONE 1

#define NX_LICENSE_NULL_FILE 1
#define NX_LICENSE_FILE_NOT_FOUND 2
#define NX_LICENSE_FILE_NOT_XML 3
#define NX_LICENSE_CER_NOT_FOUND 6
#define NX_LICENSE_DAY_IF_ERROR -1

#define NX_TRANS_MODE_PASSENGER_CAR 1
#define NX_TRANS_MODE_DELIVERY_TRUCK 4

#define NXDRIVERSIGNATURE_UNKWN 0
#define NXDRIVERSIGNATURE_TRAFICSCORE_NB 4
#define NXDRIVERSIGNATURE_DRIVERSTATE_NB 4
#define NXDRIVERSIGNATURE_DRIVING_NB 6
#define NXDRIVERSIGNATURE_RISKSTYLE_NB 4
#define NXDRIVERSIGNATURE_TRANSPORT_CAR 1
#define NXDRIVERSIGNATURE_TRANSPORT_TRUCK 4
#define NXDRIVERSIGNATURE_TRANSPORT_NB 5
#define NXDRIVERSIGNATURE_SEVERE_UNKWN 0
#define NXDRIVERSIGNATURE_SEVERE_LOW 1
#define NXDRIVERSIGNATURE_SEVERE_HIGH 3
#define NXDRIVERSIGNATURE_SEVERE_NB 4

#define EARTH_RADIUS_KM 6371.0
#define KM_PER_MILE 1.609344

/************************************************************************************/
/* Engine state                                                                     */
/************************************************************************************/

/* One journey, from UserStart to UserStop */
typedef struct {
	jlong m_lStartTime; /* epoch seconds */
	jlong m_lEndTime;
	double m_dDistanceKm;
	int m_iNbSamples;
	int m_iTimeSlice; /* UTC hour of its last fix */
} TJourney;

/* Severities of one accelerometer sample */
typedef struct {
	int m_iBraking;
	int m_iCornering;
	int m_iAcceleration;
} TSevere;

static struct {
	int m_iEngineState;
	int m_iUnit;
	int m_iLanguage;
	int m_iTranspMode;
	char *m_sUserName;
	char *m_sVersionPrefix;

	/* The last fix */
	double m_dLat;
	double m_dLon;
	double m_dSpeed;
	int m_iUTCHour;

	/* The current or last journey; its state is -1 until the first UserStart */
	int m_iJourneyState;
	int m_bJourneyOn;
	int m_bJourneyHasFix;
	TJourney m_Journey;
	int m_iTabBraking[NXDRIVERSIGNATURE_SEVERE_NB];
	int m_iTabCornering[NXDRIVERSIGNATURE_SEVERE_NB];
	int m_iTabAcceleration[NXDRIVERSIGNATURE_SEVERE_NB];

	/* The finished journeys, and the next one that GetCloudStatbyLine reads */
	TJourney *m_pJourneys;
	int m_iNbJourneys;
	int m_iCloudStatLine;

	float m_fSpeedSensitivity;
	int m_iTreshMin;
	int m_iTreshMax;
	TSevere m_LastSample;
	char *m_sAddData;
} g_Engine;

/* A fresh engine, as before the first call and after Death */
static void ResetEngine(void)
{
	free(g_Engine.m_sUserName);
	free(g_Engine.m_sVersionPrefix);
	free(g_Engine.m_pJourneys);
	free(g_Engine.m_sAddData);
	memset(&g_Engine, 0, sizeof(g_Engine));
	g_Engine.m_iEngineState = RISK_STOPPED;
	g_Engine.m_iJourneyState = -1;
	g_Engine.m_iUTCHour = -1;
	g_Engine.m_iUnit = com_valtario_jndksafetynex_JNDKSafetyNex_KM;
	g_Engine.m_iTranspMode = NX_TRANS_MODE_PASSENGER_CAR;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	ResetEngine();
	return JNI_VERSION_1_6;
}

/************************************************************************************/
/* Helpers                                                                          */
/************************************************************************************/

/* A copy of a Java string, NULL for null */
static char *CopyString(JNIEnv *env, jstring prmString)
{
	if (prmString == NULL) return NULL;
	const char *sChars = (*env)->GetStringUTFChars(env, prmString, NULL);
	char *sCopy = strdup(sChars);
	(*env)->ReleaseStringUTFChars(env, prmString, sChars);
	return sCopy;
}

static void SetIntField(JNIEnv *env, jobject prmObject, const char *prmName, jint prmValue)
{
	jclass cls = (*env)->GetObjectClass(env, prmObject);
	(*env)->SetIntField(env, prmObject, (*env)->GetFieldID(env, cls, prmName, "I"), prmValue);
}

static void SetFloatField(JNIEnv *env, jobject prmObject, const char *prmName, jfloat prmValue)
{
	jclass cls = (*env)->GetObjectClass(env, prmObject);
	(*env)->SetFloatField(env, prmObject, (*env)->GetFieldID(env, cls, prmName, "F"), prmValue);
}

static void SetDoubleField(JNIEnv *env, jobject prmObject, const char *prmName, jdouble prmValue)
{
	jclass cls = (*env)->GetObjectClass(env, prmObject);
	(*env)->SetDoubleField(env, prmObject, (*env)->GetFieldID(env, cls, prmName, "D"), prmValue);
}

/* Writes prmCount values into the int array field prmName */
static void SetIntArrayField(JNIEnv *env, jobject prmObject, const char *prmName, const jint *prmValues, jsize prmCount)
{
	jclass cls = (*env)->GetObjectClass(env, prmObject);
	jintArray array = (*env)->GetObjectField(env, prmObject, (*env)->GetFieldID(env, cls, prmName, "[I"));
	(*env)->SetIntArrayRegion(env, array, 0, prmCount, prmValues);
}

static void SetLongField(JNIEnv *env, jobject prmObject, const char *prmName, jlong prmValue)
{
	jclass cls = (*env)->GetObjectClass(env, prmObject);
	(*env)->SetLongField(env, prmObject, (*env)->GetFieldID(env, cls, prmName, "J"), prmValue);
}

static void SetStringField(JNIEnv *env, jobject prmObject, const char *prmName, const char *prmValue)
{
	jclass cls = (*env)->GetObjectClass(env, prmObject);
	(*env)->SetObjectField(env, prmObject, (*env)->GetFieldID(env, cls, prmName, "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, prmValue));
}

/* A distance in km, in the unit of SetUnit */
static float InUnit(double prmKm)
{
	return (float)(g_Engine.m_iUnit == com_valtario_jndksafetynex_JNDKSafetyNex_MILLES ? prmKm / KM_PER_MILE : prmKm);
}

/* Great-circle distance in km (haversine) */
static double Haversine(double prmLat1, double prmLon1, double prmLat2, double prmLon2)
{
	double dRad = M_PI / 180.0;
	double dLat = (prmLat2 - prmLat1) * dRad, dLon = (prmLon2 - prmLon1) * dRad;
	double a = sin(dLat / 2) * sin(dLat / 2) + cos(prmLat1 * dRad) * cos(prmLat2 * dRad) * sin(dLon / 2) * sin(dLon / 2);
	return 2 * EARTH_RADIUS_KM * atan2(sqrt(a), sqrt(1 - a));
}

/* Severity of a shock against the thresholds; no shock is no event */
static int Severity(float prmValue)
{
	if (prmValue > 0 && prmValue >= g_Engine.m_iTreshMax) return NXDRIVERSIGNATURE_SEVERE_HIGH;
	if (prmValue > 0 && prmValue >= g_Engine.m_iTreshMin) return NXDRIVERSIGNATURE_SEVERE_LOW;
	return NXDRIVERSIGNATURE_SEVERE_UNKWN;
}

/* The transport that Birth's truck profile gives */
static int TransportId(void)
{
	return g_Engine.m_iTranspMode == NX_TRANS_MODE_DELIVERY_TRUCK ? NXDRIVERSIGNATURE_TRANSPORT_TRUCK : NXDRIVERSIGNATURE_TRANSPORT_CAR;
}

/* This machine's host name */
static void DeviceId(char *prmBuffer, size_t prmSize)
{
	if (gethostname(prmBuffer, prmSize) != 0) prmBuffer[0] = '\0';
	prmBuffer[prmSize - 1] = '\0';
}

/* What reading the licence file tells; with no certificate, a readable XML file still fails */
static int CheckLicenseFile(JNIEnv *env, jstring prmNxLicenseFile)
{
	if (prmNxLicenseFile == NULL) return NX_LICENSE_NULL_FILE;
	char *sPath = CopyString(env, prmNxLicenseFile);
	FILE *pFile = fopen(sPath, "r");
	free(sPath);
	if (pFile == NULL) return NX_LICENSE_FILE_NOT_FOUND;
	int c;
	while ((c = fgetc(pFile)) != EOF && isspace(c));
	fclose(pFile);
	return c == '<' ? NX_LICENSE_CER_NOT_FOUND : NX_LICENSE_FILE_NOT_XML;
}

/************************************************************************************/
/* Start, settings and end                                                          */
/************************************************************************************/

JNIEXPORT jboolean JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_Birth(JNIEnv *env, jobject self,
		jstring prmLicFile, jstring prmMapsDir, jstring UnLockKey, jint prmLanguage, jstring prmNxLicenseFile,
		jobject prmOutputLicenseInfo, jobject prmTruckProfile)
{
	g_Engine.m_iLanguage = prmLanguage;
	if (prmTruckProfile != NULL) {
		jclass cls = (*env)->GetObjectClass(env, prmTruckProfile);
		g_Engine.m_iTranspMode = (*env)->GetIntField(env, prmTruckProfile, (*env)->GetFieldID(env, cls, "mTranspMode", "I"));
	}
	if (prmOutputLicenseInfo != NULL) {
		char sDeviceId[256];
		DeviceId(sDeviceId, sizeof(sDeviceId));
		SetIntField(env, prmOutputLicenseInfo, "m_iNxLicenseError", CheckLicenseFile(env, prmNxLicenseFile));
		SetLongField(env, prmOutputLicenseInfo, "m_lDaysToExpiration", NX_LICENSE_DAY_IF_ERROR);
		SetStringField(env, prmOutputLicenseInfo, "m_sRunningDeviceId", sDeviceId);
	}
	g_Engine.m_iEngineState = INVALID_LICENSE;
	return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetDeviceId(JNIEnv *env, jobject self)
{
	char sDeviceId[256];
	DeviceId(sDeviceId, sizeof(sDeviceId));
	return (*env)->NewStringUTF(env, sDeviceId);
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetVersionPrefix(JNIEnv *env, jobject self, jstring versionPrefix_)
{
	free(g_Engine.m_sVersionPrefix);
	g_Engine.m_sVersionPrefix = CopyString(env, versionPrefix_);
}

/* The prefix followed by the engine's version */
static void Version(char *prmBuffer, size_t prmSize)
{
	snprintf(prmBuffer, prmSize, "%s%s", g_Engine.m_sVersionPrefix ? g_Engine.m_sVersionPrefix : "", ENGINE_VERSION);
}

JNIEXPORT jstring JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetVersion(JNIEnv *env, jobject self)
{
	char sVersion[256];
	Version(sVersion, sizeof(sVersion));
	return (*env)->NewStringUTF(env, sVersion);
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetUnit(JNIEnv *env, jobject self, jint choice)
{
	g_Engine.m_iUnit = choice;
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetLanguage(JNIEnv *env, jobject self, jint choice)
{
	g_Engine.m_iLanguage = choice;
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetUserName(JNIEnv *env, jobject self, jstring UserName_)
{
	free(g_Engine.m_sUserName);
	g_Engine.m_sUserName = CopyString(env, UserName_);
}

/* The stand-in downloads nothing, so there is nothing to cancel */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_CancelPendingDownloads(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_Death(JNIEnv *env, jobject self)
{
	ResetEngine();
}

/************************************************************************************/
/* The drive                                                                        */
/************************************************************************************/

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_UserStart(JNIEnv *env, jobject self)
{
	g_Engine.m_bJourneyOn = 1;
	g_Engine.m_bJourneyHasFix = 0;
	g_Engine.m_iJourneyState = ON_JOURNEY_MANUEL;
	memset(&g_Engine.m_Journey, 0, sizeof(g_Engine.m_Journey));
	g_Engine.m_Journey.m_lStartTime = time(NULL);
	g_Engine.m_Journey.m_iTimeSlice = -1;
	memset(g_Engine.m_iTabBraking, 0, sizeof(g_Engine.m_iTabBraking));
	memset(g_Engine.m_iTabCornering, 0, sizeof(g_Engine.m_iTabCornering));
	memset(g_Engine.m_iTabAcceleration, 0, sizeof(g_Engine.m_iTabAcceleration));
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_UserStop(JNIEnv *env, jobject self)
{
	g_Engine.m_iJourneyState = JOURNEY_STOP;
	if (!g_Engine.m_bJourneyOn) return;
	g_Engine.m_bJourneyOn = 0;
	g_Engine.m_Journey.m_lEndTime = time(NULL);
	TJourney *pJourneys = realloc(g_Engine.m_pJourneys, (g_Engine.m_iNbJourneys + 1) * sizeof(TJourney));
	if (pJourneys == NULL) return;
	g_Engine.m_pJourneys = pJourneys;
	g_Engine.m_pJourneys[g_Engine.m_iNbJourneys++] = g_Engine.m_Journey;
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetGPSData(JNIEnv *env, jobject self,
		jdouble latitude, jdouble longitude, jint UTCHour, jdouble altitude, jdouble speed, jfloat bearing)
{
	if (g_Engine.m_bJourneyOn) {
		if (g_Engine.m_bJourneyHasFix)
			g_Engine.m_Journey.m_dDistanceKm += Haversine(g_Engine.m_dLat, g_Engine.m_dLon, latitude, longitude);
		g_Engine.m_bJourneyHasFix = 1;
		g_Engine.m_Journey.m_iTimeSlice = UTCHour;
	}
	g_Engine.m_dLat = latitude;
	g_Engine.m_dLon = longitude;
	g_Engine.m_dSpeed = speed;
	g_Engine.m_iUTCHour = UTCHour;
}

/* With no map to match on, the matched position is the last fix */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetMatchedGPSpos(JNIEnv *env, jobject self, jobject prmMatchedPos)
{
	SetDoubleField(env, prmMatchedPos, "m_dLat", g_Engine.m_dLat);
	SetDoubleField(env, prmMatchedPos, "m_dLon", g_Engine.m_dLon);
	SetIntField(env, prmMatchedPos, "m_iTimeSlice", g_Engine.m_iUTCHour);
	SetFloatField(env, prmMatchedPos, "m_fCurrentDist", InUnit(g_Engine.m_Journey.m_dDistanceKm));
}

JNIEXPORT jfloat JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetCarPosition(JNIEnv *env, jobject self)
{
	return InUnit(g_Engine.m_Journey.m_dDistanceKm);
}

/* With no map, no segment lies ahead */
JNIEXPORT jlongArray JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetCurrEHorizon(JNIEnv *env, jobject self)
{
	return (*env)->NewLongArray(env, 0);
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetSpeedAlertSensitivity(JNIEnv *env, jobject self, jfloat sensitivity)
{
	g_Engine.m_fSpeedSensitivity = sensitivity;
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetTreshMin(JNIEnv *env, jobject self, jint threshold)
{
	g_Engine.m_iTreshMin = threshold;
}

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetTreshMax(JNIEnv *env, jobject self, jint threshold)
{
	g_Engine.m_iTreshMax = threshold;
}

/* A refused engine computes no risk: m_fRisk stays as it is, and the risk alert says none */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetAccelDataWithRisk(JNIEnv *env, jobject self,
		jfloat prmAccelX, jfloat prmAccelY, jfloat prmAccelZ, jobject outputRiskJni, jobject outputTAlertJni, jobject outputSpeedAlertJni)
{
	struct timespec now;
	clock_gettime(CLOCK_REALTIME, &now);

	g_Engine.m_LastSample.m_iBraking = Severity(prmAccelY < 0 ? -prmAccelY : 0);
	g_Engine.m_LastSample.m_iAcceleration = Severity(prmAccelY > 0 ? prmAccelY : 0);
	g_Engine.m_LastSample.m_iCornering = Severity(fabsf(prmAccelX));
	if (g_Engine.m_bJourneyOn) {
		g_Engine.m_Journey.m_iNbSamples++;
		g_Engine.m_iTabBraking[g_Engine.m_LastSample.m_iBraking]++;
		g_Engine.m_iTabCornering[g_Engine.m_LastSample.m_iCornering]++;
		g_Engine.m_iTabAcceleration[g_Engine.m_LastSample.m_iAcceleration]++;
	}

	SetIntField(env, outputRiskJni, "m_iSafetyNexEngineState", g_Engine.m_iEngineState);
	if (g_Engine.m_iJourneyState != -1) SetIntField(env, outputRiskJni, "m_iJourneyState", g_Engine.m_iJourneyState);
	SetLongField(env, outputRiskJni, "m_lAlertTS", (jlong)now.tv_sec * 1000 + now.tv_nsec / 1000000);
	SetIntField(env, outputTAlertJni, "m_iVisualAlert", NO_VISUAL_ALERT);
	SetIntField(env, outputTAlertJni, "m_iTonesRiskAlert", NO_TONE);
	SetIntField(env, outputSpeedAlertJni, "m_iSpeedLimitTone", g_Engine.m_dSpeed > g_Engine.m_fSpeedSensitivity ? SPEED_TONE : NO_SPEED_TONE);
}

/* Of the last sample; with no model, traffic, driver state and styles are unknown */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetInstantDriverSignature(JNIEnv *env, jobject self, jobject prmInstantDriverSignature)
{
	jobject sig = prmInstantDriverSignature;
	SetIntField(env, sig, "m_iTrafficScore", NXDRIVERSIGNATURE_UNKWN);
	SetFloatField(env, sig, "m_fTrafficScoreConf", 0);
	SetIntField(env, sig, "m_iDriverState", NXDRIVERSIGNATURE_UNKWN);
	SetFloatField(env, sig, "m_fDriverStateConf", 0);
	SetIntField(env, sig, "m_iTransportId", TransportId());
	SetFloatField(env, sig, "m_fTransportIdConf", 1);
	SetIntField(env, sig, "m_iSevereBraking", g_Engine.m_LastSample.m_iBraking);
	SetIntField(env, sig, "m_iSevereCornering", g_Engine.m_LastSample.m_iCornering);
	SetIntField(env, sig, "m_iSevereAcceleration", g_Engine.m_LastSample.m_iAcceleration);
	SetIntField(env, sig, "m_iDrivingStyle", NXDRIVERSIGNATURE_UNKWN);
	SetIntField(env, sig, "m_iRiskStyle", NXDRIVERSIGNATURE_UNKWN);
}

/* Over the journey's samples; what needs a model counts them all as unknown */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetTripDriverSignature(JNIEnv *env, jobject self, jobject prmTripDriverSignature)
{
	jobject sig = prmTripDriverSignature;
	int iNbSamples = g_Engine.m_Journey.m_iNbSamples;
	jint iUnknown[NXDRIVERSIGNATURE_DRIVING_NB] = { iNbSamples }; /* the largest table */
	jint iTransport[NXDRIVERSIGNATURE_TRANSPORT_NB] = { 0 };
	iTransport[TransportId()] = iNbSamples;

	SetIntField(env, sig, "m_iNbOccurences", iNbSamples);
	SetIntArrayField(env, sig, "m_iTabTrafficScore", iUnknown, NXDRIVERSIGNATURE_TRAFICSCORE_NB);
	SetIntArrayField(env, sig, "m_iTabDriverState", iUnknown, NXDRIVERSIGNATURE_DRIVERSTATE_NB);
	SetIntArrayField(env, sig, "m_iTransportId", iTransport, NXDRIVERSIGNATURE_TRANSPORT_NB);
	SetIntArrayField(env, sig, "m_iTabSevereBraking", g_Engine.m_iTabBraking, NXDRIVERSIGNATURE_SEVERE_NB);
	SetIntArrayField(env, sig, "m_iTabSevereCornering", g_Engine.m_iTabCornering, NXDRIVERSIGNATURE_SEVERE_NB);
	SetIntArrayField(env, sig, "m_iTabSevereAcceleration", g_Engine.m_iTabAcceleration, NXDRIVERSIGNATURE_SEVERE_NB);
	SetIntArrayField(env, sig, "m_iTabDrivingStyle", iUnknown, NXDRIVERSIGNATURE_DRIVING_NB);
	SetIntArrayField(env, sig, "m_iTabRiskStyle", iUnknown, NXDRIVERSIGNATURE_RISKSTYLE_NB);
}

/************************************************************************************/
/* Additional data                                                                  */
/************************************************************************************/

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetRiskAddParam(JNIEnv *env, jobject self, jfloatArray indexSub, jstring str)
{
	free(g_Engine.m_sAddData);
	g_Engine.m_sAddData = CopyString(env, str);
}

/* The last fix's speed and position; what needs the map is -1 */
JNIEXPORT jstring JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetRiskAddData(JNIEnv *env, jobject self, jfloatArray index, jint size)
{
	jfloat fData[com_valtario_jndksafetynex_JNDKSafetyNex_NX_ADD_DATA_SIZEARRAY];
	for (int i = 0; i < com_valtario_jndksafetynex_JNDKSafetyNex_NX_ADD_DATA_SIZEARRAY; i++) fData[i] = -1;
	fData[com_valtario_jndksafetynex_JNDKSafetyNex_NX_ADD_DATA_ACCSPEED] = (jfloat)g_Engine.m_dSpeed;
	fData[com_valtario_jndksafetynex_JNDKSafetyNex_NX_ADD_DATA_ACCLAT] = (jfloat)g_Engine.m_dLat;
	fData[com_valtario_jndksafetynex_JNDKSafetyNex_NX_ADD_DATA_ACCLON] = (jfloat)g_Engine.m_dLon;
	if (size > com_valtario_jndksafetynex_JNDKSafetyNex_NX_ADD_DATA_SIZEARRAY) size = com_valtario_jndksafetynex_JNDKSafetyNex_NX_ADD_DATA_SIZEARRAY;
	if (size > 0) (*env)->SetFloatArrayRegion(env, index, 0, size, fData);
	return g_Engine.m_sAddData ? (*env)->NewStringUTF(env, g_Engine.m_sAddData) : NULL;
}

/************************************************************************************/
/* Scores and statistics                                                            */
/************************************************************************************/

/* The scoring model is the real engine's and needs a valid licence: no score */
JNIEXPORT jfloat JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetUserGrade(JNIEnv *env, jobject self)
{
	return -1;
}

JNIEXPORT jfloat JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetUserSelfConfidance(JNIEnv *env, jobject self)
{
	return -1;
}

JNIEXPORT jfloat JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetUserExpertiseLevel(JNIEnv *env, jobject self)
{
	return -1;
}

JNIEXPORT jfloat JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetUserAnticipationCapacity(JNIEnv *env, jobject self)
{
	return -1;
}

/* "HH:MM:SS" in UTC */
static void SetTimeField(JNIEnv *env, jobject prmObject, const char *prmName, time_t prmTime)
{
	struct tm tmTime;
	char sTime[16];
	gmtime_r(&prmTime, &tmTime);
	strftime(sTime, sizeof(sTime), "%H:%M:%S", &tmTime);
	SetStringField(env, prmObject, prmName, sTime);
}

/* Times and distance of a CNxUserStat; the road split and the risk history need the map and the risk */
static void FillUserStat(JNIEnv *env, jobject prmUserStat, jlong prmStart, jlong prmEnd, jlong prmTotalSec, double prmDistanceKm)
{
	SetLongField(env, prmUserStat, "m_lAbsStartTime", prmStart);
	SetLongField(env, prmUserStat, "m_lAbsEndTime", prmEnd);
	SetFloatField(env, prmUserStat, "m_fTotaltimeSec", (jfloat)prmTotalSec);
	SetIntField(env, prmUserStat, "m_iHour", (jint)(prmTotalSec / 3600));
	SetIntField(env, prmUserStat, "m_iMin", (jint)(prmTotalSec % 3600 / 60));
	SetIntField(env, prmUserStat, "m_iSec", (jint)(prmTotalSec % 60));
	SetTimeField(env, prmUserStat, "m_sStartTime", (time_t)prmStart);
	SetTimeField(env, prmUserStat, "m_sEndTime", (time_t)prmEnd);
	SetFloatField(env, prmUserStat, "m_fTotalDistance", InUnit(prmDistanceKm));
}

/* Over every finished journey */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetSIUserStat(JNIEnv *env, jobject self, jobject siUserStat_)
{
	if (g_Engine.m_iNbJourneys == 0) return;
	jlong lTotalSec = 0;
	double dDistanceKm = 0;
	for (int i = 0; i < g_Engine.m_iNbJourneys; i++) {
		lTotalSec += g_Engine.m_pJourneys[i].m_lEndTime - g_Engine.m_pJourneys[i].m_lStartTime;
		dDistanceKm += g_Engine.m_pJourneys[i].m_dDistanceKm;
	}
	FillUserStat(env, siUserStat_, g_Engine.m_pJourneys[0].m_lStartTime,
			g_Engine.m_pJourneys[g_Engine.m_iNbJourneys - 1].m_lEndTime, lTotalSec, dDistanceKm);
}

/* Of the current journey, which ends now, or of the last one */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetLocalUserStat(JNIEnv *env, jobject self, jobject localUserStat_, jobject siUserStat_)
{
	TJourney *pJourney = &g_Engine.m_Journey;
	if (pJourney->m_lStartTime != 0) {
		jlong lEnd = g_Engine.m_bJourneyOn ? time(NULL) : pJourney->m_lEndTime;
		FillUserStat(env, localUserStat_, pJourney->m_lStartTime, lEnd, lEnd - pJourney->m_lStartTime, pJourney->m_dDistanceKm);
	}
	Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetSIUserStat(env, self, siUserStat_);
}

/* The SetUserName name, empty when none is set */
static const char *UserName(void)
{
	return g_Engine.m_sUserName ? g_Engine.m_sUserName : "";
}

/* One line a finished journey */
JNIEXPORT jint JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetCloudStatTabSize(JNIEnv *env, jobject self)
{
	g_Engine.m_iCloudStatLine = 0;
	return g_Engine.m_iNbJourneys;
}

JNIEXPORT jboolean JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_GetCloudStatbyLine(JNIEnv *env, jobject self, jobject FullStat, jint valtarioFullStatSize)
{
	if (g_Engine.m_iCloudStatLine >= g_Engine.m_iNbJourneys) return JNI_FALSE;
	TJourney *pJourney = &g_Engine.m_pJourneys[g_Engine.m_iCloudStatLine++];
	char sVersion[256];
	Version(sVersion, sizeof(sVersion));
	SetIntField(env, FullStat, "m_iOccurrence", pJourney->m_iNbSamples);
	SetFloatField(env, FullStat, "m_fDuration", (jfloat)(pJourney->m_lEndTime - pJourney->m_lStartTime));
	SetFloatField(env, FullStat, "m_fDistance", InUnit(pJourney->m_dDistanceKm));
	SetIntField(env, FullStat, "m_iTimeSlice", pJourney->m_iTimeSlice);
	SetStringField(env, FullStat, "m_sName", UserName());
	SetStringField(env, FullStat, "m_sVersion", sVersion);
	return JNI_TRUE;
}

/* The same lines, one a line: name;version;occurrence;duration;distance;time slice */
JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_StoreCloudStatToMemory(JNIEnv *env, jobject self, jstring fileName_)
{
	char *sFileName = CopyString(env, fileName_);
	FILE *pFile = sFileName ? fopen(sFileName, "w") : NULL;
	free(sFileName);
	if (pFile == NULL) return;
	char sVersion[256];
	Version(sVersion, sizeof(sVersion));
	for (int i = 0; i < g_Engine.m_iNbJourneys; i++) {
		TJourney *pJourney = &g_Engine.m_pJourneys[i];
		fprintf(pFile, "%s;%s;%d;%g;%g;%d\n", UserName(), sVersion, pJourney->m_iNbSamples,
				(double)(pJourney->m_lEndTime - pJourney->m_lStartTime), (double)InUnit(pJourney->m_dDistanceKm), pJourney->m_iTimeSlice);
	}
	fclose(pFile);
}
