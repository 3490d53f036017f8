/*
 * Gives source table URNs a fresh, empty list of key element names on each call, which subclasses
 * extend with their own names in key order.
 */
package com.torneno.record.sources.urn;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the source table URNs. Each subclass appends its own source system key elements to the
 * root's.
 */
public abstract class RootSourceTableUrn implements SourceTableUrn {

  /**
   * The root adds no key elements of its own. Returns a new, modifiable list on each call, so that
   * subclasses can append to it.
   */
  public List<String> getElements() {
    return new ArrayList<>();
  }
}
