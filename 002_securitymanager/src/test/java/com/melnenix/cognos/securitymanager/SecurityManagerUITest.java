/*
 * Drives the Security Manager window in-process. Each test logs on afresh, builds a new frame, and
 * disposes of it afterwards. Components are found by walking the Swing tree with find and matching
 * their text, so renaming a button or menu item breaks these tests. runWorker calls a button's
 * worker synchronously on the test thread, while the quiet-worker test goes through
 * actionPerformed on the event thread and then polls the frame. The import test clicks the package
 * dialog's OK button and then checks the content store through CSHandlers.
 */
package com.melnenix.cognos.securitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The window's tests; they need a display (README: under Xvfb).
 */
public class SecurityManagerUITest {
	/**
	 * Comes fresh from SecurityManagerTest.logon for each test and is shared with the frame and
	 * with the Deployment and CSHandlers calls in testImport.
	 */
	private CRNConnect _connection;

	private SecurityManagerUI _frame;

	@Before
	public void setUp() throws Exception {
		this._connection = SecurityManagerTest.logon();
		this._frame = new SecurityManagerUI("Security Manager", this._connection); //$NON-NLS-1$
	}

	@After
	public void tearDown() {
		// Without this, every test would leave another frame behind on the display.
		this._frame.dispose();
	}

	/**
	 * Collects every component of the given type under container, depth first and in getComponents
	 * order, into found, and returns that same list. Buttons are Containers too, so the walk also
	 * descends into them.
	 */
	private static <T extends Component> List<T> find(final Container container, final Class<T> type, final List<T> found) {
		for (final Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				find((Container) component, type, found);
			}
		}
		return found;
	}

	/**
	 * Runs the worker of each button whose text equals buttonText through run, not execute, so it
	 * finishes on the calling thread before the first JTextArea's text is read. If no button
	 * matches, nothing runs; an action that is not a WorkerAction throws ClassCastException.
	 */
	private String runWorker(final String buttonText) throws Exception {
		for (final JButton button : find(this._frame.getContentPane(), JButton.class, new ArrayList<JButton>())) {
			if (button.getText().equals(buttonText)) {
				((WorkerAction<?, ?>) button.getAction()).createWorker().run();
			}
		}
		return find(this._frame.getContentPane(), JTextArea.class, new ArrayList<JTextArea>()).get(0).getText();
	}

	@Test
	public void testFrame() {
		final List<String> items = new ArrayList<String>();
		for (int i = 0; i < this._frame.getJMenuBar().getMenuCount(); i++) {
			final JMenu menu = this._frame.getJMenuBar().getMenu(i);
			items.add(menu.getText());
			for (final Component item : menu.getMenuComponents()) {
				// Every menu entry is cast to AbstractButton, so a separator in a menu would throw
				// ClassCastException here.
				items.add(((AbstractButton) item).getText());
			}
		}
		// Each menu's title is followed by its items in order: File holds Logon, Import and Exit,
		// and Help holds About and Overview.
		assertEquals("[File, Logon, Import, Exit, Help, About, Overview]", items.toString()); //$NON-NLS-1$
		final List<String> buttons = new ArrayList<String>();
		for (final JButton button : find(this._frame.getContentPane(), JButton.class, new ArrayList<JButton>())) {
			buttons.add(button.getText());
		}
		buttons.removeIf(String::isEmpty); // the scroll bar's arrows
		assertEquals("[Configure Melnenix Security, Restrict Built-in Roles]", buttons.toString()); //$NON-NLS-1$
		assertNotNull(SecurityManagerUI.class.getResource("about.gif")); //$NON-NLS-1$
		assertNotNull(SecurityManagerUI.class.getResource("SecurityManager_Explain.html")); //$NON-NLS-1$
	}

	@Test
	public void testConfigureWorker() throws Exception {
		final String output = runWorker("Configure Melnenix Security"); //$NON-NLS-1$
		for (final String line : new String[] { "Content store permissions update complete.", "UI profiles update complete.", //$NON-NLS-1$ //$NON-NLS-2$
				"Made user ann a System Administrator.", "Granted permissions to \"Watch Rules\" for role \"ReportWriters\".", //$NON-NLS-1$ //$NON-NLS-2$
				"Global capabilities update complete." }) { //$NON-NLS-1$
			assertTrue(output, output.contains(line));
		}
		// No line reporting a removed group may appear, so this worker is expected to leave role
		// membership alone.
		assertTrue(output, !output.contains("Removed group")); //$NON-NLS-1$
	}

	@Test
	public void testRestrictWorker() throws Exception {
		final String output = runWorker("Restrict Built-in Roles"); //$NON-NLS-1$
		assertTrue(output, output.contains("System Administrators role configuration complete.")); //$NON-NLS-1$
		assertTrue(output, output.contains("Removed group \"Everyone\" from role \"Readers\".")); //$NON-NLS-1$
		assertTrue(output, output.contains("Completed all role restrictions.")); //$NON-NLS-1$
	}

	@Test
	public void testWorkerEndsWithoutProgress() throws Exception {
		final StringBuilder output = new StringBuilder();
		final WorkerAction<Void, Void> action = new WorkerAction<Void, Void>("Quiet", this._frame) { //$NON-NLS-1$
			@Override
			protected Appendable getAppender() {
				return output;
			}

			@Override
			protected SwingWorker<Void, Void> createWorker() {
				return new SwingWorker<Void, Void>() {
					@Override
					protected Void doInBackground() {
						return null;
					}
				};
			}
		};
		// invokeAndWait returns once actionPerformed has run on the event thread, while the worker
		// may still be going.
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(this._frame.getContentPane(), 0, null)));
		// Polls for up to 100 × 50 ms = 5 seconds for the frame to be enabled again.
		for (int i = 0; i < 100 && !this._frame.isEnabled(); i++) {
			Thread.sleep(50);
		}
		assertTrue(this._frame.isEnabled());
		// The worker publishes nothing, so the closing line is the only output expected.
		assertEquals("Done.\n", output.toString()); //$NON-NLS-1$
	}

	@Test
	public void testImport() throws Exception {
		// Uses the first archive the server lists, so that archive's packages must import cleanly.
		final String archive = new Deployment().getListOfArchives(this._connection)[0];
		final Set<String> packages = new Deployment().getPubFolderContent(archive, this._connection).keySet();
		final PackageDialog dialog = new PackageDialog(this._frame, "Packages", false, "Sales import", archive, //$NON-NLS-1$ //$NON-NLS-2$
				packages.toArray(new String[0]), this._connection, "import"); //$NON-NLS-1$
		dialog.setVisible(true);
		for (final JButton button : find(dialog.getContentPane(), JButton.class, new ArrayList<JButton>())) {
			if (button.getText().equals("OK")) { //$NON-NLS-1$
				button.doClick();
			}
		}
		assertNotNull(dialog.getDeploymentID());
		assertNotEquals("Failed", dialog.getDeploymentID()); //$NON-NLS-1$
		for (final String pack : packages) {
			// Each imported package must then be found exactly once at its /content/package path.
			assertEquals(1, new CSHandlers().queryObjectInCS(this._connection, "/content/package[@name='" + pack + "']").length); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
