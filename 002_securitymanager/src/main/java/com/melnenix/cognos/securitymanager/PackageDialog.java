package com.melnenix.cognos.securitymanager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the packages of a deployment archive; OK imports the chosen ones.
 */
class PackageDialog extends JDialog {

	private final JList<String> _packageList;

	/**
	 * Stays null unless OK is pressed. It is "Failed" when the import call throws.
	 */
	private String _deploymentID;

	/**
	 * @param owner the frame of the dialog
	 * @param title the title
	 * @param modal whether the dialog blocks its frame
	 * @param deploymentName the name of the import
	 * @param archive the deployment archive
	 * @param packages the names of the archive's packages, all chosen at first
	 * @param connection the connection to the Cognos server
	 * @param deploymentType the kind of deployment: import
	 */
	public PackageDialog(final JFrame owner, final String title, final boolean modal, final String deploymentName,
			final String archive, final String[] packages, final CRNConnect connection, final String deploymentType) {
		super(owner, title, modal);

		this._packageList = new JList<String>(packages);
		// All packages start selected.
		this._packageList.setSelectionInterval(0, packages.length - 1);

		final JButton okButton = new JButton(Messages.getString("PackageDialog.OK")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				try {
					// Imports only the selected package names. The ID is stored before dispose, so
					// a caller of a modal dialog reads it once the dialog closes.
					PackageDialog.this._deploymentID = connection.getCMService().importDeployment(deploymentName, archive,
							PackageDialog.this._packageList.getSelectedValuesList().toArray(new String[0]));
				} catch (final RemoteException exception) {
					System.err.println(exception.getMessage());
					PackageDialog.this._deploymentID = "Failed"; //$NON-NLS-1$
				}
				dispose();
			}
		});
		final JButton cancelButton = new JButton(Messages.getString("PackageDialog.Cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(Messages.getString("PackageDialog.Select_the_packages") + archive), BorderLayout.NORTH); //$NON-NLS-1$
		panel.add(new JScrollPane(this._packageList), BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(panel);
		// Enter presses OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * @return the id of the import deployment, "Failed", or null when the dialog was cancelled.
	 */
	public String getDeploymentID() {
		return this._deploymentID;
	}
}
