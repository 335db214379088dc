/* Stand-in for the IBM Cognos server's part in running a namespace, which can't be had here: it starts a provider
 * as Cognos does, logs a user on, runs the searches given and prints what they find. */
package com.cognos.host;

import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.IQueryOption;
import com.cognos.CAM_AAA.authentication.ISearchExpression;
import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchStep;
import com.cognos.CAM_AAA.authentication.ISortProperty;
import com.cognos.CAM_AAA.authentication.IVisa;

import java.util.Locale;

/**
 * Usage: <code>NamespaceHost providerClass id displayName locale installLocation user password [search...]</code>,
 * each search <code>objectID,self|child[,property function value][,sortProperty]</code> (an empty object ID is the
 * namespace).
 */
public class NamespaceHost {
	public static void main(String[] args) throws Exception {
		INamespaceAuthenticationProvider2 provider = (INamespaceAuthenticationProvider2) Class.forName(args[0])
				.getDeclaredConstructor().newInstance();
		provider.init(configuration(args[1], args[2], Locale.forLanguageTag(args[3]), args[4]));
		IBiBusHeader2 header = credentials(args[5], args[6]);
		IVisa visa;
		try {
			visa = provider.logon(header);
		} catch (Exception e) {
			System.out.println("Logon refused: " + e.getMessage());
			provider.destroy();
			System.exit(1);
			return;
		}
		System.out.println("Logged on: " + describe(visa.getAccount()));
		for (IBaseClass group : visa.getGroups()) {
			System.out.println("  group: " + describe(group));
		}
		for (IBaseClass role : visa.getRoles()) {
			System.out.println("  role: " + describe(role));
		}
		for (int i = 7; i < args.length; i++) {
			System.out.println("Search " + args[i] + ":");
			for (IBaseClass found : provider.search(visa, new Search(args[i])).getObjects()) {
				System.out.println("  " + describe(found));
			}
		}
		provider.logoff(visa, header);
		provider.destroy();
	}

	/** @return the configuration Cognos hands to a namespace at its start. */
	public static INamespaceConfiguration configuration(final String id, final String displayName, final Locale locale,
			final String installLocation) {
		return new INamespaceConfiguration() {
			public String getID() {
				return id;
			}

			public String getDisplayName() {
				return displayName;
			}

			public Locale getServerLocale() {
				return locale;
			}

			public String getInstallLocation() {
				return installLocation;
			}
		};
	}

	/** @return a logon request header with the user and password typed, each null when not typed. */
	public static IBiBusHeader2 credentials(final String user, final String password) {
		return name -> "username".equals(name) && user != null ? new String[] { user }
				: "password".equals(name) && password != null ? new String[] { password } : null;
	}

	private static String describe(IBaseClass object) {
		return object.getObjectID() + "  " + object.getObjectClass() + "  " + object.getName(Locale.ENGLISH);
	}

	/** One search step parsed from its argument. */
	public static class Search implements IQuery, ISearchExpression, ISearchStep, IQueryOption {
		private final String[] _parts;

		private ISearchFilter _predicate;

		private ISortProperty[] _sort;

		public Search(String spec) {
			_parts = spec.split(",", -1);
			for (int i = 2; i < _parts.length; i++) {
				final String[] words = _parts[i].trim().split(" ", 3);
				if (words.length == 3) {
					_predicate = new ISearchFilter() {
						public String getFunctionName() {
							return words[1];
						}

						public String getPropertyName() {
							return words[0];
						}

						public String getValue() {
							return words[2];
						}
					};
				} else {
					_sort = new ISortProperty[] { () -> words[0] };
				}
			}
		}

		public ISearchExpression getSearchExpression() {
			return this;
		}

		public IQueryOption getQueryOption() {
			return this;
		}

		public ISortProperty[] getSortProperties() {
			return _sort;
		}

		public String getObjectID() {
			return _parts[0].length() == 0 ? null : _parts[0];
		}

		public ISearchStep[] getSteps() {
			return new ISearchStep[] { this };
		}

		public SearchAxis getAxis() {
			return "self".equalsIgnoreCase(_parts[1].trim()) ? SearchAxis.Self : SearchAxis.Child;
		}

		public ISearchFilter getPredicate() {
			return _predicate;
		}

		public long getSkipCount() {
			return 0;
		}

		public long getMaxCount() {
			return Long.MAX_VALUE;
		}
	}
}
