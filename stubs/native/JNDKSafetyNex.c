/*
 * Stand-in for the native engine libJNDKSafetyNex, which can't be had here. It is not the real
 * engine: it keeps and reports back what callers give it and what it measures, and reports "none"
 * where the real engine would need its maps, its models or a valid licence. It holds no key and no
 * certificate, so Birth always refuses the licence. The build compiles it with gcc into
 * target/libJNDKSafetyNex.so, checked against the JNI header that javac writes.
 */
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include "com_valtario_jndksafetynex_JNDKSafetyNex.h"

/************************************************************************************/
/* Constants of the Java classes                                                    */
/************************************************************************************/

#define ENGINE_VERSION "1.1"

#define RISK_STOPPED 0
#define INVALID_LICENSE 13

#define NX_LICENSE_NULL_FILE 1
#define NX_LICENSE_FILE_NOT_FOUND 2
#define NX_LICENSE_FILE_NOT_XML 3
#define NX_LICENSE_CER_NOT_FOUND 6
#define NX_LICENSE_DAY_IF_ERROR -1

#define NX_TRANS_MODE_PASSENGER_CAR 1

/************************************************************************************/
/* Engine state                                                                     */
/************************************************************************************/

static struct {
	int m_iEngineState;
	int m_iUnit;
	int m_iLanguage;
	int m_iTranspMode;
	char *m_sUserName;
	char *m_sVersionPrefix;
} g_Engine;

/* A fresh engine, as before the first call and after Death */
static void ResetEngine(void)
{
	free(g_Engine.m_sUserName);
	free(g_Engine.m_sVersionPrefix);
	memset(&g_Engine, 0, sizeof(g_Engine));
	g_Engine.m_iEngineState = RISK_STOPPED;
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

JNIEXPORT void JNICALL Java_com_valtario_jndksafetynex_JNDKSafetyNex_SetLanguage(JNIEnv *env, jobject self, jint iiChoice)
{
	g_Engine.m_iLanguage = iiChoice;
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
