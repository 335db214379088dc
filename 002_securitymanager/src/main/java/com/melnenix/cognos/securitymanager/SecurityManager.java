/*
 * Configures security on a Cognos server through a logged-on CRNConnect. It grants content-store
 * and UI-profile permissions to two Melnenix roles, and adds the logon account and the
 * ReportingAdministrators role to System Administrators. It also sets global capabilities from a
 * table of "path = roles" strings and removes the Everyone group from a fixed list of built-in
 * roles. Role and group lookups go through getSecurityObject, which keeps found objects in a
 * per-instance map shared by every setup method. Each public setup method writes to the given
 * Appendable, or to standard output when it is null; in the null case a caught exception ends the
 * process.
 */
package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.AccessEnum;
import com.cognos.developer.schemas.bibus._3.Account;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.Permission;
import com.cognos.developer.schemas.bibus._3.Policy;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityManager {

  private static final String REPORTING_ADMINISTRATORS_ROLE = "ReportingAdministrators";
  private static final String PERM_READ = "read";
  private static final String PERM_WRITE = "write";
  private static final String PERM_EXECUTE = "execute";
  private static final String PERM_SET_POLICY = "setPolicy";
  private static final String PERM_TRAVERSE = "traverse";
  private static final String REPORT_WRITERS_ROLE = "ReportWriters";
  /**
   * Full permissions on an object.
   */
  private List<String> allPermissions = Arrays.asList(new String[]{PERM_READ, PERM_WRITE, PERM_EXECUTE, PERM_TRAVERSE, PERM_SET_POLICY});
  /**
   * Helper objects that run the content-store queries, policy and capability updates, and role
   * membership changes. Each SecurityManager instance creates its own set.
   */
  CSHandlers _csHandler = new CSHandlers();
  Capabilities _capabilities = new Capabilities();
  GroupsAndRoles _groupsAndRoles = new GroupsAndRoles();

  /**
   * <div>
   * <ul>
   *    <li>Administration : Administration tasks = Allowed for role(s) : <b>ReportingAdministrators</b></li>
   *    <li>Administration:Users, Groups, and Roles = Allowed for role(s) : <b>ReportingAdministrators</b></li>
   *    <li>Administration:Data Source Connections = Allowed for role(s) : <b>ReportingAdministrators</b></li>
   *    <li>Administration:Set capabilities and manage UI profiles = Allowed for role(s) : <b>ReportingAdministrators</b></li>
   *    <li>Analysis Studio = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Cognos Viewer = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Cognos Viewer : Run With Options = Allowed for role(s) : <b>ReportingAdministrators and ReportWriters</b></li>
   *    <li>Collaborate = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Event Studio = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Execute Indexed Search = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Executive Dashboard = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>PowerPlay Studio = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Query Studio = Denied for  role(s) : <b>ReportWriters</b></li>
   *    <li>Query Studio : Create = Denied for  role(s) : <b>ReportWriters</b></li>
   *    <li>Query Studio :Advanced = Denied for  role(s) : <b>ReportWriters</b></li>
   *    <li>Report Studio = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Report Studio:Bursting = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Report Studio:Create/Delete = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Report Studio:HTML Items in Report = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Report Studio:User Defined SQL = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling:Schedule by day = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling:Schedule by hour = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling:Schedule by minute = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling:Schedule by month = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling:Schedule by trigger = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling:Schedule by week = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Scheduling:Schedule by year = Allowed for role(s) : <b>ReportWriters</b></li>
   *    <li>Watch Rules = Allowed for role(s) : <b>ReportWriters</b></li>
   * </ul>
   * </div>
   */
  private final String[] PERMISSION_MAPPINGS = {
    "Administration = ReportingAdministrators",
    "Administration:Administration tasks = ReportingAdministrators",
    "Administration:Users, Groups, and Roles = ReportingAdministrators",
    "Administration:Data Source Connections = ReportingAdministrators",
    "Administration:Set capabilities and manage UI profiles = ReportingAdministrators",
    "Analysis Studio = ReportWriters",
    "Cognos Viewer = ReportWriters",
    "Cognos Viewer:Run With Options = ReportWriters,ReportingAdministrators",
    "Collaborate = ReportWriters",
    "Event Studio = ReportWriters",
    "Execute Indexed Search = ReportWriters",
    "Executive Dashboard = ReportWriters",
    "PowerPlay Studio=ReportWriters",
    "Query Studio = -ReportWriters",
    "Query Studio:Create = -ReportWriters",
    "Query Studio:Advanced = -ReportWriters",
    "Report Studio = ReportWriters",
    "Report Studio:Bursting = ReportWriters",
    "Report Studio:Create/Delete = ReportWriters",
    "Report Studio:HTML Items in Report = ReportWriters",
    "Report Studio:User Defined SQL = ReportWriters",
    "Scheduling = ReportWriters",
    "Scheduling:Schedule by day = ReportWriters",
    "Scheduling:Schedule by hour = ReportWriters",
    "Scheduling:Schedule by minute = ReportWriters",
    "Scheduling:Schedule by month = ReportWriters",
    "Scheduling:Schedule by trigger = ReportWriters",
    "Scheduling:Schedule by week = ReportWriters",
    "Scheduling:Schedule by year = ReportWriters",
    "Watch Rules = ReportWriters"
  };

  /**
   * Role(s) to remove the <i>Everyone</i> group from.
   */
  private final String[] RESTRICTED_ROLES = {"Adaptive Analytics Users", "Analysis Users", "Authors", "Consumers", "Controller Users", "Data Manager Authors",
    "Express Authors", "Metrics Authors", "Metrics Users", "Planning Contributor Users", "PowerPlay Users",
    "Query Users", "Readers", "Server Administrators", "Statistics Authors", "System Administrators"};

  /**
   *
   * @param connection
   * @param appender An appender to print messages to instead of the console
   * (optional)
   */
  public void setupRolePermissions(CRNConnect connection, Appendable appender) {
    // Each mapping is "capability path = role list". The path may hold one ':' to name a child
    // capability. Roles are comma-separated, and a leading '-' denies while a leading '+' or no
    // prefix grants. For example, "Cognos Viewer:Run With Options =
    // ReportWriters,ReportingAdministrators" grants the child capability "Run With Options" under
    // "Cognos Viewer" to both roles. "Query Studio = -ReportWriters" denies the top-level
    // capability to ReportWriters.
    try {

      for (String permissionMapping : PERMISSION_MAPPINGS) {
        // Only parts [0] and [1] are read. A mapping with no '=' throws
        // ArrayIndexOutOfBoundsException, which the outer catch handles, so every later mapping is
        // skipped. Trimming lets "PowerPlay Studio=ReportWriters", written without spaces, parse
        // like the other entries.
        String[] permissionsAndRoles = permissionMapping.split("=");
        String capabilityPath = permissionsAndRoles[0].trim();
        String rolesListAsStr = permissionsAndRoles[1].trim();

        // "Report Studio:Bursting" becomes ["Report Studio", "Bursting"]. A path with no ':' gives
        // a single element.
        String[] pathListOfObject = capabilityPath.split(":");

        String[] roleList = rolesListAsStr.split(",");
        for (String roleNameStr : roleList) {

          roleNameStr = roleNameStr.trim();
          AccessEnum accessEnum = AccessEnum.grant;

          if (roleNameStr.startsWith("+")) {
            accessEnum = AccessEnum.grant;
            roleNameStr = roleNameStr.substring(1).trim();
          } else if (roleNameStr.startsWith("-")) {
            accessEnum = AccessEnum.deny;
            roleNameStr = roleNameStr.substring(1).trim();
          } else {
            accessEnum = AccessEnum.grant;
          }

          // The lookup uses the instance cache, so the same role named in many mappings is queried
          // in the content store only until it is first found.
          BaseClass melnenixRole = getMelnenixRole(connection, roleNameStr);

          // A missing role is reported and skipped. The loop goes on with the next role and
          // mapping, so other capabilities are still set.
          if (melnenixRole == null) {
            if (appender != null) {
              appender.append("Expected role \"" + roleNameStr + "\" not found in the Melnenix namespace.\n");
            } else {
              System.out.println("Expected role \"" + roleNameStr + "\" not found in the Melnenix namespace.\n");
            }
          } else {
            // The per-role try keeps one failed remote call from aborting the rest of the table
            // when an appender is given. Without an appender the process exits at the first
            // failure.
            try {
              boolean exists;
              // Exactly two segments select the parent/child overload. Any other count passes only
              // the first segment as a top-level capability.
              if (pathListOfObject.length == 2) {
                exists = _capabilities.setGlobalCapabilityForObjects(connection, pathListOfObject[0].trim(), pathListOfObject[1].trim(),
                        accessEnum, melnenixRole);
              } else {
                exists = _capabilities.setGlobalCapabilityForObjects(connection, pathListOfObject[0].trim(), accessEnum, melnenixRole);
              }

              // When the setter reports that the capability was not found, nothing is printed and
              // no error is raised.
              if (exists) {
                if (appender != null) {
                  appender.append((accessEnum == AccessEnum.grant ? "Granted" : "Denied") + " permissions to \"" + capabilityPath + "\" for role \"" + roleNameStr + "\".\n");
                } else {
                  System.out.println((accessEnum == AccessEnum.grant ? "Granted" : "Denied") + " permissions to \"" + capabilityPath + "\" for role \"" + roleNameStr + "\".\n");
                }
              }

            } catch (RemoteException rex) {
              if (appender != null) {
                appender.append("Failed to setup permissions for capability " + capabilityPath + " and role " + roleNameStr + "\n");
                Messages.reportError(appender, rex, connection);
              } else {
                System.out.println("Failed to setup permissions for capability " + capabilityPath + " and role " + roleNameStr + "\n");
                System.exit(-1);
              }
            }
          }
        }
      }
      // Reached only if no exception escaped the loop, so this message means every mapping was
      // attempted.
      if (appender != null) {
        appender.append("Global capabilities update complete.\n");
      } else {
        System.out.println("Global capabilities update complete.");
      }
    } catch (Exception e) {
      // Anything other than a RemoteException from the setter, such as a malformed mapping or an
      // IOException from the appender, stops all remaining mappings.
      if (appender != null) {
        Messages.reportError(appender, e, connection);
      } else {
        System.out.println("Exception in setupRolePermissions method " + e.getMessage());
        System.exit(-1);
      }
    }
  }

  /**
   * Gives ReportWriters read, write, execute and traverse on the content-store root by adding one
   * policy to "/content" through updatePolicies.
   */
  public void setupContentPermissions(CRNConnect connection, Appendable appender) {
    try {
      BaseClass reportWritersRole = getMelnenixRole(connection, REPORT_WRITERS_ROLE);

      BaseClass securedObject = _capabilities.getSecuredObject(connection, "/content");

      // setPolicy, which is part of allPermissions, is not among these four grants.
      Policy p = createPolicy(reportWritersRole,
              new Permission(AccessEnum.grant, PERM_READ),
              new Permission(AccessEnum.grant, PERM_WRITE),
              new Permission(AccessEnum.grant, PERM_EXECUTE),
              new Permission(AccessEnum.grant, PERM_TRAVERSE)
      );
      // The update's boolean result is not checked here, so the completion message prints whether
      // or not the object was found.
      _capabilities.updatePolicies(connection, securedObject, p);

      if (appender != null) {
        appender.append("Content store permissions update complete.\n");
      } else {
        System.out.println("Content store permissions update complete.");
      }
    } catch (Exception e) {
      if (appender != null) {
        Messages.reportError(appender, e, connection);
      } else {
        System.out.println("Exception in setupContentPermissions method " + e.getMessage());
        System.exit(-1);
      }
    }
  }

  /**
   * Pairs a role, group or account with the permissions in a new Policy. The varargs parameter
   * accepts separate Permission objects or a ready-made array, as setupCapabilities passes.
   */
  protected Policy createPolicy(BaseClass securityObject, Permission... permissions) {
    return new Policy(permissions, securityObject);
  }

  /**
   * Grants both roles execute and traverse on the "Report Studio Profiles" UI profile folder, and
   * then on its "Professional" and "Express" profiles. Each path is derived from the previous one,
   * so the three updates must run in this order.
   */
  public void setupCapabilities(CRNConnect connection, Appendable appender) {
    try {

      // One array instance backs the policies for both roles in every update below.
      Permission grantExecuteTraverse[] = {
        new Permission(AccessEnum.grant, PERM_EXECUTE),
        new Permission(AccessEnum.grant, PERM_TRAVERSE)
      };

      Permission denyExecuteTraverse[] = {
        new Permission(AccessEnum.deny, PERM_EXECUTE),
        new Permission(AccessEnum.deny, PERM_TRAVERSE)
      };

      // Both lookups go through the cache. If a role is missing, its null is passed into
      // createPolicy unchanged.
      BaseClass adminRole = getMelnenixRole(connection, REPORTING_ADMINISTRATORS_ROLE);
      BaseClass reportWritersRole = getMelnenixRole(connection, REPORT_WRITERS_ROLE);

      // Search path that addresses each folder by its name attribute, stepping from the
      // configuration root into the folder of UI profiles.
      String objectPath = "/configuration/uiProfileFolder[@name='User Interface Profiles']"
              + "/uiProfileFolder[@name='Report Studio Profiles']";

      BaseClass securedObject = _capabilities.getSecuredObject(connection, objectPath);

      // A single call adds the policies for both roles. A false result suppresses the two
      // "Granted" messages, and processing still continues to the next profile.
      boolean exists = _capabilities.updatePolicies(connection, securedObject,
              createPolicy(adminRole, grantExecuteTraverse),
              createPolicy(reportWritersRole, grantExecuteTraverse));

      if (exists) {
        if (appender != null) {
          appender.append("Granted \"Report Studio Profiles\" to \"").append(REPORTING_ADMINISTRATORS_ROLE).append("\".\n");
          appender.append("Granted \"Report Studio Profiles\" to \"").append(REPORT_WRITERS_ROLE).append("\".\n");
        } else {
          System.out.println("Granted \"Report Studio Profiles\" to \"" + REPORTING_ADMINISTRATORS_ROLE + "\".");
          System.out.println("Granted \"Report Studio Profiles\" to \"" + REPORT_WRITERS_ROLE + "\".");
        }
      }

      // The path now ends in "/uiProfileFolder[@name='Report Studio
      // Profiles']/uiProfile[@name='Professional']".
      objectPath = objectPath + "/uiProfile[@name='Professional']";

      securedObject = _capabilities.getSecuredObject(connection, objectPath);
      exists = _capabilities.updatePolicies(connection, securedObject,
              createPolicy(adminRole, grantExecuteTraverse),
              createPolicy(reportWritersRole, grantExecuteTraverse)
      );

      if (exists) {
        if (appender != null) {
          appender.append("Granted user interface profile \"Professional\" for \"Report Studio\" to \"").append(REPORTING_ADMINISTRATORS_ROLE).append("\".\n");
          appender.append("Granted user interface profile \"Professional\" for \"Report Studio\" to \"").append(REPORT_WRITERS_ROLE).append("\".\n");
        } else {
          System.out.println("Granted user interface profile \"Professional\" for \"Report Studio\" to \"" + REPORTING_ADMINISTRATORS_ROLE + "\".");
          System.out.println("Granted user interface profile \"Professional\" for \"Report Studio\" to \"" + REPORT_WRITERS_ROLE + "\".");
        }
      }

      // lastIndexOf('/') finds the slash before "uiProfile[@name='Professional']", because none of
      // the names used contain a slash. Cutting there yields the folder path again, and appending
      // gives ".../uiProfile[@name='Express']", a sibling of Professional.
      objectPath = objectPath.substring(0, objectPath.lastIndexOf('/')) + "/uiProfile[@name='Express']";

      securedObject = _capabilities.getSecuredObject(connection, objectPath);

      exists = _capabilities.updatePolicies(connection, securedObject,
              createPolicy(adminRole, grantExecuteTraverse),
              createPolicy(reportWritersRole, grantExecuteTraverse)
      );
      if (exists) {
        if (appender != null) {
          appender.append("Granted user interface profile \"Express\" for \"Report Studio\" to \"").append(REPORTING_ADMINISTRATORS_ROLE).append("\".\n");
          appender.append("Granted user interface profile \"Express\" for \"Report Studio\" to \"").append(REPORT_WRITERS_ROLE).append("\".\n");
        } else {
          System.out.println("Granted user interface profile \"Express\" for \"Report Studio\" to \"" + REPORTING_ADMINISTRATORS_ROLE + "\".");
          System.out.println("Granted user interface profile \"Express\" for \"Report Studio\" to \"" + REPORT_WRITERS_ROLE + "\".");
        }
      }

      if (appender != null) {
        appender.append("UI profiles update complete.\n");
      } else {
        System.out.println("UI profiles update complete.");
      }

    } catch (Exception e) {
      if (appender != null) {
        Messages.reportError(appender, e, connection);
      } else {
        System.out.println("Exception in setupCapabilities method " + e.getMessage());
        System.exit(-1);
      }
    }
  }

  /**
   * Adds the logged-on account and the Melnenix ReportingAdministrators role to the built-in
   * System Administrators role. The logon account comes from the connection, so logon must happen
   * first.
   */
  public void setupSystemAdministrators(CRNConnect connection, Appendable appender) {
    try {
      Account logonAccount = Logon.getLogonAccount(connection);

      // Only a positive count from addToRole is reported. Zero or less prints nothing and is not
      // treated as an error.
      if (_groupsAndRoles.addToRole(connection, "CAMID(\"::System Administrators\")", logonAccount) > 0) {
        if (appender != null) {
          appender.append("Made user " + logonAccount.getUserName().getValue() + " a System Administrator.\n");
        } else {
          System.out.println("Made user " + logonAccount.getUserName().getValue() + " a System Administrator.");
        }
      }

      // This query goes straight to the content store and neither reads nor fills
      // securityObjectCache.
      BaseClass[] roleSearchResults = _csHandler.queryObjectInCS(connection, "CAMID(\"Melnenix:r:" + REPORTING_ADMINISTRATORS_ROLE + "\")");

      // A null or empty result is reported without failing. Otherwise only the first match is
      // added.
      if (roleSearchResults != null && roleSearchResults.length > 0) {
        if (_groupsAndRoles.addToRole(connection, "CAMID(\"::System Administrators\")", roleSearchResults[0]) > 0) {
          if (appender != null) {
            appender.append("Added role \"Melnenix Reporting Administrators\" to \"System Administrators\".\n");
          } else {
            System.out.println("Added role \"Melnenix Reporting Administrators\" to \"System Administrators\"");
          }
        }
      } else {
        if (appender != null) {
          appender.append("Unable to locate role \"Melnenix Reporting Administrator\".\n");
        } else {
          System.out.println("Unable to locate role \"Melnenix Reporting Administrator\".");
        }
      }

      // Printed whenever no exception occurs, even if the role was not found.
      if (appender != null) {
        appender.append("System Administrators role configuration complete.\n");
      } else {
        System.out.println("System Administrators role configuration complete.");
      }

    } catch (Exception e) {
      if (appender != null) {
        Messages.reportError(appender, e, connection);
      } else {
        System.out.println("Exception in setupSystemAdministrators method " + e.getMessage());
        System.exit(-1);
      }
    }
  }

  /**
   * Keyed by the full CAMID search path. Only found objects are stored, so a path that returned
   * nothing is queried again on every call. Entries stay for the lifetime of the instance and are
   * never refreshed.
   */
  private Map<String, BaseClass> securityObjectCache = new HashMap<String, BaseClass>();

  /**
   * Lookup a role in the "Melnenix" Authentication namnespace. The role is case
   * sensitive.
   *
   * @param connection
   * @param roleName Name of the role to find.
   * @return Return the found role, or null if it doesn't find it.
   * @throws RemoteException
   */
  protected BaseClass getMelnenixRole(CRNConnect connection, String roleName) throws RemoteException {
    // For example, roleName "ReportWriters" gives CAMID("Melnenix:r:ReportWriters"). The name is
    // inserted as is, without escaping.
    String securityObjectSearchPath = "CAMID(\"Melnenix:r:" + roleName + "\")";
    return getSecurityObject(connection, securityObjectSearchPath);
  }

  /**
   * Lookup a group in the "Melnenix" Authentication namnespace. The group is
   * case sensitive.
   *
   * @param connection
   * @param groupName Name of the group to find.
   * @return Return the found group, or null if it doesn't find it.
   * @throws RemoteException
   */
  protected BaseClass getMelnenixGroup(CRNConnect connection, String groupName) throws RemoteException {
    // Same as the role lookup, but with the "g" marker, so "Authors" gives
    // CAMID("Melnenix:g:Authors").
    String securityObjectSearchPath = "CAMID(\"Melnenix:g:" + groupName + "\")";
    return getSecurityObject(connection, securityObjectSearchPath);
  }

  /**
   * Returns the cached object if the path has been found before. Otherwise it takes the first
   * result of a content-store query and caches only a non-empty result.
   */
  protected BaseClass getSecurityObject(CRNConnect connection, String securityObjectSearchPath) throws RemoteException {
    if (securityObjectCache.containsKey(securityObjectSearchPath)) {
      return securityObjectCache.get(securityObjectSearchPath);
    } else {

      BaseClass[] searchResults = _csHandler.queryObjectInCS(connection, securityObjectSearchPath);

      // Null is returned and nothing is cached, so a role created later in the same run can still
      // be found.
      if (searchResults == null || searchResults.length == 0) {
        return null;
      } else {
        securityObjectCache.put(securityObjectSearchPath, searchResults[0]);
        return searchResults[0];
      }
    }
  }

  /**
   * Replaces every permission on the policy with grants of the five names in allPermissions, in
   * the order read, write, execute, traverse, setPolicy. Any earlier deny on that policy is
   * dropped.
   */
  protected void setPermissions(Policy pol) {
    List<Permission> newPermissions = new ArrayList<Permission>(allPermissions.size());
    for (String permission : allPermissions) {
      newPermissions.add(new Permission(AccessEnum.grant, permission));
    }
    pol.setPermissions(newPermissions.toArray(new Permission[newPermissions.size()]));
  }

  /**
   * Removes the Everyone group from each role in RESTRICTED_ROLES, reporting only the removals
   * that changed something.
   */
  public void applyRestrictions(CRNConnect connection, Appendable appender) {

    try {

      // The Everyone group sits in the built-in namespace, whose CAMID has an empty namespace part
      // before "::".
      BaseClass everyoneGroup = getSecurityObject(connection, "CAMID(\"::Everyone\")");
      if (everyoneGroup == null) {
        if (appender != null) {
          appender.append("Failed to lookup \"Everyone\" group.\n");
        } else {

          System.out.println("Failed to lookup \"Everyone\" group");
        }
        // Ends without exiting the process, even with no appender, so callers continue with their
        // next step.
        return;
      }
      for (String roleName : RESTRICTED_ROLES) {
        // For example, "Readers" gives CAMID(":Readers"), which addresses a role in the built-in
        // namespace.
        String rolePath = "CAMID(\":" + roleName + "\")";
        // A count of zero or less is silent, and the loop continues with the next role.
        if (_groupsAndRoles.removeFromRole(connection, rolePath, everyoneGroup) > 0) {
          if (appender != null) {
            appender.append("Removed group \"Everyone\" from role \"" + roleName + "\".\n");
          } else {
            System.out.println("Removed group \"Everyone\" from role \"" + roleName + "\".");
          }
        }
      }
      if (appender != null) {
        appender.append("Completed all role restrictions.\n");
      } else {
        System.out.println("Completed all role restrictions.");
      }
    } catch (Exception e) {
      if (appender != null) {
        Messages.reportError(appender, e, connection);
      } else {
        System.out.println("Exception in applyRestrictions method " + e.getMessage());
        System.exit(-1);
      }
    }

  }
}
