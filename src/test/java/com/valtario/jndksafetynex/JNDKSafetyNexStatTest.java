/*
 * Checks what the shared JNDKSafetyNex reports after journeys on a refused engine: the user
 * scores, local and server statistics, and the cloud statistics lines with their CSV store. setUp
 * stops the instance, births it again and records the time in epoch seconds, which every
 * statistics start time must not precede. twoJourneys feeds the same fixes to each test, so
 * distances are checked against multiples of TENTH_DEGREE_KM and time slices against the fixes'
 * values.
 */
package com.valtario.jndksafetynex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After the drive, on a refused engine: scores, user statistics and cloud statistics of two journeys.
 */
@RunWith(RobolectricTestRunner.class)
public class JNDKSafetyNexStatTest {

	// 0.1 degree of latitude on a sphere of 6371 km
	private static final double TENTH_DEGREE_KM = 6371 * Math.PI / 1800;

	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	private final JNDKSafetyNex m_Jndk = JNDKSafetyNex.GetInstance(RuntimeEnvironment.getApplication());

	/**
	 * Epoch seconds taken just after Birth, used as the lower bound for the statistics' start
	 * times.
	 */
	private long m_lBefore;

	@Before
	public void setUp() {
		m_Jndk.Death();
		// The overload with only a null licence file is refused too, leaving the engine running
		// without a licence.
		assertFalse(m_Jndk.Birth("lic", "maps", "key", JNDKSafetyNex.ENGLISH, null));
		m_lBefore = System.currentTimeMillis() / 1000;
	}

	@After
	public void tearDown() {
		m_Jndk.Death();
	}

	// Two journeys: 0.2 degree with two samples ending at 8h, then 0.1 degree with one sample ending at 9h
	private void twoJourneys() {
		CNxRisk risk = new CNxRisk();
		m_Jndk.UserStart();
		m_Jndk.SetGPSData(48.0, 2.0, 7, 30, 50, 0);
		m_Jndk.GetAccelDataWithRisk(0, 0, 9.8f, risk);
		m_Jndk.SetGPSData(48.1, 2.0, 7, 30, 50, 0);
		m_Jndk.GetAccelDataWithRisk(0, 0, 9.8f, risk);
		m_Jndk.SetGPSData(48.2, 2.0, 8, 30, 50, 0);
		// The second journey starts at the first one's end latitude, so it adds only the step from
		// 48.2 to 48.3.
		m_Jndk.UserStop();
		m_Jndk.UserStart();
		m_Jndk.SetGPSData(48.2, 2.0, 9, 30, 50, 0);
		m_Jndk.GetAccelDataWithRisk(0, 0, 9.8f, risk);
		m_Jndk.SetGPSData(48.3, 2.0, 9, 30, 50, 0);
		m_Jndk.UserStop();
	}

	@Test
	public void scoresNeedAValidLicence() {
		// No journey has been driven and the licence is refused, so every score getter must answer
		// -1.
		assertEquals(-1, m_Jndk.GetUserGrade(), 0);
		assertEquals(-1, m_Jndk.GetUserSelfConfidance(), 0);
		assertEquals(-1, m_Jndk.GetUserExpertiseLevel(), 0);
		assertEquals(-1, m_Jndk.GetUserAnticipationCapacity(), 0);
	}

	/**
	 * Formats epoch seconds as a UTC clock time, the form the start and end strings are expected
	 * to take.
	 */
	private static String utc(long prmEpochSec) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(prmEpochSec * 1000));
	}

	/**
	 * Checks that a record's times fall within the test run, that its strings match the absolute
	 * times in UTC, and that hours, minutes and seconds split the whole seconds of the total, for
	 * example 3725 s into 1 h 2 min 5 s.
	 */
	private void assertTimes(CNxUserStat prmStat, long prmAfter) {
		assertTrue(prmStat.m_lAbsStartTime >= m_lBefore && prmStat.m_lAbsEndTime <= prmAfter);
		assertEquals(utc(prmStat.m_lAbsStartTime), prmStat.m_sStartTime);
		assertEquals(utc(prmStat.m_lAbsEndTime), prmStat.m_sEndTime);
		// The cast truncates the float total to whole seconds before it is compared with the
		// split.
		long lSec = (long) prmStat.m_fTotaltimeSec;
		assertEquals(lSec, prmStat.m_iHour * 3600 + prmStat.m_iMin * 60 + prmStat.m_iSec);
		assertTrue(prmStat.m_iSec < 60 && prmStat.m_iMin < 60);
	}

	@Test
	public void localAndServerStatisticsAfterTwoJourneys() {
		twoJourneys();
		// Miles apply to both records: local covers the last journey, 0.1 degree or 11.12 km,
		// about 6.91 miles. si covers both journeys, 0.3 degree or 33.36 km, about 20.73 miles.
		m_Jndk.SetUnit(JNDKSafetyNex.MILLES);
		CNxUserStat local = new CNxUserStat();
		CNxUserStat si = new CNxUserStat();
		m_Jndk.GetLocalUserStat(local, si);
		long lAfter = System.currentTimeMillis() / 1000;

		assertTimes(local, lAfter);
		assertEquals(TENTH_DEGREE_KM / 1.609344, local.m_fTotalDistance, 1e-3);
		assertTimes(si, lAfter);
		assertEquals(3 * TENTH_DEGREE_KM / 1.609344, si.m_fTotalDistance, 1e-3);
		// si spans both journeys, so it starts no later than the local record.
		assertTrue(si.m_lAbsStartTime <= local.m_lAbsStartTime);
		// Values nothing measured stay at -1: the highway share and the first risk-history slot.
		assertEquals(-1, si.m_fTimeHighwayPer, 0);
		assertEquals(-1, si.m_fRiskHist[0], 0);

		// A journey that is on counts locally, not on the server
		CNxUserStat server = new CNxUserStat();
		m_Jndk.UserStart();
		m_Jndk.GetLocalUserStat(local, server);
		// The new journey has no fixes yet, so its local distance is 0, and the server record
		// still equals the one from before it began.
		assertEquals(0, local.m_fTotalDistance, 0);
		assertEquals(si, server);
	}

	@Test
	public void cloudStatisticsHaveALineAJourneyAndAreStored() throws Exception {
		// Before any journey there are no lines, and the result is an empty array rather than
		// null.
		assertEquals(0, m_Jndk.GetCloudStat().length);
		m_Jndk.SetUserName("driver");
		m_Jndk.SetVersionPrefix("App-");
		twoJourneys();

		CNxFullStat[] lines = m_Jndk.GetCloudStat();
		assertEquals(2, lines.length);
		// Lines come one per journey, in order. The first has two occurrences (two risk samples),
		// 0.2 degree and slice 8 from its last fix. The second has one occurrence, 0.1 degree and
		// slice 9.
		assertEquals(2, lines[0].m_iOccurrence);
		assertEquals(2 * TENTH_DEGREE_KM, lines[0].m_fDistance, 1e-3);
		assertEquals(8, lines[0].m_iTimeSlice);
		assertEquals(1, lines[1].m_iOccurrence);
		assertEquals(TENTH_DEGREE_KM, lines[1].m_fDistance, 1e-3);
		assertEquals(9, lines[1].m_iTimeSlice);
		assertEquals("driver", lines[1].m_sName);
		assertEquals(m_Jndk.GetVersion(), lines[1].m_sVersion);
		assertEquals(-1, lines[1].m_iRoadType);

		File stored = new File(m_Folder.getRoot(), "cloud.csv");
		// Each line is written as six ';'-separated fields: name, version, occurrence, duration,
		// distance and time slice.
		m_Jndk.StoreCloudStatToMemory(stored.getPath());
		List<String> fileLines = Files.readAllLines(stored.toPath());
		assertEquals(2, fileLines.size());
		for (int i = 0; i < lines.length; i++) {
			String[] fields = fileLines.get(i).split(";");
			assertEquals(6, fields.length);
			assertEquals(lines[i].m_sName, fields[0]);
			assertEquals(lines[i].m_sVersion, fields[1]);
			assertEquals(lines[i].m_iOccurrence, Integer.parseInt(fields[2]));
			assertEquals(lines[i].m_fDuration, Float.parseFloat(fields[3]), 0);
			assertEquals(lines[i].m_fDistance, Float.parseFloat(fields[4]), 1e-3);
			assertEquals(lines[i].m_iTimeSlice, Integer.parseInt(fields[5]));
		}

		File unwritable = new File(m_Folder.getRoot(), "none/cloud.csv");
		// The parent folder does not exist. The store is expected to create nothing and to return
		// without throwing.
		m_Jndk.StoreCloudStatToMemory(unwritable.getPath());
		assertFalse(unwritable.exists());
	}
}
