/*
 * Two-valued tag that separates transformation-made source tables from plain ones.
 */
package com.torneno.record.sources;

/**
 * Subtype of a record source. TRANSFORMATION marks a source table created from a transformation
 * record type; NONE marks a plain one.
 */
public enum RecordSourceSubType {
  NONE,
  TRANSFORMATION
}
