/*
 * Checks how the shared JNDKSafetyNex starts under Robolectric. GetInstance must return one
 * instance without raising an alert dialog. Birth must refuse each kind of bad licence file with
 * its own error code while still filling the licence info. GetVersion must prepend the chosen
 * prefix. tearDown calls Death so the shared instance is stopped for the next test, and the
 * temporary folder gives each test licence files that are removed afterwards.
 */
package com.valtario.jndksafetynex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starting the library: the shared instance, the refused licence, the version.
 */
@RunWith(RobolectricTestRunner.class)
public class JNDKSafetyNexStartTest {

	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	private final JNDKSafetyNex m_Jndk = JNDKSafetyNex.GetInstance(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		m_Jndk.Death();
	}

	@Test
	public void getInstanceSharesOneInstanceAndShowsNoAlert() {
		// A first call, as the application makes it
		JNDKSafetyNex.SharedJNDK = null;
		// With SharedJNDK cleared, this call builds the instance, and the second call must hand
		// back the same object.
		JNDKSafetyNex jndk = JNDKSafetyNex.GetInstance(RuntimeEnvironment.getApplication());
		assertSame(jndk, JNDKSafetyNex.GetInstance(RuntimeEnvironment.getApplication()));
		// ShadowAlertDialog records dialogs shown under Robolectric, so null means building the
		// instance raised none, such as the GPS-disabled alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Every refused Birth must report NX_LICENSE_DAY_IF_ERROR days and this device's id. That
	 * leaves the error code as the only thing that differs between cases, and it is returned for
	 * comparison.
	 */
	private int birthError(String prmNxLicenseFile) {
		CNxLicenseInfo info = new CNxLicenseInfo();
		assertFalse(m_Jndk.Birth("lic", "maps", "key", JNDKSafetyNex.ENGLISH, prmNxLicenseFile, info));
		assertEquals(CNxLicenseInfo.NX_LICENSE_DAY_IF_ERROR, info.m_lDaysToExpiration);
		assertEquals(m_Jndk.GetDeviceId(), info.m_sRunningDeviceId);
		return info.m_iNxLicenseError;
	}

	@Test
	public void birthRefusesEveryLicenceFile() throws Exception {
		File notXml = m_Folder.newFile("licence.txt");
		Files.writeString(notXml.toPath(), "key=value");
		// The XML file has leading whitespace and an empty element, so it passes the XML check and
		// gets as far as the certificate step.
		File xml = m_Folder.newFile("licence.xml");
		Files.writeString(xml.toPath(), "  \n<licence/>");

		// The cases go one step further each time: no path, a missing file, a non-XML file, then
		// XML that fails on the certificate.
		assertEquals(CNxLicenseInfo.NX_LICENSE_NULL_FILE, birthError(null));
		assertEquals(CNxLicenseInfo.NX_LICENSE_FILE_NOT_FOUND, birthError(new File(m_Folder.getRoot(), "none.xml").getPath()));
		assertEquals(CNxLicenseInfo.NX_LICENSE_FILE_NOT_XML, birthError(notXml.getPath()));
		assertEquals(CNxLicenseInfo.NX_LICENSE_CER_NOT_FOUND, birthError(xml.getPath()));
		// The overload without a licence info record is refused for the same file as well.
		assertFalse(m_Jndk.Birth("lic", "maps", "key", JNDKSafetyNex.ENGLISH, xml.getPath()));
	}

	@Test
	public void versionFollowsItsPrefix() {
		m_Jndk.SetVersionPrefix("App-");
		// The version is the prefix followed directly by the library's own number, with no
		// separator added.
		assertEquals("App-1.1", m_Jndk.GetVersion());
	}
}
