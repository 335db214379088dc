/*
 * Builds a Swing window for configuring Cognos security and starts it from the command line.
 * runSecurityManager parses --name=value options, shows the frame, connects to the server and
 * loops until a logon succeeds, then prints the logon details. The menu items and buttons wrap
 * Action fields. The two security buttons run SecurityManager steps on a background SwingWorker
 * through WorkerAction, while import, logon, about and overview run directly on the event thread.
 * All actions share the one connection given to the constructor, and progress and results are
 * written to the output text area.
 */
package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;

/**
 * GUI for running the Melnenix Reporting Security Manager.
 */
class SecurityManagerUI extends JFrame {

	/**
	 * Server connection given to the constructor; the actions pass it to SecurityManager,
	 * Deployment and Logon calls.
	 */
	private CRNConnect _connection;

	/**
	 * Read-only output area, written through _textAreaAppender and directly by the logon action.
	 */
	private JTextArea _textAreaPane;

	/**
	 * Read-only field showing CRNConnect.CM_URL; nothing else in this class changes its text.
	 */
	private JTextField _cmURL;

	/**
	 * Static, so it is set once by runSecurityManager and reused by the logon action; that menu
	 * item relies on runSecurityManager having run first.
	 */
	private static Logon _sessionLogon;

	/**
	 * One instance per window, shared by the setup and restrict workers.
	 */
	private final SecurityManager _securityManager = new SecurityManager();
	
	/**
	 * Used only by the import action, to list archives and read their package contents.
	 */
	private final Deployment _deployment = new Deployment();

	/**
	 * Wraps _textAreaPane as an Appendable; it is created in addComponents, so it is null until
	 * the constructor has run.
	 */
	protected TextAreaAppender _textAreaAppender;

	/*
	 * Creates the security administration user interface.
	 */
	public SecurityManagerUI(final String title, final CRNConnect connection) {
		super(title);

		this._connection = connection;
		// The action fields further down are instance initializers, which Java runs after
		// super(title) and before this body, so they already exist when addComponents wraps them
		// in menu items and buttons.
		addComponents();

	}

	private void addComponents() {

		//Initialize Menu bar
		final JMenuBar mBar = new JMenuBar();
		setJMenuBar(mBar);  
		final JMenu fileMenu = new JMenu(Messages.getString("SecurityManagerUI.File")); //$NON-NLS-1$

		mBar.add(fileMenu);

		final JMenuItem logon = new JMenuItem(this._logonAction);
		fileMenu.add(logon);
		fileMenu.add(new JMenuItem(this._importAction));

		final JMenuItem exit = new JMenuItem(this._exitAction);
		fileMenu.add(exit);

		//Initialize Help menu
		final JMenu helpMenu = new JMenu(Messages.getString("SecurityManagerUI.Help")); //$NON-NLS-1$
		mBar.add(helpMenu);

		final JMenuItem about = new JMenuItem(this._aboutAction);
		helpMenu.add(about);

		final JMenuItem overview = new JMenuItem(this._overviewAction);
		helpMenu.add(overview);

		// Initialize bottom panel displaying the BI server url of current
		// connection
		final JPanel cmURLPanel = new JPanel();
		// The width in columns is ten fewer than the URL's length; for example, a 40-character URL
		// gives 30 columns.
		this._cmURL = new JTextField(CRNConnect.CM_URL.length() - 10);
		this._cmURL.setText(CRNConnect.CM_URL);
		this._cmURL.setEditable(false);

		final JButton permissionButton = new JButton(this._setupSecurityAction);
		final JButton restrictGroupsButton = new JButton(this._restrictBuiltInRolesAction);
		
		// A plain JPanel uses FlowLayout, which ignores the BorderLayout constraints, so the
		// label, field and button panel are laid out left to right in the order they are added.
		cmURLPanel.add(new JLabel(Messages.getString("SecurityManagerUI.Server_URL") + ":"), BorderLayout.WEST);
		cmURLPanel.add(this._cmURL, BorderLayout.CENTER);

		// Add buttons to panel
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(permissionButton);
		buttonPanel.add(restrictGroupsButton);
		cmURLPanel.add(buttonPanel, BorderLayout.EAST);

		// Initialize the text panel
		this._textAreaPane = new JTextArea();
		this._textAreaPane.setEditable(false);
		// Created only after the text area exists, because it keeps that area for all later
		// appends.
		this._textAreaAppender = new TextAreaAppender(_textAreaPane);

		// Add scroll bar to text panel
		final JScrollPane areaScrollPane = new JScrollPane(this._textAreaPane);
		areaScrollPane
		.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		areaScrollPane.setPreferredSize(new Dimension(300, 275));

		// Add titled border to text panel
		areaScrollPane.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(
								BorderFactory.createTitledBorder(
										Messages.getString("SecurityManagerUI.Output")), //$NON-NLS-1$
										BorderFactory.createEmptyBorder(5,5,5,5)), 
										areaScrollPane.getBorder()));

		// GridLayout(0, 1) means one column with as many rows as needed; with a single child, the
		// scroll pane fills the panel.
		final JPanel outputPanel = new JPanel(new GridLayout(0, 1));
		outputPanel.add(areaScrollPane);

		// Create panel for URL and text output
		final JPanel panel = new JPanel(new BorderLayout());
		// A Swing component has only one parent, so adding buttonPanel here removes it from
		// cmURLPanel. The buttons appear at the top, and cmURLPanel keeps only the label and URL
		// field.
		panel.add(buttonPanel, BorderLayout.NORTH);
		panel.add(cmURLPanel, BorderLayout.SOUTH);
		panel.add(outputPanel, BorderLayout.CENTER);

		setContentPane(panel);
	}

	/**
	 * Provides a command line interface for running the 
	 * Melnenix Reporting Security Manager.
	 * 
	 * @param args options of the form --name=value
	 */
	static void runSecurityManager(final String[] args ) throws Exception {
		// Each option stays null when absent; a null URL or user name switches the connect and
		// logon steps below to their other paths.
		String cognosUrl = null;
		String userName = null;
		String userPassword = null;
		String namespace = null;

		try {
			//parsing input arguments
			for (int i = 0; i < args.length; i+=1) {
				// Splits at the first '=', so "--pwd=a=b" gives the name "--pwd" and the value
				// "a=b". An argument with no '=' makes substring(0, -1) throw, and the catch below
				// reports it.
				final String[] command = {args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=')+1)};

				/*-------- Cognos Server --------*/
				if (command[0].compareTo("--cognosUrl") == 0)
				{	
					cognosUrl = command[1];
				} 
				/*-------- User ID --------*/
				else if (command[0].compareTo("--uid") == 0)
				{	
					userName = command[1];
				}
				/*-------- User password --------*/
				else if (command[0].compareTo("--pwd") == 0)
				{
					userPassword = command[1];
				}
				/*-------- Namespace --------*/
				else if (command[0].compareTo("--namespace") == 0)
				{
					namespace = command[1];
				}
				/*-------- Unknown options --------*/
				else
					throw new Exception(Messages.getString("SecurityManagerUI.Unknown_argument") + args[i]); //$NON-NLS-1$
			}
		} 
		catch (final Exception ex)
		{
			// Prints the message for an unknown option or a malformed argument, then ends the JVM
			// with status -1 before any window is shown.
			System.out.println(ex.getMessage());
			System.exit(-1);
		}

		final CRNConnect connection = new CRNConnect();

		// Create user interface.
		final SecurityManagerUI frame = new SecurityManagerUI(Messages.getString("SecurityManagerUI.IBM_Melnenix_Reporting_Security_Manager"), connection); //$NON-NLS-1$
		// The frame is shown with a wait cursor before connecting; the cursor is reset only after
		// a logon succeeds.
		initFrame(frame);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Connect to Cognos server
		ContentManagerService_PortType connectionPort = null;
		
		if (cognosUrl != null)
		{
			// If this URL yields a null port, or no --cognosUrl was given, the frame-based connect
			// call below is used instead.
			connectionPort = connection.connectToCognosServer(cognosUrl);
		}
		if (connectionPort == null)
		{
			connection.connectToCognosServer( frame );
		}

		// Log on
		_sessionLogon = new Logon();
		// Namespace information is loaded once, before the loop, and every retry reuses it.
		_sessionLogon.populateNamespaceInfos(connection);
		// Repeats until the connection is logged on; the only other way out is cancelling the
		// retry dialog, which exits the JVM.
		while (!Logon.loggedIn(connection)) {

			// Defaults to "Melnenix" when --namespace is absent; the value is set on the first
			// pass and kept on retries.
			if (namespace == null )
			{
				namespace = "Melnenix";
			}

			if ( userName != null )
			{
				try 
				{
					// When --uid is given, logs on without prompting and reuses the same
					// credentials on every retry; failures are printed and fall through to the
					// retry dialog.
					_sessionLogon.quickLogon(connection, namespace, userName, userPassword );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				// Without --uid, logon is interactive for the chosen namespace.
				_sessionLogon.logon(connection, namespace );
			}
			
			if (!Logon.loggedIn(connection)) {
				final int retry = JOptionPane.showConfirmDialog(null, Messages.getString("SecurityManagerUI.Login_Failed__Please_try_again_"), Messages.getString("SecurityManagerUI.Login_Failed"), JOptionPane.OK_CANCEL_OPTION); //$NON-NLS-1$ //$NON-NLS-2$
				// Cancel or closing the dialog exits with status 0; OK runs the loop again.
				if (retry != JOptionPane.OK_OPTION) {
					System.exit(0);
				}
			}
		}  

		frame.setCursor(Cursor.getDefaultCursor());

		// If user logged on successfully then display logon information.
		frame._textAreaAppender.append(_sessionLogon.logonInfo(connection));

	}

	/**
	 * Closing the window ends the JVM with status 0. The frame is 800x440 pixels, and
	 * setLocationRelativeTo(null) centres it on the screen.
	 */
	protected static void initFrame( final JFrame frame ) {
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setSize(800, 440);
		frame.setVisible(true);
		frame.setResizable(true);
		frame.setLocationRelativeTo(null);
	}

	/**
	 * Base class for the two security actions. It passes this window as the frame that
	 * WorkerAction disables while the worker runs, and it sends the finish and cancel messages to
	 * the output area.
	 */
	private abstract class SecurityUIAction extends WorkerAction<Void, Void> {

		public SecurityUIAction(final String title) {
			super(title, SecurityManagerUI.this);
		}

		@Override
		protected Appendable getAppender() {
			return SecurityManagerUI.this._textAreaAppender;
		}
	}


	//////////////////////////////////////////////////////////////////////////////
	// Create Actions for file menu, help menu, and buttons
	//////////////////////////////////////////////////////////////////////////////
	private final Action _setupSecurityAction = new SecurityUIAction(Messages.getString("SecurityManagerUI.Configure_Melnenix_Security")) { //$NON-NLS-1$

		@Override
		protected SwingWorker<Void, Void> createWorker() {
			// A new worker is built on every click, because a SwingWorker can be executed only
			// once.
			return new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					// Progress must stay within 0..100, the ProgressMonitor range set by
					// WorkerAction. Each change fires the listener that moves the monitor; here it
					// goes 1, 10, 20, 50, 100 across the four steps.
					setProgress(1);
					SecurityManagerUI.this._securityManager.setupContentPermissions( SecurityManagerUI.this._connection, SecurityManagerUI.this._textAreaAppender );
					// Cancellation is checked only between steps, and when it is seen the worker
					// ends early, returning null.
					if (isCancelled()) {
						return null;
					}
					setProgress(10);
					SecurityManagerUI.this._securityManager.setupCapabilities( SecurityManagerUI.this._connection, SecurityManagerUI.this._textAreaAppender );
					if (isCancelled()) {
						return null;
					}
					setProgress(20);
					SecurityManagerUI.this._securityManager.setupSystemAdministrators( SecurityManagerUI.this._connection, SecurityManagerUI.this._textAreaAppender );
					if (isCancelled()) {
						return null;
					}
					setProgress(50);
					SecurityManagerUI.this._securityManager.setupRolePermissions( SecurityManagerUI.this._connection, SecurityManagerUI.this._textAreaAppender );
					setProgress(100);
					return null;
				}
				
				@Override
				protected void done() {
					// SwingWorker has no setEnabled, so this calls the enclosing action's
					// setEnabled. It re-enables the action once the worker ends, whether it
					// finished, threw or was cancelled.
					setEnabled(true);
				}
			};
		}
	};


	private final Action _restrictBuiltInRolesAction = new SecurityUIAction(Messages.getString("SecurityManagerUI.Restrict_Built-in_Roles")) { //$NON-NLS-1$

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Asks for confirmation first. Only OK passes on to WorkerAction.actionPerformed,
			// which disables the frame and starts the worker; any other answer does nothing.
			final int result = JOptionPane
			.showConfirmDialog(
					null,
					Messages.getString("SecurityManagerUI.Once_this_step_is_performed,_only_this_user_and_other_Melnenix_Reporting_Administrators") //$NON-NLS-1$
					+ Messages.getString("SecurityManagerUI.users_will_have_System_Administration_capabilities_"), Messages.getString("SecurityManagerUI.Restrict_Built-In_Roles"), //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.OK_CANCEL_OPTION);
			if (result == JOptionPane.OK_OPTION) {
				super.actionPerformed(e);
			}
		}

		@Override
		protected SwingWorker<Void, Void> createWorker() {
			return new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					setProgress(1);
					// Administrator setup runs before the restrictions are applied, with no
					// cancellation check between the two steps.
					SecurityManagerUI.this._securityManager.setupSystemAdministrators(SecurityManagerUI.this._connection, SecurityManagerUI.this._textAreaAppender);
					setProgress(50);
					SecurityManagerUI.this._securityManager.applyRestrictions(SecurityManagerUI.this._connection, SecurityManagerUI.this._textAreaAppender);
					setProgress(100);
					return null;
				}

				@Override
				protected void done() {
					setEnabled(true);
				}
			};
		}
	};

	/**
	 * Imports packages from a deployment archive.
	 */
	private final Action _importAction = new AbstractAction(Messages.getString("SecurityManagerUI.Import")) {

		public void actionPerformed(final ActionEvent event) {
			final String[] archivesList;
			try {
				// A RemoteException while listing archives is reported to the output area and ends
				// the action.
				archivesList = SecurityManagerUI.this._deployment
				.getListOfArchives( SecurityManagerUI.this._connection );
			} catch (final RemoteException exception) {
				Messages.reportError( SecurityManagerUI.this._textAreaAppender, exception, SecurityManagerUI.this._connection );
				return;
			}

			// Get archive name.
			Object selectedArchive = null;

			final int len = archivesList.length;   
			String importArchiveName = null;  
			// Prompts again while the name is empty; Cancel returns null and ends the action.
			do
			{   
				importArchiveName = JOptionPane.showInputDialog(null, Messages.getString("SecurityManagerUI.Archive_name"),  Messages.getString("SecurityManagerUI.Specify_a_name_-_New_Import"), JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				if (importArchiveName == null){
					return;
				}
			} while( importArchiveName.length() == 0 );

			// Get Deployment Archive folder name
			if(importArchiveName != null && importArchiveName.length() > 0 && len > 0){
				// Lists the archives for the user to choose from, and null means the choice was
				// cancelled. With zero archives, the message below is shown instead,
				// selectedArchive stays null, and nothing further happens.
				selectedArchive = JOptionPane.showInputDialog(null, Messages.getString("SecurityManagerUI.Select_the_deployment_archive"), Messages.getString("SecurityManagerUI.Deployment_archive"), JOptionPane.INFORMATION_MESSAGE,  //$NON-NLS-1$ //$NON-NLS-2$
						null, archivesList, null);
			}else{

				JOptionPane.showMessageDialog(null, Messages.getString("SecurityManagerUI.No_entries"), Messages.getString("SecurityManagerUI.Select_the_deployment_archive"), JOptionPane.INFORMATION_MESSAGE);  //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (selectedArchive != null) {
				// The chosen entry comes from archivesList, so the cast to String holds.
				final String oneArchive = ((String) selectedArchive).trim();   
				final Map<String, SearchPathSingleObject> selectedPackageNamePath = SecurityManagerUI.this._deployment
				.getPubFolderContent(oneArchive,
						SecurityManagerUI.this._connection);


				// The map's keys are the package names; its values are not used here.
				final String[] selectedPackage = getSelectedPackageName(selectedPackageNamePath);
				if (selectedPackage.length > 0) {
					// Display Importing statuses in Output panel
					// For each package in the archive.

					final PackageDialog myDialog = new PackageDialog(
							SecurityManagerUI.this, Messages
							.getString("SecurityManagerUI.Package"), true, //$NON-NLS-1$
							importArchiveName, oneArchive, selectedPackage,
							SecurityManagerUI.this._connection, "import"); //$NON-NLS-1$
					// The result is read from the dialog right after setVisible. Null writes
					// nothing; "Failed" or "-1", in any letter case, writes the error message; any
					// other ID writes the completion message.
					myDialog.setVisible(true);
					final String importDeployID = myDialog.getDeploymentID();
					try {
						if (importDeployID != null) {

							// Report the outcome of the import deployment job
							if (importDeployID.equalsIgnoreCase("Failed") || importDeployID.equalsIgnoreCase("-1")) {  //$NON-NLS-1$ //$NON-NLS-2$
								SecurityManagerUI.this._textAreaAppender
								.append(Messages
								.getString("SecurityManagerUI.Error_occurred_in_Import_")); //$NON-NLS-1$

							} else {

								SecurityManagerUI.this._textAreaAppender.append(
										Messages.getString("SecurityManagerUI.The_import_of") //$NON-NLS-1$
										+ oneArchive
										+ Messages.getString("SecurityManagerUI._has_been_completed_")); //$NON-NLS-1$

							}
						}
					} catch (final IOException e) {
					}
				} else {
					// Asks what to do with an archive that has no packages.
					final int result = JOptionPane
					.showConfirmDialog(
							null,
							Messages.getString("SecurityManagerUI.The_deployment_archive_is_empty__Click_Yes_to_continue_the_import_or_Cancel_to_return_to_your_selection_"), //$NON-NLS-1$
							Messages.getString("SecurityManagerUI.New_Import"), //$NON-NLS-1$
							JOptionPane.OK_CANCEL_OPTION);
					if (result != JOptionPane.OK_OPTION) {
						return;
					}
				}
			}
		}

		private String[] getSelectedPackageName(
				final Map<String, ?> selectedPackageNamePath) {

			// An empty map gives a zero-length array, which the caller treats as an empty archive;
			// otherwise the names follow the map's key iteration order.
			String[] selectedPackage = new String[0];
			if (!selectedPackageNamePath.isEmpty()) {

				final Object[] mySelectedPackage = selectedPackageNamePath
				.keySet().toArray();
				selectedPackage = new String[mySelectedPackage.length];
				for (int n = 0; n < mySelectedPackage.length; n++) {
					selectedPackage[n] = (String) mySelectedPackage[n];
				}
			}
			return selectedPackage;
		}
	};

	private final Action _exitAction = new AbstractAction(Messages.getString("SecurityManagerUI.Exit")) { //$NON-NLS-1$

		public void actionPerformed(final ActionEvent e) {
			// Ends the JVM at once with status 0, the same as closing the window.
			System.exit(0);
		}
	};

	private final Action _logonAction = new AbstractAction(Messages.getString("SecurityManagerUI.Logon")) { //$NON-NLS-1$

		public void actionPerformed(final ActionEvent e) {
			// Uses the static _sessionLogon set by runSecurityManager, with a null namespace, and
			// writes the logon details straight to the text area on a new line.
			_sessionLogon.logon(SecurityManagerUI.this._connection, null);
			SecurityManagerUI.this._textAreaPane.append("\n" + _sessionLogon.logonInfo(SecurityManagerUI.this._connection)); //$NON-NLS-1$
		}
	};

	private final Action _aboutAction = new AbstractAction(Messages.getString("SecurityManagerUI.About")) { //$NON-NLS-1$

		// The dialog's parent is the menu item's container, so the cast assumes the event comes
		// from a JMenuItem. The icon is loaded from about.gif, resolved relative to this class's
		// package.
		public void actionPerformed(final ActionEvent e) {
			// Display the about description
			JOptionPane.showMessageDialog(
					((JMenuItem) e.getSource()).getParent(),
					Messages.getString("SecurityManagerUI.IBM_Melnenix_Suite_Reporting_configuration") + "\n\n" + Messages.getString("SecurityManagerUI.Version_x.y.z") + "\n" //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
					+ Messages.getString("SecurityManagerUI.This_application_uses_the_IBM_Cognos_Software_Development_Kit"), //$NON-NLS-1$
					Messages.getString("SecurityManagerUI.About_Melnenix_Suite_Reporting_configuration"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon( //$NON-NLS-1$
							getClass().getResource("about.gif"))); //$NON-NLS-1$
		}
	};

	private final Action _overviewAction = new AbstractAction(Messages.getString("SecurityManagerUI.Overview")) { //$NON-NLS-1$

		public void actionPerformed(final ActionEvent e) {
			final JFrame explainWindow = new JFrame(Messages.getString("SecurityManagerUI.Overview_for_IBM_Melnenix_Security_Manager")); //$NON-NLS-1$
			final JEditorPane explainPane = new JEditorPane();
			try {
				// The HTML page is loaded from this class's package; load errors are caught, and
				// the window opens anyway.
				explainPane
				.setPage(getClass().getResource("SecurityManager_Explain.html")); //$NON-NLS-1$
			} catch (final MalformedURLException e1) {
			} catch (final IOException e1) {
			}

			explainPane.setEditable(false);

			final JScrollPane explainScroll = new JScrollPane(explainPane,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			explainWindow.getContentPane().add(explainScroll);
			// A new window opens on each click. It has no exit handler, so closing it leaves the
			// application running.
			explainWindow.setSize(640, 480);
			explainWindow.setVisible(true);
		}
	};
}
