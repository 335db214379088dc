/*
 * Parses "--key=value" arguments into the server URL, user name, password and namespace. It then
 * connects, logs on, and runs the five SecurityManager setup steps with no appender, so messages
 * go to standard output and a failure ends the process. The steps share one SecurityManager
 * instance, so role lookups cached by one step are reused by later steps.
 */
package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.XmlEncodedXML;

class SecurityManagerCLI {

  static void runSecurityManager(final String[] args) throws Exception {

    String cognosUrl = null;
    String userName = null;
    String userPassword = null;
    String namespace = null;

    try {
      String[] commandLine;
      // Each argument is split at its first '=', so a value may itself contain '='. An argument
      // with no '=' makes substring(0, -1) throw, which the outer catch prints before exiting with
      // status 1.
      for (int i = 0; i < args.length; i++) {
        commandLine = new String[]{
          args[i].substring(0, args[i].indexOf('=')),
          args[i].substring(args[i].indexOf('=') + 1)
        };
        if (commandLine[0].compareTo("--cognosUrl") == 0) { // cognosUrl
          cognosUrl = commandLine[1];
          System.out.println("cognosUrl : " + cognosUrl);
        } else if (commandLine[0].compareTo("--uid") == 0) { // userName/account
          userName = commandLine[1];
          System.out.println("userName : " + userName);
        } else if (commandLine[0].compareTo("--pwd") == 0) { // userPassword
          userPassword = commandLine[1];
          // The regex replaces each character with '*', so only the password length is shown.
          System.out.println("userPassword : " + userPassword.replaceAll("(.)", "*"));
        } else if (commandLine[0].compareTo("--namespace") == 0) { // namespace
          namespace = commandLine[1];
          System.out.println("namespace : " + namespace);
        } else {
          throw new Exception(Messages.getString("SecurityManagerUI.Unknown_argument") + args[i]);
        }
      }

      CRNConnect connection = new CRNConnect();
      ContentManagerService_PortType connectionPort = connection.connectToCognosServer(cognosUrl);

      // A null port stops the run with status -1 before any logon is tried.
      if (connectionPort == null) {
        System.out.println("ContentManagerService is null.");
        System.exit(-1);
      }

      try {

        String encodedCredentials = Logon.createCredentialXml(namespace,
                userName, userPassword);

        // Logs on with the credential XML and an empty array of search paths. Every later step
        // needs this authenticated session.
        connection.getCMService().logon( new XmlEncodedXML(encodedCredentials),new SearchPathSingleObject[0]);

      } catch (Exception e) {
        System.out.println("Logon to the Cognos server failed. Please provide correct credentials, URL and namespace. " + e.getMessage());
        System.exit(1);
      }

      // Runs in a fixed order: content permissions, UI profiles, System Administrators, global
      // capabilities, then the Everyone restrictions.
      SecurityManager sm = new SecurityManager();
      sm.setupContentPermissions(connection,null);
      System.out.println("setupContentPermissions Done.. ");
      sm.setupCapabilities(connection,null);
      System.out.println("setupCapabilities Done.. ");
      sm.setupSystemAdministrators(connection,null);
      System.out.println("setupSystemAdministrators Done.. ");
      sm.setupRolePermissions(connection,null);
      System.out.println("setupRolePermissions Done.. ");
      sm.applyRestrictions(connection,null);
      System.out.println("applyRestrictions Done.. ");




      System.out.println("All Security Setup Done.. ");

    } catch (Exception ex) {
      System.out.println(ex.getMessage());
      System.exit(1);
    }

  }
}
