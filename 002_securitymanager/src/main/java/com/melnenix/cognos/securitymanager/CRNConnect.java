package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_ServiceLocator;

import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The connection to the Content Manager service of a Cognos server.
 */
public class CRNConnect {

	/**
	 * The dispatcher URL of the Cognos server, by default one on this machine.
	 */
	public static String CM_URL = "http://localhost:9300/p2pd/servlet/dispatch"; //$NON-NLS-1$

	/**
	 * Holds the result of the last connect attempt. It is null after a failure, so getCMService
	 * can return null.
	 */
	private ContentManagerService_PortType _cmService;

	/**
	 * Connect to the Cognos server at a dispatcher URL.
	 * 
	 * @param url the dispatcher URL
	 * @return the Content Manager service, or null when the server can't be reached.
	 */
	public ContentManagerService_PortType connectToCognosServer(final String url) {
		// Any exception, a malformed URL included, yields null instead of propagating.
		try {
			this._cmService = new ContentManagerService_ServiceLocator().getContentManagerService(new URL(url));
		} catch (final Exception e) {
			this._cmService = null;
		}
		return this._cmService;
	}

	/**
	 * Ask for the dispatcher URL, by default {@link #CM_URL}, until the server is reached; cancelling ends the program.
	 * 
	 * @param frame the frame the question belongs to
	 * @return the Content Manager service.
	 */
	public ContentManagerService_PortType connectToCognosServer(final JFrame frame) {
		String url = CM_URL;
		// Loops until a server answers. url keeps the last text typed, so the dialog offers it
		// again after a failure.
		while (true) {
			url = (String) JOptionPane.showInputDialog(frame, Messages.getString("CRNConnect.Server_URL"), //$NON-NLS-1$
					Messages.getString("CRNConnect.Connect"), JOptionPane.QUESTION_MESSAGE, null, null, url); //$NON-NLS-1$
			// null means the dialog was cancelled or closed; this ends the whole JVM.
			if (url == null) {
				System.exit(0);
			}
			if (connectToCognosServer(url) != null) {
				return this._cmService;
			}
			JOptionPane.showMessageDialog(frame, Messages.getString("CRNConnect.Cannot_connect") + url, //$NON-NLS-1$
					Messages.getString("CRNConnect.Connect"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	public ContentManagerService_PortType getCMService() {
		return this._cmService;
	}
}
