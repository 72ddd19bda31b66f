// Stand-in for the workflow engine client API (filenet.vw.api): the definition of an event log.
package filenet.vw.api;

/**
 * An event log: the fields and indexes of its entries.
 */
public class VWLogDefinition extends ExposedFieldsNode {
}
