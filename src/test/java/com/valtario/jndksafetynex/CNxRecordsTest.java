/*
 * Checks CNxRisk, CNxLicenseInfo and CNxUserStat with no engine involved. It tests that assign
 * copies values into the target's existing nested alerts instead of replacing them. It also tests
 * that equals, hashCode and toString follow field content, including the nested alerts and the
 * risk-history array. Each test builds fresh records, so no test depends on another.
 */
package com.valtario.jndksafetynex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The result records' own rules: in-place assign and equality by content.
 */
public class CNxRecordsTest {

	@Test
	public void riskAssignFillsTheNestedAlertsInPlace() {
		CNxRisk source = new CNxRisk();
		source.m_iSafetyNexEngineState = CNxRisk.RISK_AVAILABLE;
		source.m_fRisk = 0.5f;
		source.m_TAlert.m_iVisualAlert = CNxRisk.CNxAlert.VISUAL_ALERT_2;
		source.m_SpeedAlert.m_iSpeedLimitTone = CNxRisk.CNxSpeedAlert.SPEED_TONE;

		// The target's own nested alerts are captured before assign, so the identity checks below
		// can prove that assign kept those objects and only filled their values.
		CNxRisk target = new CNxRisk();
		CNxRisk.CNxAlert alert = target.m_TAlert;
		CNxRisk.CNxSpeedAlert speedAlert = target.m_SpeedAlert;
		target.assign(source);

		assertSame(alert, target.m_TAlert);
		assertSame(speedAlert, target.m_SpeedAlert);
		assertEquals(source, target);
		assertEquals(source.hashCode(), target.hashCode());
		// Changing the source after assign must leave the target's alert as it was, which shows
		// the values were copied and the nested alert is not shared.
		source.m_TAlert.m_iVisualAlert = CNxRisk.CNxAlert.VISUAL_ALERT_3;
		assertEquals(CNxRisk.CNxAlert.VISUAL_ALERT_2, alert.m_iVisualAlert);
	}

	@Test
	public void riskEqualitySeesANestedAlert() {
		CNxRisk first = new CNxRisk();
		CNxRisk second = new CNxRisk();
		assertEquals(first, second);
		// Only the nested speed alert differs here, yet equality must fail, so equals looks into
		// the nested records.
		second.m_SpeedAlert.m_iSpeedLimitTone = CNxRisk.CNxSpeedAlert.NO_SPEED_TONE;
		assertNotEquals(first, second);
		// The tone is put back so that the text-to-speech field is the only difference in the next
		// check.
		second.m_SpeedAlert.m_iSpeedLimitTone = first.m_SpeedAlert.m_iSpeedLimitTone;
		second.m_TAlert.m_sTextToSpeech = "brake";
		assertNotEquals(first, second);
	}

	@Test
	public void licenseInfoAssignCopiesEveryField() {
		CNxLicenseInfo source = new CNxLicenseInfo();
		source.m_iNxLicenseError = CNxLicenseInfo.NX_LICENSE_EXPIRED;
		source.m_lDaysToExpiration = 0;
		source.m_sRunningDeviceId = "running";
		source.m_sLicensedDeviceId = "licensed";
		CNxLicenseInfo target = new CNxLicenseInfo();
		target.assign(source);
		assertEquals(source, target);
		// Comparing toString as well as equals makes sure the printed form depends only on the
		// copied fields.
		assertEquals(source.toString(), target.toString());
	}

	@Test
	public void userStatComparesAndPrintsItsHistory() {
		CNxUserStat first = new CNxUserStat();
		CNxUserStat second = new CNxUserStat();
		assertEquals(first, second);
		assertEquals(first.hashCode(), second.hashCode());
		// Index 4 is the last of the five history slots; the expected text shows that a fresh
		// record holds -1 in every slot and in both absolute times, printed as name:value pairs.
		second.m_fRiskHist[4] = 0.25f;
		assertNotEquals(first, second);

		String text = second.toString();
		assertTrue(text, text.startsWith("m_fRiskHist:[-1.0, -1.0, -1.0, -1.0, 0.25], "));
		assertTrue(text, text.endsWith(", m_lAbsStartTime:-1, m_lAbsEndTime:-1"));
	}
}
