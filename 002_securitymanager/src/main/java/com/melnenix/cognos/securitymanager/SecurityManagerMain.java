/*
 * Starts the SecurityManagerUI when no arguments are given, and otherwise runs the command-line
 * flow.
 */
package com.melnenix.cognos.securitymanager;

public class SecurityManagerMain {
  static public void main(final String[] args) throws Exception {
    if(args.length==0) {
      SecurityManagerUI.runSecurityManager(args);
    } else {
      SecurityManagerCLI.runSecurityManager(args);
    }
  }
}
