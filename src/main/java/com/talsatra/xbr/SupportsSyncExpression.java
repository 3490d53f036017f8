/*
 * Gives access to a required full sync expression UUID and optional partial and incremental ones.
 */
package com.talsatra.xbr;

import java.util.Optional;

public interface SupportsSyncExpression {
  public String getFullSyncExpressionUuid();

  public Optional<String> getPartialSyncExpressionUuid();

  public Optional<String> getIncrementalSyncExpressionUuid();
}
