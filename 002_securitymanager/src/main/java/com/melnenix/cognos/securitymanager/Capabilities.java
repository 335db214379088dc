package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.AccessEnum;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.Permission;
import com.cognos.developer.schemas.bibus._3.Policy;
import com.cognos.developer.schemas.bibus._3.PolicyArrayProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grants or denies the "execute" and "traverse" permissions on capability objects (secured
 * functions and secured features) for users, groups or roles.
 */
public class Capabilities 
{
	/**
	 * Sets the execute and traverse capability of the securedFunction securedFunctionName for the given security objects.
	 * @param connection the connection to Cognos
	 * @param securedFunctionName default name of the securedFunction to update
	 * @param access the access update to make
	 * @param securityObject the BaseClass object to set the capability for
	 * @return whether the permissions were updated or not.
	 * @throws RemoteException
	 */
	protected boolean setGlobalCapabilityForObjects (CRNConnect connection, String 	securedFunctionName, 
													AccessEnum access, BaseClass ... securityObject) 
	throws RemoteException
	{
		// The name goes into the path as is, between single quotes.
		BaseClass securedFunction = getSecuredObject (connection, getSecuredFunctionPath(securedFunctionName));
		return grantOrDenyCapability (connection, securedFunction, access, securityObject);
	}
	
	/**
	 * Sets the execute and traverse capability of the securedFeature securedFeatureName, belonging to the
	 * securedFunction securedFunctionName, for the given security objects.
	 * @param connection the connection to Cognos
	 * @param securedFunctionName default name of the securedFunction that contains the secured feature to update
	 * @param securedFeatureName default name of the securedFeature to update
	 * @param access the access update to make
	 * @param securityObject the BaseClass object to set the capability for
	 * @return whether the permissions were updated or not.
	 * @throws RemoteException
	 */
	protected boolean setGlobalCapabilityForObjects (CRNConnect connection, 	String securedFunctionName, String securedFeatureName, 
													AccessEnum access, BaseClass ... securityObject) 
	throws RemoteException
	{
		BaseClass securedFunction = getSecuredObject (connection, getSecuredFeaturePath(securedFunctionName, securedFeatureName));
		return grantOrDenyCapability (connection, securedFunction, access, securityObject);
	}
	
	/**
	 * Returns the Cognos path to the SecuredFunction securedFunctionName.
	 * <p>Cognos is searching capabilities using xpath style paths.
	 * For example, the dispatchers securedFunction path is: <pre> /capability/securedFunction[@name='Dispatcher'] </pre>.
	 * @return the SecuredFunction's path
	 */
	public String getSecuredFunctionPath (String securedFunctionName)
	{
		// For "Dispatcher" this builds /capability/securedFunction[@name='Dispatcher'].
		StringBuilder builder = new StringBuilder("/capability");
		builder.append("/securedFunction[@name='").append(securedFunctionName).append("']");
		return builder.toString();
	}
	
	/**
	 * Returns the Cognos path to the SecuredFeature securedFeatureName that is in the SecuredFunction securedFunctionName.
	 * <p>The path has the form: <pre> /capability/securedFunction[@name='function']/securedFeature[@name='feature'] </pre>.
	 * @return the SecuredFeatures's path
	 */
	public String getSecuredFeaturePath (String securedFunctionName, String securedFeatureName)
	{
		StringBuilder builder = new StringBuilder("/capability");
		builder.append("/securedFunction[@name='").append(securedFunctionName).append("']");
		builder.append("/securedFeature[@name='").append(securedFeatureName).append("']");
		return builder.toString();
	}
	
	/**
	 * Grants or denies the execute and traverse permissions on a securedFeature or securedFunction for the given security objects.
	 * @param connection the connection to Cognos
	 * @param securedFeatureOrFunction a securedFeature or securedFunction
	 * @param access the access update to make
	 * @param securityObject the BaseClass object to set the capability for
	 * @return whether the permissions were updated or not.
	 * @throws RemoteException
	 */
	public boolean grantOrDenyCapability (CRNConnect connection, BaseClass securedFeatureOrFunction, 
										AccessEnum access, BaseClass ... securityObject) 
	throws RemoteException
	{
		// build the permissions to set
		Permission[] newPermissions = { new Permission(access,"execute"), new Permission(access,"traverse")};
		// build the new policies to set
		Policy[] newPolicies = new Policy[securityObject.length];
		// One policy per security object, and all of them share the same two Permission instances.
		// With no security objects the array is empty, so updatePolicies changes nothing and
		// returns false.
		for (int i = 0; i < newPolicies.length; i++) {
			newPolicies[i] = new Policy(newPermissions, securityObject[i]);
		}
		// now lets try to update Cognos 
		return updatePolicies(connection,securedFeatureOrFunction, newPolicies);
	}
	
	/**
	 * Queries and returns the {@link BaseClass} object belonging to the Cognos <tt>searchPath</tt>.
	 * @param connection the connection to Cognos
	 * @param searchPath the searchPath to the BaseClass object
	 * @return the first BaseClass object found at the search path
	 * @throws RemoteException if no object is found
	 */
	public BaseClass getSecuredObject (CRNConnect connection, String searchPath)
	throws RemoteException
	{
		// The policies property must be requested here, because updatePolicies reads the returned
		// object's current policies.
		BaseClass[] securedObjects = 
		connection.getCMService().query(new SearchPathMultipleObject(searchPath),
										new PropEnum[]{ PropEnum.searchPath, PropEnum.policies, PropEnum.defaultName },
										new Sort[0], new QueryOptions());
		// A missing object is reported as a RemoteException, so by type it looks the same as a
		// service failure.
		if (securedObjects == null || securedObjects.length == 0) {
			throw new RemoteException("Unknown object "+searchPath);
		}
		// Only the first match is used.
		return securedObjects[0];
	}
	
	/**
	 * In place updates member objects' policies.
	 * @param connection the connection to Cognos
	 * @param targetObject the object whose poicies are being updated
	 * @param policiesToUpdate A set of policies which contains the permission updates
	 * @return whether the policies had to be updated in Cognos
	 * @throws RemoteException
	 */
	public boolean updatePolicies (CRNConnect connection, BaseClass targetObject, Policy ... policiesToUpdate)
	throws RemoteException
	{
		boolean needsUpdate = false;
		// get the set of policies from Cognos.
		// we gonna have to compare whats in cognos vs. whats in our policies objects set
		Policy[] existingPolicies = targetObject.getPolicies().getValue();
		List<Policy> newPolicies = new ArrayList<Policy>();
		// The list holds the same Policy instances as existingPolicies, so permission edits made
		// in place by overridePolicyPermissions also show up in newPolicies.
		newPolicies.addAll(Arrays.asList(existingPolicies));
		for (Policy policyUpdate : policiesToUpdate)
		{
			// get the path of the policyUpdate so we can look for Cognos to see if it existsInCognos.
			String policyUpdateObjectPath = policyUpdate.getSecurityObject().getSearchPath().getValue();
			// does this object already have a policy
			boolean matchFound = false;
			// There is no break, so every existing policy whose security object has this path is
			// updated.
			for (int i = 0; i < existingPolicies.length; i++)
			{
				Policy existingPolicy = existingPolicies[i];
				// check if this policy exists
				String existingPolicyObjectPath = existingPolicy.getSecurityObject().getSearchPath().getValue();
				// Policies are matched by the security object's search path string, not by object
				// identity.
				if (existingPolicyObjectPath.equals(policyUpdateObjectPath))
				{
					matchFound = true;
					// policy exists, override existing permissions for this policy
					if (overridePolicyPermissions(existingPolicy, policyUpdate.getPermissions()))
					{
						needsUpdate = true;
					}
				}
			}
			// if the update was not found, then lets add this policy to our list of policies
			if (!matchFound) { 
				newPolicies.add(policyUpdate);
				needsUpdate = true;
			}
		}
		// Creates a PolicyArrayProp Property to store our new values, and with the policy
		// update methods, we can provide a single method caller into Cognos to save the updates.
		if (needsUpdate) 
		{
			PolicyArrayProp policyPropForUpdate = new PolicyArrayProp ();
			policyPropForUpdate.setValue(newPolicies.toArray(new Policy[newPolicies.size()]));
			targetObject.setPolicies(policyPropForUpdate);
			// The whole policy list is written back in one update, and it replaces the stored
			// list.
			connection.getCMService().update(new BaseClass[]{targetObject}, new UpdateOptions());
		}
		// return whether an update was made
		return needsUpdate;
	}
	
	/**
	 * Overrides just the permissions of a policy.
	 * The existing policy is modified in place and does not use the <code>setPolicies()</code> setter.
	 * @param policy
	 * @param permissions
	 * @return whether the permissions of the policy changed
	 */
	private boolean overridePolicyPermissions(Policy policy, Permission[] permissions) 
	{
		// Permissions are matched by name. A matching permission gets its access changed in place,
		// and a missing one is appended. Permissions that are not named in the update are kept.
		boolean needsUpdate = false;
		Permission[] existingPermissions = policy.getPermissions();
		
		List<Permission> newPermissions = new ArrayList<Permission>();
		newPermissions.addAll(Arrays.asList(existingPermissions));
		for (Permission updatePermission : permissions)
		{
			boolean foundPermission = false;
			for (Permission existingPermission : existingPermissions)
			{
				if (existingPermission.getName().equals(updatePermission.getName()))
				{
					if (!existingPermission.getAccess().equals(updatePermission.getAccess())) {
						existingPermission.setAccess(updatePermission.getAccess());
						needsUpdate = true;
					}
					foundPermission = true;
					// Only the first existing permission with this name is compared and changed.
					break;
				}
			}
			if (!foundPermission) {
				newPermissions.add(updatePermission);
				needsUpdate = true;
			}
		}
        // This is always set, even when nothing changed. The same Permission instances are reused.
        policy.setPermissions(newPermissions.toArray(new Permission[newPermissions.size()]));
		return needsUpdate;
	}
	
	/**
	 * Denies the execute and traverse permissions of a capability for a 
	 * security object. If the object already has a policy on the 
	 * capability it is replaced, otherwise a new policy is added.
	 * @param connection
	 * @param capability the search path of the capability
	 * @param securityObject
	 * @throws RemoteException if the capability is not found
	 */
	public void denyCapability(CRNConnect connection, String capability, 
			   BaseClass securityObject) throws RemoteException {
	BaseClass[] results = new BaseClass[0];
	BaseClass securedFunction = null;
	Policy newPol = new Policy();
	Permission execPermission = new Permission();
	Permission travPermission = new Permission();
	execPermission.setName("execute");
	execPermission.setAccess(AccessEnum.deny);
	travPermission.setName("traverse");
	travPermission.setAccess(AccessEnum.deny);
	Permission[] polPermissions = {execPermission,travPermission};
	newPol.setPermissions(polPermissions);
	newPol.setSecurityObject(securityObject);
	results = 
	connection.getCMService().query(new SearchPathMultipleObject(capability),
									new PropEnum[]{ PropEnum.searchPath, PropEnum.policies, PropEnum.defaultName },
									new Sort[0], new QueryOptions());
	if (results == null || results.length == 0) {
		throw new RemoteException("Unknown capability "+capability);
	}
	
	securedFunction = results[0];

	// Each getPolicies() call below reads the same policies that were fetched by the query above.
	int numPolicies = securedFunction.getPolicies().getValue().length;

	Policy[] tmpPoliciesSame = new Policy[numPolicies];
	// Sized for one extra slot for newPol. It is used only when no policy matches, so the nulls
	// left at matched indices never reach Cognos.
	Policy[] tmpPoliciesPlus = new Policy[numPolicies+1];

	boolean matchFound = false;

	for (int i=0;i<numPolicies; i++) {
	  Policy pol = securedFunction.getPolicies().getValue()[i];
	  String polSecPath = pol.getSecurityObject().getSearchPath().getValue();
	  if(polSecPath.equals(securityObject.getSearchPath().getValue())){
	      // The matching policy is replaced completely, so any permissions other than execute and
	      // traverse are dropped. This differs from updatePolicies, which merges.
	      tmpPoliciesSame[i] = newPol;
	      matchFound = true;
	  }else{
	      tmpPoliciesSame[i] = pol;
	      tmpPoliciesPlus[i] = pol;
	  }
	}


	PolicyArrayProp policyPropForUpdate = new PolicyArrayProp ();
	if(matchFound){
	policyPropForUpdate.setValue(tmpPoliciesSame);
	}else{
	tmpPoliciesPlus[numPolicies] = newPol;
	policyPropForUpdate.setValue(tmpPoliciesPlus);
	}
	
	securedFunction.setPolicies(policyPropForUpdate);
	// The update is always sent, even when the existing policy already denied both permissions.
	connection.getCMService().update(new BaseClass[]{securedFunction}, new UpdateOptions());
	}
}
