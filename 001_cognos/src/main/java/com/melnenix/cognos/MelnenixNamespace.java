/*
 * Connects Cognos to the namespace's database. init picks the namespace definition whose id
 * matches the configured one and opens a pooled data source, and logon and search then read
 * through the UserDAO built on it, so init must succeed before either is called. logon checks the
 * password and the active flag and returns a visa carrying the account with its groups and roles.
 * search resolves the query's object ID to the namespace itself or a database object, lists that
 * object, its folders or its children, and keeps those that satisfy the step's predicate.
 */
package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchStep;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.QueryResult;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.melnenix.cognos.config.NamespaceDefinition;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBException;

import org.apache.commons.dbcp2.BasicDataSource;
import org.xml.sax.SAXException;

/**
 * The Melnenix namespace: the authentication provider that Cognos configures and starts. Users, groups and roles
 * are read from the database that <code>configuration/MelnenixNamespace.properties</code> names.
 */
public class MelnenixNamespace extends Namespace implements INamespaceAuthenticationProvider2 {

	/**
	 * Set only at the end of a successful init; null until then.
	 */
	private UserDAO _userDAO;

	private final PasswordValidator _passwordValidator = new HMacSHA1PasswordValidator();

	@Override
	public void init(INamespaceConfiguration theNamespaceConfiguration) throws UnrecoverableException {
		super.init(theNamespaceConfiguration);
		String id = theNamespaceConfiguration.getID();
		try {
			Properties properties = getConfigProperties(id, theNamespaceConfiguration);
			loadNamespaceDefinitions();
			// Every definition is checked; if two share the id, the last one wins.
			for (NamespaceDefinition namespaceDefinition : _namespaceDefinitions.getNamespace()) {
				if (id.equals(namespaceDefinition.getId())) {
					_namespaceDefinition = namespaceDefinition;
				}
			}
			// An id that matches no definition fails init before any database is touched.
			if (_namespaceDefinition == null) {
				throw new MelnenixNamespaceException("No namespace definition with id " + id);
			}
			// The driver, URL, user name and password come from the database.* keys of the
			// properties read for this namespace id.
			BasicDataSource dataSource = new BasicDataSource();
			dataSource.setDriverClassName(properties.getProperty("database.driver"));
			dataSource.setUrl(properties.getProperty("database.url"));
			dataSource.setUsername(properties.getProperty("database.username"));
			dataSource.setPassword(properties.getProperty("database.password"));
			// Open a first connection, so that a missing database fails the start.
			Connection connection = dataSource.getConnection();
			connection.close();
			_userDAO = new UserDAO(dataSource, _namespaceDefinition);
		} catch (IOException e) {
			throw new MelnenixNamespaceException("Error reading the configuration of namespace " + id, e);
		} catch (JAXBException e) {
			throw new MelnenixNamespaceException("Error reading the namespace definitions", e);
		} catch (SAXException e) {
			throw new MelnenixNamespaceException("Error reading the namespace definitions", e);
		} catch (SQLException e) {
			throw new MelnenixNamespaceException("Error opening the database of namespace " + id, e);
		}
	}

	public IVisa logon(IBiBusHeader2 theAuthRequest) throws UserRecoverableException, UnrecoverableException {
		String[] userNames = theAuthRequest.getCredentialValue("username");
		String[] passwords = theAuthRequest.getCredentialValue("password");
		// Either credential missing sends the user back to the logon prompt as a recoverable
		// error; only the first value of each is used below.
		if (userNames == null || passwords == null) {
			throw new UserRecoverableException("Please type your credentials for authentication.");
		}
		try {
			Account account = _userDAO.getAuthenticatedAccount(userNames[0], passwords[0]);
			// An unknown user name and a wrong password give the same message.
			if (account == null || !_passwordValidator.validatePassword(account, passwords[0])) {
				throw new UserRecoverableException("Invalid user name or password.");
			}
			// Inactivity is checked only after the password matches, so only someone who typed the
			// right password sees this message.
			if (!account.isActive()) {
				throw new UserRecoverableException("The account " + userNames[0] + " is inactive.");
			}
			// Groups and roles are read once here and copied into arrays held by the visa.
			return new MelnenixVisa(account, _userDAO.getAccountGroups(account), _userDAO.getAccountRoles(account));
		} catch (SQLException e) {
			throw new MelnenixNamespaceException("Error in data store", e);
		}
	}

	public void logoff(IVisa theVisa, IBiBusHeader2 theAuthRequest) {
		// Clears the visa's account, groups and roles; the request header is not used.
		theVisa.destroy();
	}

	public QueryResult search(IVisa theVisa, IQuery theQuery) throws UnrecoverableException {
		MelnenixVisa visa = (MelnenixVisa) theVisa;
		String objectID = theQuery.getSearchExpression().getObjectID();
		// Only the first search step is read.
		ISearchStep step = theQuery.getSearchExpression().getSteps()[0];
		// An empty or missing object ID means the namespace root itself; any other, such as "g:3",
		// is looked up through the UserDAO.
		UiClass object = (objectID == null || objectID.length() == 0) ? this : _userDAO.getDatabaseObject(visa, objectID);

		List<? extends UiClass> found = Collections.emptyList();
		// The Self axis returns the object itself; otherwise the root lists its folders, a
		// container searches its children with the query, and any other or unresolved object
		// yields nothing.
		if (object != null && step.getAxis() == ISearchStep.SearchAxis.Self) {
			found = Collections.singletonList(object);
		} else if (object == this) {
			found = _userDAO.getFolders();
		} else if (object instanceof ISearchableContainer) {
			found = ((ISearchableContainer<? extends UiClass>) object).searchChildren(visa, theQuery, _userDAO);
		}

		QueryResult result = new QueryResult();
		ISearchFilter predicate = step.getPredicate();
		for (UiClass uiClass : found) {
			// Without a predicate every found object is kept; with one, for example startsWith on
			// defaultName with value "Ad", a group named "Admins" is kept and "Users" is dropped.
			if (predicate == null || uiClass.matchesFilter(predicate)) {
				result.addObject(uiClass);
			}
		}
		return result;
	}
}
