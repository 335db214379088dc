package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.Account;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.XmlEncodedXML;

import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Logs on to the Cognos server.
 */
public class Logon {

	/**
	 * Captures the text between the quotes of CAMID("..."). matches() requires the whole search
	 * path to be one CAMID; otherwise the ID is "".
	 */
	private static final Pattern CAMID = Pattern.compile("CAMID\\(\"([^\"]*)\"\\)"); //$NON-NLS-1$

	private static final CSHandlers CS_HANDLERS = new CSHandlers();

	/**
	 * The namespaces of the server, shown in the logon dialog: name and ID.
	 */
	private String[][] _namespaceInfos = new String[0][];

	/**
	 * @return the credential XML of a user of a namespace.
	 */
	public static String createCredentialXml(final String namespace, final String userName, final String password) {
		// Each value is escaped so &, < and > cannot break the XML. A null value becomes an empty
		// element.
		return "<credential><namespace>" + escape(namespace) + "</namespace><username>" + escape(userName) //$NON-NLS-1$ //$NON-NLS-2$
				+ "</username><password>" + escape(password) + "</password></credential>"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String escape(final String text) {
		// & must be replaced first, or the & of &lt; would be escaped again. For example, "a<b"
		// becomes "a&lt;b", not "a&amp;lt;b".
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	/**
	 * @return the account logged on, or null when none is.
	 */
	public static Account getLogonAccount(final CRNConnect connection) throws RemoteException {
		// "~" is the search path of the account of the current session. An empty result means no
		// one is logged on.
		final BaseClass[] accounts = CS_HANDLERS.queryObjectInCS(connection, "~", //$NON-NLS-1$
				new PropEnum[] { PropEnum.searchPath, PropEnum.defaultName, PropEnum.userName });
		return accounts.length == 0 ? null : (Account) accounts[0];
	}

	/**
	 * Any RemoteException counts as not logged in.
	 */
	public static boolean loggedIn(final CRNConnect connection) {
		try {
			return getLogonAccount(connection) != null;
		} catch (final RemoteException e) {
			return false;
		}
	}

	/**
	 * Read the namespaces of the server for the logon dialog.
	 */
	public void populateNamespaceInfos(final CRNConnect connection) {
		try {
			final BaseClass[] namespaces = CS_HANDLERS.queryObjectInCS(connection, "/directory/namespace"); //$NON-NLS-1$
			// The list is replaced only after the query succeeds; a failure keeps the previous
			// list.
			this._namespaceInfos = new String[namespaces.length][];
			for (int i = 0; i < namespaces.length; i++) {
				final Matcher camid = CAMID.matcher(namespaces[i].getSearchPath().getValue());
				// Each entry is {name, ID}.
				this._namespaceInfos[i] = new String[] { namespaces[i].getDefaultName().getValue(), camid.matches() ? camid.group(1) : "" }; //$NON-NLS-1$
			}
		} catch (final RemoteException e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Log on without asking.
	 * 
	 * @throws RemoteException when the server refuses the credentials
	 */
	public void quickLogon(final CRNConnect connection, final String namespace, final String userName, final String password)
			throws RemoteException {
		connection.getCMService().logon(new XmlEncodedXML(createCredentialXml(namespace, userName, password)), new SearchPathSingleObject[0]);
	}

	/**
	 * Ask for the user ID and password, and the namespace when none is given, then log on; a refused logon leaves the
	 * connection as it was.
	 * 
	 * @param namespace the namespace ID, or null to choose it in the dialog
	 */
	public void logon(final CRNConnect connection, final String namespace) {
		final JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		// names is indexed like _namespaceInfos, so the chosen index maps back to its ID.
		final String[] names = new String[this._namespaceInfos.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = this._namespaceInfos[i][0];
		}
		final JComboBox<String> namespaceChoice = new JComboBox<String>(names);
		// With a given namespace the choice is not shown, and its selection is ignored.
		if (namespace == null) {
			panel.add(new JLabel(Messages.getString("Logon.Namespace"))); //$NON-NLS-1$
			panel.add(namespaceChoice);
		}
		final JTextField userField = new JTextField(15);
		final JPasswordField passwordField = new JPasswordField(15);
		panel.add(new JLabel(Messages.getString("Logon.User_ID"))); //$NON-NLS-1$
		panel.add(userField);
		panel.add(new JLabel(Messages.getString("Logon.Password"))); //$NON-NLS-1$
		panel.add(passwordField);
		final String title = Messages.getString("Logon.Log_on_to") + (namespace == null ? "" : namespace); //$NON-NLS-1$ //$NON-NLS-2$
		if (JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// With no namespaces the selected index is -1, so the namespace is null and goes out as an
		// empty element.
		final String namespaceID = namespace != null ? namespace
				: namespaceChoice.getSelectedIndex() < 0 ? null : this._namespaceInfos[namespaceChoice.getSelectedIndex()][1];
		try {
			quickLogon(connection, namespaceID, userField.getText(), new String(passwordField.getPassword()));
		} catch (final RemoteException e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * @return who is logged on to which server, as a line.
	 */
	public String logonInfo(final CRNConnect connection) {
		try {
			final Account account = getLogonAccount(connection);
			if (account != null) {
				return Messages.getString("Logon.Logged_on_as") + account.getDefaultName().getValue() + " (" //$NON-NLS-1$ //$NON-NLS-2$
						+ account.getUserName().getValue() + ")\n"; //$NON-NLS-1$
			}
		} catch (final RemoteException e) {
			System.err.println(e.getMessage());
		}
		return Messages.getString("Logon.Not_logged_on") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
