// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.exception;

/**
 * The reasons an engine call fails, each with an error id and a message pattern ({0} is the first argument).
 */
public enum ExceptionCode
{
    API_EMPTY_BATCH("The batch holds no items."),
    API_INVALID_PROPERTY_TYPE("Property {0} does not hold a value of the requested type."),
    E_ACCESS_DENIED("Access to {0} is denied."),
    E_BAD_CLASSID("Class {0} is not defined."),
    E_BAD_VALUE("FNRCE0007", "The value {0} is not valid."),
    E_NOT_UNIQUE("An object with the same {0} already exists."),
    E_OBJECT_MODIFIED("Object {0} was changed since it was read."),
    E_OBJECT_NOT_FOUND("Requested item not found: {0}."),
    E_REQUIRED_VALUE_ABSENT("Property {0} requires a value."),
    E_RESERVATION_EXISTS("Document {0} is already checked out."),
    E_TRANSACTION_FAILURE("The transaction failed."),
    E_UNEXPECTED_EXCEPTION("Unexpected error: {0}."),
    RETRIEVE_CANT_COMPARE_TYPES("Values of different types are compared in {0}."),
    RETRIEVE_PARSE_BAD_CARDINALITY("Property {0} has the wrong cardinality for this use."),
    RETRIEVE_PROPERTY_NOT_DEFINED("Property {0} is not defined."),
    RETRIEVE_SQL_SYNTAX_ERROR("Syntax error in query: {0}.");

    private final String errorId;
    private final String message;

    ExceptionCode(String message)
    {
        this(null, message);
    }

    ExceptionCode(String errorId, String message)
    {
        // Codes given no id fall back to their constant name, unlike the library, where each code
        // carries its own error id.
        this.errorId = errorId == null ? name() : errorId;
        this.message = message;
    }

    public String getErrorId()
    {
        return this.errorId;
    }

    String format(Object[] args)
    {
        return java.text.MessageFormat.format(this.message.replace("'", "''"), args == null ? new Object[0] : args);
    }
}
