/* Stand-in for the Content Manager of an IBM Cognos server, which can't be had here: an in-memory content store
 * seeded from contentstore.txt beside this class, answering the calls this project makes. */
package com.cognos.developer.schemas.bibus._3;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The objects by search path; a seed line is <code>class|searchPath|defaultName|extra</code>, extra being the
 * member paths of a role (separated by <code>;</code>), the user name and password of an account, or the
 * packages of an archive.
 */
class InMemoryContentManager implements ContentManagerService_PortType {
	private final Map<String, BaseClass> _objects = new LinkedHashMap<String, BaseClass>();

	private final Map<String, String> _passwords = new LinkedHashMap<String, String>();

	private final Map<String, String[]> _archives = new LinkedHashMap<String, String[]>();

	private String _loggedOn;

	InMemoryContentManager() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("contentstore.txt"), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					seed(line.split("\\|", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void seed(String[] fields) {
		String[] extra = fields[3].isEmpty() ? new String[0] : fields[3].split(";");
		BaseClass object;
		if ("archive".equals(fields[0])) {
			_archives.put(fields[2], extra);
			return;
		} else if ("account".equals(fields[0])) {
			Account account = new Account();
			account.setUserName(new StringProp(extra[0]));
			_passwords.put(key(fields[1]), extra[1]);
			object = account;
		} else if ("role".equals(fields[0])) {
			Role role = new Role();
			List<BaseClass> members = new ArrayList<BaseClass>();
			for (String member : extra) {
				members.add(reference(member));
			}
			role.getMembers().setValue(members.toArray(new BaseClass[members.size()]));
			object = role;
		} else {
			object = "namespace".equals(fields[0]) ? new Namespace() : new BaseClass();
		}
		object.setSearchPath(new StringProp(fields[1]));
		object.setDefaultName(new StringProp(fields[2]));
		_objects.put(key(fields[1]), object);
	}

	private static BaseClass reference(String searchPath) {
		BaseClass reference = new BaseClass();
		reference.setSearchPath(new StringProp(searchPath));
		return reference;
	}

	/** Cognos's own namespace answers to both <code>CAMID(":x")</code> and <code>CAMID("::x")</code>. */
	private static String key(String searchPath) {
		return searchPath.replace("CAMID(\"::", "CAMID(\":");
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(object);
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void requireLogon() throws RemoteException {
		if (_loggedOn == null) {
			throw new RemoteException("Not logged on.");
		}
	}

	public void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws RemoteException {
		try {
			Document credential = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
					new ByteArrayInputStream(credentials.getValue().getBytes(StandardCharsets.UTF_8)));
			String namespace = credential.getElementsByTagName("namespace").item(0).getTextContent();
			String userName = credential.getElementsByTagName("username").item(0).getTextContent();
			String password = credential.getElementsByTagName("password").item(0).getTextContent();
			for (Map.Entry<String, String> entry : _passwords.entrySet()) {
				Account account = (Account) _objects.get(entry.getKey());
				if (entry.getKey().startsWith("CAMID(\"" + namespace + ":") && account.getUserName().getValue().equals(userName)
						&& entry.getValue().equals(password)) {
					_loggedOn = entry.getKey();
					return;
				}
			}
		} catch (Exception e) {
			throw new RemoteException("Invalid credentials.", e);
		}
		throw new RemoteException("The provided credentials are invalid.");
	}

	/**
	 * Properties, sort and options are ignored, and apart from /directory/namespace only an exact
	 * search path or ~ is looked up, so at most one object comes back, with all its fields. A
	 * Cognos Content Manager can match many objects with one path and returns only the properties
	 * asked for.
	 */
	public BaseClass[] query(SearchPathMultipleObject searchPath, PropEnum[] properties, Sort[] sort, QueryOptions options)
			throws RemoteException {
		List<BaseClass> found = new ArrayList<BaseClass>();
		if ("/directory/namespace".equals(searchPath.getValue())) {
			for (BaseClass object : _objects.values()) {
				if (object instanceof Namespace) {
					found.add(object);
				}
			}
		} else {
			requireLogon();
			BaseClass object = _objects.get("~".equals(searchPath.getValue()) ? _loggedOn : key(searchPath.getValue()));
			if (object != null) {
				found.add(object);
			}
		}
		return copy(found.toArray(new BaseClass[found.size()]));
	}

	/**
	 * Options are ignored and each object replaces the stored one whole, unlike Cognos, which
	 * changes only the properties set on the objects sent.
	 */
	public BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws RemoteException {
		requireLogon();
		for (BaseClass object : objects) {
			if (!_objects.containsKey(key(object.getSearchPath().getValue()))) {
				throw new RemoteException("Unknown object " + object.getSearchPath().getValue());
			}
		}
		for (BaseClass object : objects) {
			_objects.put(key(object.getSearchPath().getValue()), copy(object));
		}
		return copy(objects);
	}

	public String[] listArchives() throws RemoteException {
		requireLogon();
		return _archives.keySet().toArray(new String[_archives.size()]);
	}

	private List<String> archivePackages(String archive) throws RemoteException {
		requireLogon();
		String[] packages = _archives.get(archive);
		if (packages == null) {
			throw new RemoteException("Unknown deployment archive " + archive);
		}
		return Arrays.asList(packages);
	}

	public BaseClass[] getDeploymentPackages(String archive) throws RemoteException {
		List<BaseClass> found = new ArrayList<BaseClass>();
		for (String packageName : archivePackages(archive)) {
			BaseClass pack = reference(packagePath(packageName));
			pack.setDefaultName(new StringProp(packageName));
			found.add(pack);
		}
		return found.toArray(new BaseClass[found.size()]);
	}

	private static String packagePath(String name) {
		return "/content/package[@name='" + name + "']";
	}

	public String importDeployment(String name, String archive, String[] packages) throws RemoteException {
		List<String> available = archivePackages(archive);
		if (packages.length == 0) {
			throw new RemoteException("No package chosen to import.");
		}
		for (String packageName : packages) {
			if (!available.contains(packageName)) {
				throw new RemoteException("No package " + packageName + " in " + archive);
			}
		}
		for (String packageName : packages) {
			seed(new String[] { "package", packagePath(packageName), packageName, "" });
		}
		String deployment = "/adminFolder/importDeployment[@name='" + name + "']";
		seed(new String[] { "importDeployment", deployment, name, "" });
		return deployment;
	}
}
