package com.torneno.record.sources.urn;

/**
 * A URN that names a record source table, such as an ExpressionSourceTableUrn.
 */
public interface SourceTableUrn {
}
