/*
 * Base class for REST resources, offering response builders and JAXB-annotated value types. The
 * error helpers wrap Jira error collections into no-cache responses: 400 for errors and failed
 * validation, 503 when the index is unavailable, and 200 with no body when validation finds
 * nothing. The converter methods turn a String-to-String map into lists of MapEntry or Option
 * beans. Those beans can be nested as OptionGroup, GroupWrapper and OptionList for serialization.
 * The class holds no fields of its own, so subclasses use only its protected helpers and nested
 * types.
 */
package com.garbelia.usrmgr.rest;

import com.atlassian.jira.rest.api.util.ErrorCollection;
import com.atlassian.jira.rest.v1.model.errors.ValidationError;
import com.atlassian.jira.rest.v1.util.CacheControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

public class AbstractResource
{
    // -----------------------------------------------------------------------------------------------------------------
    // Error Responses

    protected Response createErrorResponse(Collection<ErrorCollection> errorCollections)
    {
        // Sends the collections themselves as the entity, unlike createValidationErrorResponse,
        // which first converts each entry into a ValidationError inside a v1 ErrorCollection.
        return Response.status(400).entity(errorCollections).cacheControl(CacheControl.NO_CACHE).build();
    }

    protected Response createErrorResponse(ErrorCollection errorCollection)
    {
        return Response.status(400).entity(errorCollection).cacheControl(CacheControl.NO_CACHE).build();
    }

    protected Response createValidationErrorResponse(ErrorCollection errorCollection)
    {
        // Each map entry becomes one ValidationError built from its key and its message, so
        // {"name": "required"} yields one ValidationError("name", "required").
        final Collection<ValidationError> errors = new ArrayList<ValidationError>();
        for (Map.Entry<String, String> validationError : errorCollection.getErrors().entrySet())
        {
            errors.add(new ValidationError(validationError.getKey(), validationError.getValue()));
        }

        final com.atlassian.jira.rest.v1.model.errors.ErrorCollection errorCollectionEntity =
                com.atlassian.jira.rest.v1.model.errors.ErrorCollection.Builder.newBuilder(errors).build();
        return Response.status(Response.Status.BAD_REQUEST).entity(errorCollectionEntity).cacheControl(CacheControl.NO_CACHE).build();
    }

    protected Response createValidationErrorResponse(Collection<ErrorCollection> errorCollections)
    {
        // Entries from every collection are appended to one list in iteration order. A list keeps
        // duplicates, so two collections that both report "name" give two ValidationErrors.
        final Collection<ValidationError> errors = new ArrayList<ValidationError>();
        for (ErrorCollection errorCollection : errorCollections)
        {
            for (Map.Entry<String, String> validationError : errorCollection.getErrors().entrySet())
            {
                errors.add(new ValidationError(validationError.getKey(), validationError.getValue()));
            }
        }
        final com.atlassian.jira.rest.v1.model.errors.ErrorCollection errorCollectionEntity = com.atlassian.jira.rest.v1.model.errors.ErrorCollection.Builder.newBuilder(errors).build();
        return Response.status(Response.Status.BAD_REQUEST).entity(errorCollectionEntity).cacheControl(CacheControl.NO_CACHE).build();
    }

    protected Response createIndexingUnavailableResponse(String errorString)
    {
        // Builds a collection with a single message and answers 503 rather than 400, which keeps
        // an index outage apart from bad input.
        Set<String> errors = new HashSet<String>();
        errors.add(errorString);
        return Response.status(Response.Status.SERVICE_UNAVAILABLE).entity(com.atlassian.jira.rest.api.util.ErrorCollection.of(errors)).cacheControl(CacheControl.NO_CACHE).build();
    }

    protected Response createValidationResponse(Collection<ErrorCollection> errors)
    {
        // Only the outer collection's size is checked. A list holding one ErrorCollection that has
        // no errors still takes the 400 path and yields an empty error list.
        if (errors.isEmpty())
        {
            return Response.ok().cacheControl(CacheControl.NO_CACHE).build();
        }

        return createValidationErrorResponse(errors);
    }

    protected Response createValidationResponse(ErrorCollection errors)
    {
        // An ErrorCollection with no errors gives a bare 200; any error sends all its entries back
        // as ValidationErrors with 400.
        if (!errors.hasAnyErrors())
        {
            return Response.ok().cacheControl(CacheControl.NO_CACHE).build();
        }

        return createValidationErrorResponse(errors);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Constructs for building value/label entries in a collection

    @XmlRootElement
    public static class MapEntry
    {
        @XmlElement
        private final String value;

        @XmlElement
        private final String label;

        /**
         * No-argument constructor for JAXB unmarshalling; it leaves both fields null.
         */
        private MapEntry()
        {
            value = null;
            label = null;
        }

        public MapEntry(final String value, final String label)
        {
            this.value = value;
            this.label = label;
        }

        /**
         * getKey returns the value field and getValue returns the label field.
         * convertToMapEntryCollection fills value from the map key and label from the map value,
         * so getKey gives back the original map key.
         */
        public String getKey()
        {
            return value;
        }

        public String getValue()
        {
            return label;
        }
    }

    @XmlRootElement
    public static class GeneratedValues
    {
        @XmlElement
        private Collection<MapEntry> values;

        private GeneratedValues()
        {
        }

        public GeneratedValues(Map<String, String> mapEntries)
        {
            // The entries are converted once, at construction; the bean keeps the resulting list,
            // not the map.
            values = convertToMapEntryCollection(mapEntries);
        }

        public Collection<MapEntry> getValues()
        {
            return values;
        }
    }

    // Converts a map to a collection of MapEntry
    protected static Collection<MapEntry> convertToMapEntryCollection(Map<String, String> mapEntries)
    {
        // Order follows the map's iteration order. An empty map gives an empty list, and a null
        // map throws NullPointerException at entrySet.
        Collection<MapEntry> result = new ArrayList<MapEntry>();

        for (Map.Entry<String, String> item : mapEntries.entrySet())
        {
            result.add(new MapEntry(item.getKey(), item.getValue()));
        }

        return result;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Constructs for building option lists

    @XmlRootElement
    public static class Option
    {
        @XmlElement
        private String label;

        @XmlElement
        private String value;

        private Option()
        {
        }

        public Option(String label, String value)
        {
            this.label = label;
            this.value = value;
        }

        public String getLabel()
        {
            return label;
        }

        public String getValue()
        {
            return value;
        }
    }

    @XmlRootElement
    public static class OptionGroup
    {
        @XmlElement
        private String label;

        @XmlElement
        private Collection<Option> options;

        private OptionGroup()
        {
        }

        OptionGroup(String label, Collection<Option> options)
        {
            this.label = label;
            this.options = options;
        }

        public String getLabel()
        {
            return label;
        }

        public Collection<Option> getOptions()
        {
            return options;
        }
    }

    @XmlRootElement
    public static class GroupWrapper
    {
        @XmlElement
        private OptionGroup group;

        private GroupWrapper()
        {
        }

        GroupWrapper(OptionGroup optionGroup)
        {
            this.group = optionGroup;
        }

        public OptionGroup getGroup()
        {
            return group;
        }
    }

    @XmlRootElement
    public static class OptionList
    {
        /**
         * The field is raw, so it holds whatever collection the constructor receives;
         * convertToOptionsList passes a collection of Option objects.
         */
        @XmlElement
        Collection options;

        private OptionList()
        {
        }

        OptionList(Collection options)
        {
            this.options = options;
        }

        public Collection<GroupWrapper> getOptions()
        {
            return options;
        }
    }

    /**
     * The label parameter names the group, and value is a prefix added to every option value. For
     * example ({"Red":"1"}, "c-", "Colours") gives group "Colours" with one option labelled "Red"
     * whose value is "c-1".
     */
    protected static OptionGroup convertToOptionGroup(Map<String, String> mapEntries, String value, String label)
    {
        return new OptionGroup(label, convertToOptionsCollection(mapEntries, value));
    }

    protected static OptionList convertToOptionsList(Map<String, String> mapEntries)
    {
        return new OptionList(convertToOptionsCollection(mapEntries));
    }

    protected static Collection<Option> convertToOptionsCollection(Map<String, String> mapEntries)
    {
        // An empty prefix leaves each option value equal to its map value.
        return convertToOptionsCollection(mapEntries, "");
    }

    protected static Collection<Option> convertToOptionsCollection(Map<String, String> mapEntries, String value)
    {
        // Unlike convertToMapEntryCollection, the map key becomes the option label and the
        // prefixed map value becomes the option value. String concatenation turns a null prefix or
        // null map value into the text "null". The list is presized to the map's size.
        Collection<Option> result = new ArrayList<Option>(mapEntries.size());

        for (Map.Entry<String, String> item : mapEntries.entrySet())
        {
            result.add(new Option(item.getKey(), value + item.getValue()));
        }

        return result;
    }
}
