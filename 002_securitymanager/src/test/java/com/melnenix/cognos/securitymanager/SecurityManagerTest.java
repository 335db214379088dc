/*
 * Tests the Security Manager against the Cognos server at CRNConnect.CM_URL, logging on as ann
 * before each test. Two tests run the command line as a child process and check its exit code and
 * printed lines. The others call Capabilities, GroupsAndRoles and SecurityManager directly and
 * read the results back through CSHandlers.
 */
package com.melnenix.cognos.securitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cognos.developer.schemas.bibus._3.AccessEnum;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.Permission;
import com.cognos.developer.schemas.bibus._3.Policy;
import com.cognos.developer.schemas.bibus._3.Role;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SecurityManagerTest {
	/**
	 * This is the search path of the ReportWriters role. It is used both to fetch the role and to
	 * pick that role's policy out of a capability's policies.
	 */
	static final String REPORT_WRITERS = "CAMID(\"Melnenix:r:ReportWriters\")"; //$NON-NLS-1$

	private CRNConnect _connection;

	private final CSHandlers _csHandlers = new CSHandlers();

	/**
	 * @return a connection to a new stand-in server, logged on as ann.
	 */
	static CRNConnect logon() throws RemoteException {
		final CRNConnect connection = new CRNConnect();
		// The returned service is ignored. If the server can't be reached, getCMService is null
		// and quickLogon fails with a NullPointerException.
		connection.connectToCognosServer(CRNConnect.CM_URL);
		new Logon().quickLogon(connection, "Melnenix", "ann", "ann-secret"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return connection;
	}

	@Before
	public void setUp() throws RemoteException {
		// Each test gets its own fresh, logged-on connection.
		this._connection = logon();
	}

	/**
	 * Run the Security Manager's command line in a child process, as it exits.
	 */
	static String[] runCommandLine(final String... args) throws Exception {
		// The child uses the same Java installation as the tests. It takes the Surefire test class
		// path when that property is set, else java.class.path, so the child can load
		// SecurityManagerMain.
		final List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), SecurityManagerMain.class.getName())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		command.addAll(Arrays.asList(args));
		// Error output is merged into standard output, so one stream captures both. The stream is
		// read to its end before waitFor, so the child can't block on a full pipe.
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		try (InputStream input = process.getInputStream()) {
			input.transferTo(output);
		}
		// The result is a pair: first the exit code as text, then the combined output decoded as
		// UTF-8.
		return new String[] { String.valueOf(process.waitFor()), output.toString("UTF-8") }; //$NON-NLS-1$
	}

	@Test
	public void testCommandLine() throws Exception {
		final String[] run = runCommandLine("--cognosUrl=" + CRNConnect.CM_URL, "--uid=ann", "--pwd=ann-secret", "--namespace=Melnenix"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The output is the failure message, so a failing run shows what the child printed.
		assertEquals(run[1], "0", run[0]); //$NON-NLS-1$
		for (final String line : new String[] { "Content store permissions update complete.", //$NON-NLS-1$
				"Granted user interface profile \"Express\" for \"Report Studio\" to \"ReportWriters\".", //$NON-NLS-1$
				"Made user ann a System Administrator.", //$NON-NLS-1$
				"Added role \"Melnenix Reporting Administrators\" to \"System Administrators\"", //$NON-NLS-1$
				"Denied permissions to \"Query Studio:Create\" for role \"ReportWriters\".", //$NON-NLS-1$
				"Removed group \"Everyone\" from role \"System Administrators\".", //$NON-NLS-1$
				"All Security Setup Done.." }) { //$NON-NLS-1$
			assertTrue(line, run[1].contains(line));
		}
	}

	@Test
	public void testCommandLineRefusals() throws Exception {
		final String[] refused = runCommandLine("--cognosUrl=" + CRNConnect.CM_URL, "--uid=ann", "--pwd=wrong", "--namespace=Melnenix"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals("1", refused[0]); //$NON-NLS-1$
		assertTrue(refused[1], refused[1].contains("Logon to the Cognos server failed.")); //$NON-NLS-1$
		// With a refused logon, no setup step reports completion.
		assertFalse(refused[1], refused[1].contains("Done..")); //$NON-NLS-1$

		final String[] unknown = runCommandLine("--uid=ann", "--colour=red"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("1", unknown[0]); //$NON-NLS-1$
		// The rejected argument appears in the message exactly as given.
		assertTrue(unknown[1], unknown[1].contains("Unknown argument: --colour=red")); //$NON-NLS-1$
	}

	@Test
	public void testUpdatePolicies() throws Exception {
		final Capabilities capabilities = new Capabilities();
		final BaseClass role = this._csHandlers.queryObjectInCS(this._connection, REPORT_WRITERS)[0];
		final Policy grantRead = new Policy(new Permission[] { new Permission(AccessEnum.grant, "read") }, role); //$NON-NLS-1$
		// The first update changes /content and returns true. Repeating the same policy returns
		// false because nothing changes.
		assertTrue(capabilities.updatePolicies(this._connection, capabilities.getSecuredObject(this._connection, "/content"), grantRead)); //$NON-NLS-1$
		assertFalse(capabilities.updatePolicies(this._connection, capabilities.getSecuredObject(this._connection, "/content"), grantRead)); //$NON-NLS-1$

		final Policy denyRead = new Policy(new Permission[] { new Permission(AccessEnum.deny, "read") }, role); //$NON-NLS-1$
		assertTrue(capabilities.updatePolicies(this._connection, capabilities.getSecuredObject(this._connection, "/content"), denyRead)); //$NON-NLS-1$
		final Policy[] policies = capabilities.getSecuredObject(this._connection, "/content").getPolicies().getValue(); //$NON-NLS-1$
		// The deny policy replaces the grant for the same role instead of being added next to it,
		// so only one policy remains.
		assertEquals(1, policies.length);
		assertEquals(AccessEnum.deny, policies[0].getPermissions()[0].getAccess());
	}

	@Test
	public void testRoleMembers() throws Exception {
		final GroupsAndRoles groupsAndRoles = new GroupsAndRoles();
		final BaseClass ann = Logon.getLogonAccount(this._connection);
		// The result is the number of members added: 1 the first time, 0 when ann is already a
		// member. Either way the role ends with one member.
		assertEquals(1, groupsAndRoles.addToRole(this._connection, REPORT_WRITERS, ann));
		assertEquals(0, groupsAndRoles.addToRole(this._connection, REPORT_WRITERS, ann));
		assertEquals(1, ((Role) this._csHandlers.queryObjectInCS(this._connection, REPORT_WRITERS)[0]).getMembers().getValue().length);

		final BaseClass everyone = this._csHandlers.queryObjectInCS(this._connection, "CAMID(\"::Everyone\")")[0]; //$NON-NLS-1$
		// Removal mirrors addition: Everyone is removed once, a second removal counts 0, and
		// Authors is then empty.
		assertEquals(1, groupsAndRoles.removeFromRole(this._connection, "CAMID(\":Authors\")", everyone)); //$NON-NLS-1$
		assertEquals(0, groupsAndRoles.removeFromRole(this._connection, "CAMID(\":Authors\")", everyone)); //$NON-NLS-1$
		assertEquals(0, ((Role) this._csHandlers.queryObjectInCS(this._connection, "CAMID(\":Authors\")")[0]).getMembers().getValue().length); //$NON-NLS-1$
	}

	private AccessEnum access(final String capabilityPath) throws RemoteException {
		// This returns the access of the first permission in the ReportWriters policy of the
		// capability. It returns null when that role has no policy there.
		for (final Policy policy : new Capabilities().getSecuredObject(this._connection, capabilityPath).getPolicies().getValue()) {
			if (policy.getSecurityObject().getSearchPath().getValue().equals(REPORT_WRITERS)) {
				return policy.getPermissions()[0].getAccess();
			}
		}
		return null;
	}

	@Test
	public void testSetupRolePermissions() throws Exception {
		final StringBuilder output = new StringBuilder();
		// Each step's report line is appended to output, which the assertions then search.
		new SecurityManager().setupRolePermissions(this._connection, output);
		assertTrue(output.toString(), output.toString().contains("Granted permissions to \"Report Studio:Bursting\" for role \"ReportWriters\".")); //$NON-NLS-1$
		assertTrue(output.toString(), output.toString().contains("Denied permissions to \"Query Studio\" for role \"ReportWriters\".")); //$NON-NLS-1$
		// A secured feature is addressed under its secured function. Here the Bursting feature is
		// granted while the whole Query Studio function is denied.
		assertEquals(AccessEnum.grant, access("/capability/securedFunction[@name='Report Studio']/securedFeature[@name='Bursting']")); //$NON-NLS-1$
		assertEquals(AccessEnum.deny, access("/capability/securedFunction[@name='Query Studio']")); //$NON-NLS-1$
	}

	@Test
	public void testMissingRoleReported() throws Exception {
		final StringBuilder output = new StringBuilder();
		new SecurityManager() {
			@Override
			protected BaseClass getMelnenixRole(final CRNConnect connection, final String roleName) throws RemoteException {
				// Only ReportWriters lookups return null, so that role appears missing. Every
				// other role goes through the real lookup.
				return "ReportWriters".equals(roleName) ? null : super.getMelnenixRole(connection, roleName); //$NON-NLS-1$
			}
		}.setupRolePermissions(this._connection, output);
		assertTrue(output.toString(), output.toString().contains("Expected role \"ReportWriters\" not found in the Melnenix namespace.")); //$NON-NLS-1$
		// A missing role is reported, and the remaining roles are still processed.
		assertTrue(output.toString(), output.toString().contains("Granted permissions to \"Administration\" for role \"ReportingAdministrators\".")); //$NON-NLS-1$
		// Report Studio gets no policy for ReportWriters, so access finds none and returns null.
		assertEquals(null, access("/capability/securedFunction[@name='Report Studio']")); //$NON-NLS-1$
	}
}
