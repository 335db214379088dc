package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.BaseClassArrayProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.Role;
import com.cognos.developer.schemas.bibus._3.StringProp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds members to, or removes members from, a role by rewriting its members property.
 */
public class GroupsAndRoles 
{
	/**
	 * Used to add one or more member objects to an existing role
	 * @param connection The connection to Cognos
	 * @param pathOfRole
	 * @param membersToAdd
	 * @return the number of members added
	 * @throws RemoteException if Cognos fails
	 */
	public int addToRole (CRNConnect connection, String pathOfRole, BaseClass ... membersToAdd)
	throws RemoteException
	{
		// ask Cognos for the role object
		PropEnum[] props = new PropEnum[]{	PropEnum.defaultName,
											PropEnum.searchPath, 
											PropEnum.members};
		// This assumes the query returns at least one object and that the first one is a Role.
		Role role = (Role) csHandler.queryObjectInCS(connection, pathOfRole, props)[0];
		BaseClass[] existingMembers = role.getMembers().getValue();
		// For a role with no members, membersToAdd is stored as given without de-duplication. The
		// count returned includes any duplicates.
		if (existingMembers == null || existingMembers.length == 0) {
			role.setMembers(new BaseClassArrayProp());
			role.getMembers().setValue(membersToAdd);
			csHandler.updateObjectInCS(connection, new BaseClass[]{role});
			return membersToAdd.length;
		} else {
			List<BaseClass> newMemberList = 
				new ArrayList<BaseClass>(existingMembers.length + membersToAdd.length);
			// add the existing members to our new list
			newMemberList.addAll(Arrays.asList(existingMembers));
			// for each of the new members to add, if it already exist in the new list
			// then DO NOT add it, merely continue
			nextMember:
			for (int i = 0; i < membersToAdd.length; i++)
			{
				// newMemberList grows inside the outer loop, so duplicates within membersToAdd are
				// added only once. The check compares StringProp objects, not their string values.
				for (BaseClass existingMember : newMemberList)
				{
					StringProp searchPath = existingMember.getSearchPath();
					if (membersToAdd[i].getSearchPath().equals(searchPath)) {
						// if the for loop goes to completion, then we know we
						// need to add this new Member. otherwise dont. 
						continue nextMember;
					}
				}
				// if not found then this is a new member so add it.
				newMemberList.add(membersToAdd[i]);
			}
			// check if the number of members to add changed, if so then set, update, and return 
			// amount added. otherwise merely return 0.
			if (newMemberList.size() > existingMembers.length)
			{
				// apply the new members list property
				role.setMembers(new BaseClassArrayProp());
				role.getMembers().setValue(newMemberList.toArray(new BaseClass[newMemberList.size()]));
				csHandler.updateObjectInCS(connection, new BaseClass[]{role});
				// For example, 3 existing members and a list of 5 afterwards returns 2.
				return newMemberList.size() - existingMembers.length;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Remove one or more members from the specified role.
	 * @param connection
	 * @param pathOfRole
	 * @param membersToRemove
	 * @return the number of members removed
	 */
	public int removeFromRole (CRNConnect connection, String pathOfRole, BaseClass ... membersToRemove)
	throws RemoteException
	{
		// Get the Role
		PropEnum[] props = new PropEnum[]{	PropEnum.defaultName,
				PropEnum.searchPath, 
				PropEnum.members};
		// If the role is not found, the method returns 0 and updates nothing.
		BaseClass[] objects = csHandler.queryObjectInCS(connection, pathOfRole, props);
		if (objects != null && objects.length >= 1)
		{
			Role role = (Role) objects[0];
			// remove the member from the Role
			// get the list of existing members in the cs
			BaseClass[] existingMembers = role.getMembers().getValue();
			// This lets the size comparison below treat a role without members as having 0
			// members.
			if (existingMembers == null) existingMembers = new BaseClass[0];
			List<BaseClass> newMembers = new ArrayList<BaseClass>();
			// loop over the existing members and check if they match the members to remove.
			// if not, then add them to the newMember list. otherwise go to next
			// member in the cs 
			nextExisting:
			for (int i = 0; existingMembers!= null && i < existingMembers.length; i++)
			{
				// get the current memeber in CS
				BaseClass existingMember = existingMembers[i];
				// Members that are null or have no search path are always kept.
				if (existingMember != null && existingMember.getSearchPath() != null)
				{
					// get a cs member's searcj path
					String csMemberPath = existingMember.getSearchPath().getValue();
					// loop over the members we want to remove and check if it matches on e of the 
					// the cs members. if not continue, otherwise move to the next cs member
					for (BaseClass memberToRemove : membersToRemove)
					{
						// get a search path of a member to remove
						String memberToRemoveSearchPath = memberToRemove.getSearchPath().getValue();
						// check if this member to remove matches the cs member
						if (csMemberPath.equals(memberToRemoveSearchPath)) {
							// if this member was found, its a match, so donot add it to our update list, but move to the next
							// cs member
							continue nextExisting;
						}
					}
				}
				// if we got this far then we can assume this cs member is not to be removed
				// and we add it to a new member list
				newMembers.add(existingMember);
			}
			int result = 0;
			// should the number of members be different now that
			// we processed the cs members list and are hopefully not
			// removing those that are to be removed, them procedure to 
			// update cognos
			if (newMembers.size() != existingMembers.length)
			{
				// remove the membes from the memeber array
				// apply the new members list prop to update in cognos
				role.setMembers(new BaseClassArrayProp());
				role.getMembers().setValue(newMembers.toArray(new BaseClass[newMembers.size()]));
				// The whole query result is sent, and the role at index 0 is the object that was
				// modified.
				csHandler.updateObjectInCS(connection, objects);
				// For example, 4 members before and 3 kept returns 1.
				result = existingMembers.length - newMembers.size();
			}
			return result;
		} else {
			return 0;
		}
	}
	
	/**
	 * a CSHandlers instance which provides servicesns to query for object and update them.
	 */
	protected CSHandlers csHandler = new CSHandlers();
}
