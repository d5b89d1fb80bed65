/*
 * Drives the shared JNDKSafetyNex under Robolectric after a Birth that is refused, and checks what
 * it still produces: matched position and distance from fixes, the risk record and its alerts,
 * driver signatures graded against thresholds, and additional data. Because GetInstance hands
 * every test the same object, setUp and tearDown both call Death so each test starts from a
 * stopped engine. Expected distances are multiples of TENTH_DEGREE_KM, since the fixes step along
 * one meridian by 0.1 degree.
 */
package com.valtario.jndksafetynex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drive on a refused engine: journey and fixes, risk and alerts, driver signatures, additional data.
 */
@RunWith(RobolectricTestRunner.class)
public class JNDKSafetyNexDriveTest {

	// 0.1 degree of latitude on a sphere of 6371 km
	private static final double TENTH_DEGREE_KM = 6371 * Math.PI / 1800;

	private final JNDKSafetyNex m_Jndk = JNDKSafetyNex.GetInstance(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		// Death comes first because the instance is shared, and an earlier test may have left it
		// born or on a journey.
		m_Jndk.Death();
	}

	@After
	public void tearDown() {
		m_Jndk.Death();
	}

	/**
	 * Every Birth here uses dummy keys and no licence file, so it is refused and returns false;
	 * only the truck profile varies.
	 */
	private void birth(CNxTruckProfile prmTruckProfile) {
		assertFalse(m_Jndk.Birth("lic", "maps", "key", JNDKSafetyNex.ENGLISH, null, null, prmTruckProfile));
	}

	@Test
	public void journeyOverThreeFixesGivesMatchedLastFixAndCarPosition() {
		birth(null);
		m_Jndk.UserStart();
		// The three fixes inside the journey are 0.1 degree apart, giving 2 x 11.12 = 22.24 km,
		// while the time slice comes from the latest fix.
		m_Jndk.SetGPSData(48.0, 2.0, 7, 30, 50, 0);
		m_Jndk.SetGPSData(48.1, 2.0, 7, 30, 50, 0);
		m_Jndk.SetGPSData(48.2, 2.0, 8, 30, 50, 0);
		m_Jndk.UserStop();
		// No journey is on: this fix moves the position, not the distance
		m_Jndk.SetGPSData(48.3, 2.0, 9, 30, 50, 0);

		CNxMatchedPos pos = new CNxMatchedPos();
		m_Jndk.GetMatchedGPSpos(pos);
		assertEquals(48.3, pos.m_dLat, 1e-9);
		assertEquals(2.0, pos.m_dLon, 1e-9);
		assertEquals(9, pos.m_iTimeSlice);
		// The fix after UserStop moved the position to 48.3 but added no distance, so the total
		// stays at two tenths of a degree.
		assertEquals(2 * TENTH_DEGREE_KM, pos.m_fCurrentDist, 1e-3);
		assertEquals(2 * TENTH_DEGREE_KM, m_Jndk.GetCarPosition(), 1e-3);

		// MILLES switches the reported unit: 22.24 km divided by 1.609344 gives about 13.82 miles,
		// for both the matched position and GetCarPosition.
		m_Jndk.SetUnit(JNDKSafetyNex.MILLES);
		m_Jndk.GetMatchedGPSpos(pos);
		assertEquals(2 * TENTH_DEGREE_KM / 1.609344, pos.m_fCurrentDist, 1e-3);
		assertEquals(pos.m_fCurrentDist, m_Jndk.GetCarPosition(), 0);
		// On a refused engine the horizon is an empty array, not null.
		assertEquals(0, m_Jndk.GetCurrEHorizon().length);
	}

	@Test
	public void riskFillsBothAlertsOnARefusedEngine() {
		CNxRisk risk = new CNxRisk();
		CNxRisk.CNxAlert alert = risk.m_TAlert;
		CNxRisk.CNxSpeedAlert speedAlert = risk.m_SpeedAlert;
		// The alert is preset to non-default values so the later checks show that
		// GetAccelDataWithRisk resets them in place.
		alert.m_iVisualAlert = CNxRisk.CNxAlert.VISUAL_ALERT_3;
		alert.m_iTonesRiskAlert = CNxRisk.CNxAlert.TONE_ALERT;

		// This call comes before any Birth, so the record only gets the stopped state and journey
		// state -1.
		m_Jndk.GetAccelDataWithRisk(0, 0, 9.8f, risk);
		assertEquals(CNxRisk.RISK_STOPPED, risk.m_iSafetyNexEngineState);
		assertEquals(-1, risk.m_iJourneyState);

		birth(null);
		m_Jndk.UserStart();
		m_Jndk.SetSpeedAlertSensitivity(50);
		m_Jndk.SetGPSData(48.0, 2.0, 7, 30, 60, 0);
		// Taking the clock on both sides of the call shows that m_lAlertTS is stamped with the
		// current time in milliseconds.
		long before = System.currentTimeMillis();
		m_Jndk.GetAccelDataWithRisk(0, 0, 9.8f, risk);
		assertEquals(CNxRisk.INVALID_LICENSE, risk.m_iSafetyNexEngineState);
		assertEquals(CNxRisk.ON_JOURNEY_MANUEL, risk.m_iJourneyState);
		assertTrue(risk.m_lAlertTS >= before && risk.m_lAlertTS <= System.currentTimeMillis());
		// Under the invalid licence the risk stays at -1, yet both nested alerts are still
		// rewritten in the caller's own objects.
		assertEquals(-1, risk.m_fRisk, 0);
		assertSame(alert, risk.m_TAlert);
		assertSame(speedAlert, risk.m_SpeedAlert);
		assertEquals(CNxRisk.CNxAlert.NO_VISUAL_ALERT, alert.m_iVisualAlert);
		assertEquals(CNxRisk.CNxAlert.NO_TONE, alert.m_iTonesRiskAlert);
		// The speed tone is expected while the journey is on, and NO_SPEED_TONE once it has
		// stopped.
		assertEquals(CNxRisk.CNxSpeedAlert.SPEED_TONE, speedAlert.m_iSpeedLimitTone);
		assertEquals(-1, speedAlert.m_iSpeedLimitPanel);

		m_Jndk.SetGPSData(48.0, 2.0, 7, 30, 40, 0);
		m_Jndk.UserStop();
		m_Jndk.GetAccelDataWithRisk(0, 0, 9.8f, risk);
		assertEquals(CNxRisk.CNxSpeedAlert.NO_SPEED_TONE, speedAlert.m_iSpeedLimitTone);
		assertEquals(CNxRisk.JOURNEY_STOP, risk.m_iJourneyState);

		m_Jndk.Death();
		// After Death the state falls back to RISK_STOPPED, as it was before Birth.
		m_Jndk.GetAccelDataWithRisk(0, 0, 9.8f, risk);
		assertEquals(CNxRisk.RISK_STOPPED, risk.m_iSafetyNexEngineState);
	}

	@Test
	public void signaturesGradeSamplesAgainstTheThresholds() {
		CNxTruckProfile truck = new CNxTruckProfile();
		// A delivery-truck profile given to Birth later shows up as the truck transport id with
		// confidence 1; a new Birth without a profile gives the car id.
		truck.mTranspMode = CNxTruckProfile.NX_TRANS_MODE_DELIVERY_TRUCK;
		birth(truck);
		// Thresholds 2 and 5 put each axis value below, between or above them, as the comments on
		// the samples name.
		m_Jndk.SetTreshMin(2);
		m_Jndk.SetTreshMax(5);
		CNxRisk risk = new CNxRisk();
		CNxInstantDriverSignature instant = new CNxInstantDriverSignature();

		m_Jndk.UserStart();
		m_Jndk.GetAccelDataWithRisk(1, -1, 9.8f, risk);   // below
		m_Jndk.GetAccelDataWithRisk(3, -3, 9.8f, risk);   // between
		// The instant signature here reflects only the two samples so far, both at or below the
		// upper threshold.
		m_Jndk.GetInstantDriverSignature(instant);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_SEVERE_LOW, instant.m_iSevereBraking);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_SEVERE_LOW, instant.m_iSevereCornering);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_SEVERE_UNKWN, instant.m_iSevereAcceleration);
		m_Jndk.GetAccelDataWithRisk(-6, 6, 9.8f, risk);   // above
		m_Jndk.UserStop();
		m_Jndk.GetAccelDataWithRisk(9, 9, 9.8f, risk);    // after the journey: not in the trip

		CNxTripDriverSignature trip = new CNxTripDriverSignature();
		m_Jndk.GetTripDriverSignature(trip);
		// The count is three, not four, because the sample after UserStop is left out of the trip.
		// Each table below likewise sums to those three samples.
		assertEquals(3, trip.m_iNbOccurences);
		assertArrayEquals(new int[] {2, 1, 0, 0}, trip.m_iTabSevereBraking);
		assertArrayEquals(new int[] {1, 1, 0, 1}, trip.m_iTabSevereCornering);
		assertArrayEquals(new int[] {2, 0, 0, 1}, trip.m_iTabSevereAcceleration);
		assertArrayEquals(new int[] {0, 0, 0, 0, 3}, trip.m_iTransportId);
		assertArrayEquals(new int[] {3, 0, 0, 0}, trip.m_iTabTrafficScore);
		assertArrayEquals(new int[] {3, 0, 0, 0, 0, 0}, trip.m_iTabDrivingStyle);

		// Both later samples exceed 5 on both axes, consistent with the HIGH grades on cornering
		// and acceleration.
		m_Jndk.GetInstantDriverSignature(instant);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_TRANSPORT_TRUCK, instant.m_iTransportId);
		assertEquals(1, instant.m_fTransportIdConf, 0);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_SEVERE_HIGH, instant.m_iSevereCornering);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_SEVERE_HIGH, instant.m_iSevereAcceleration);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_SEVERE_UNKWN, instant.m_iSevereBraking);

		m_Jndk.Death();
		birth(null);
		m_Jndk.GetInstantDriverSignature(instant);
		assertEquals(CNxTripDriverSignature.NXDRIVERSIGNATURE_TRANSPORT_CAR, instant.m_iTransportId);
	}

	@Test
	public void additionalDataGivesTheLastFixAndTheKeptString() {
		birth(null);
		// The parameter array holds NX_SN_PARAM_NB_PARAM_MAX zeros; only the kept string is
		// checked, as GetRiskAddData returns it.
		m_Jndk.SetRiskAddParam(new float[JNDKSafetyNex.NX_SN_PARAM_NB_PARAM_MAX], "route 7");
		m_Jndk.SetGPSData(48.5, 2.25, 7, 30, 72.5, 0);
		// The array is one slot longer than NX_ADD_DATA_SIZEARRAY and filled with 99, so any slot
		// the call leaves untouched stays visible.
		float[] data = new float[JNDKSafetyNex.NX_ADD_DATA_SIZEARRAY + 1];
		Arrays.fill(data, 99);

		// The count limits how many leading slots are written. Here five are written: 72.5 from
		// the fix lands in slot 3, the others get -1, and slots 5 to 7 keep 99.
		assertEquals("route 7", m_Jndk.GetRiskAddData(data, JNDKSafetyNex.NX_ADD_DATA_ACCLAT));
		assertArrayEquals(new float[] {-1, -1, -1, 72.5f, -1, 99, 99, 99}, data, 0);
		// With the full length, slots 5 and 6 get the fix's latitude and longitude, while the
		// extra last slot keeps 99, so no more than NX_ADD_DATA_SIZEARRAY values are written.
		m_Jndk.GetRiskAddData(data, data.length);
		assertArrayEquals(new float[] {-1, -1, -1, 72.5f, -1, 48.5f, 2.25f, 99}, data, 0);
	}
}
