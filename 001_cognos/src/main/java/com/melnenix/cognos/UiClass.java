package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.ISearchFilter;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every object the Melnenix namespace shows to Cognos: its object ID, its names by locale, and the
 * matching of search predicates.
 */
public abstract class UiClass implements IBaseClass {

    /**
     * The object ID, with its type prefix (u:, g:, r: or f:).
     */
    private String _objectID;

    /**
     * The names of this object by locale, in the order they were added.
     */
    private final Map<Locale, String> _names = new LinkedHashMap<Locale, String>();

    /**
     * Create an object.
     * 
     * @param objectID
     *            The object ID of this object.
     */
    public UiClass(String objectID) {
        _objectID = objectID;
    }

    public String getObjectID() {
        return _objectID;
    }

    public void setObjectID(String objectID) {
        _objectID = objectID;
    }

    /**
     * Add the name of this object in a locale.
     * 
     * @param locale
     *            The locale of the name.
     * @param name
     *            The name.
     */
    public void addName(Locale locale, String name) {
        // A second name for the same locale replaces the first but keeps its position, and that
        // position decides the fallback in getName.
        _names.put(locale, name);
    }

    /**
     * @return the name in the given locale, else the first name added, or null when there is none.
     */
    public String getName(Locale locale) {
        // For example, with names added for French and then English, asking for German returns the
        // French name.
        String name = _names.get(locale);
        if (name == null && !_names.isEmpty()) {
            name = _names.values().iterator().next();
        }
        return name;
    }

    public Locale[] getAvailableNameLocales() {
        // Locales come back in the order they were first added.
        return _names.keySet().toArray(new Locale[_names.size()]);
    }

    /**
     * Reports no children unless a subclass overrides this.
     */
    public boolean getHasChildren() {
        return false;
    }

    public abstract String getObjectClass();

    /**
     * The value of a property that a search predicate names.
     * 
     * @param propertyName
     *            The property name, such as <code>defaultName</code>.
     * @return The value, or null when this object has no such property.
     */
    protected String getPropertyValue(String propertyName) {
        if ("defaultName".equals(propertyName)) {
            // The English name, or the first name added when there is no English one.
            return getName(Locale.ENGLISH);
        }
        return null;
    }

    /**
     * Check this object against a search predicate.
     * 
     * @param filter
     *            The predicate: contains, startsWith, endsWith or equals on a property.
     * @return true if the property's value satisfies the predicate.
     */
    public boolean matchesFilter(ISearchFilter filter) {
        String value = getPropertyValue(filter.getPropertyName());
        // A property this object lacks, or a predicate without a value, never matches.
        if (value == null || filter.getValue() == null) {
            return false;
        }
        // Matching is case-sensitive, so "Admin" does not start with "ad". Any other function name
        // never matches.
        String function = filter.getFunctionName();
        if ("contains".equals(function)) {
            return value.contains(filter.getValue());
        } else if ("startsWith".equals(function)) {
            return value.startsWith(filter.getValue());
        } else if ("endsWith".equals(function)) {
            return value.endsWith(filter.getValue());
        } else if ("equals".equals(function)) {
            return value.equals(filter.getValue());
        }
        return false;
    }
}
