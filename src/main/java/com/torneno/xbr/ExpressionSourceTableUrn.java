/*
 * Models an Expression source table as a subtype, either expression or expression-transformation,
 * plus full, partial and incremental sync UUIDs. The string constructor reads the short key form
 * and parse reads the full URN form. getSourceSystemKey and getUrn write the segments back through
 * one joining helper, which turns nulls into empty segments and drops trailing colons. Partial and
 * incremental UUIDs are nullable and surface as Optionals, while source equality checks only the
 * full UUID.
 */
package com.torneno.xbr;

import com.talsatra.xbr.SupportsSyncExpression;
import com.torneno.record.sources.RecordSourceSubType;
import com.torneno.record.sources.urn.RootSourceTableUrn;
import com.torneno.record.sources.urn.SourceTableUrn;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Source UUID and corresponding URN for source systems from Expression.
 *
 * URN:
 * urn:talsatra:record:source:expression:{fullSyncExpressionUuid}:{partialSyncExpressionUuid}:{incrementalSyncExpressionUuid}
 *
 * Transformation URN:
 * urn:talsatra:record:source:expression-transformation:{fullSyncExpressionUuid}:{partialSyncExpressionUuid}:{incrementalSyncExpressionUuid}
 */
public class ExpressionSourceTableUrn extends RootSourceTableUrn implements SupportsSyncExpression {

  /** The source system name for Expression-defined sources. */
  public static final String SOURCE_SYSTEM_TYPE = "expression";

  /** Source system key prefix used for source tables created from transformation record types */
  static final String TRANSFORMATION_SOURCE_SYSTEM_TYPE = "expression-transformation";

  /**
   * A URN with only a full sync UUID has six segments: urn:talsatra:record:source:expression:A
   * splits into indices 0 to 5.
   */
  private static final int MINIMUM_SEGMENT_COUNT = 6;
  /**
   * Positions in the colon-split URN: index 4 holds the subtype, and 5 to 7 hold the full, partial
   * and incremental UUIDs.
   */
  private static final int EXPRESSION_WITH_SUBTYPE_INDEX = 4;
  private static final int FULL_SYNC_EXPRESSION_INDEX = 5;
  private static final int PARTIAL_SYNC_EXPRESSION_INDEX = 6;
  private static final int INCREMENTAL_SYNC_EXPRESSION_INDEX = 7;

  /** Regex for trailing colons. */
  private static final Pattern REMOVE_COLONS_REGEX = Pattern.compile(":+$");

  /** Source system key elements added for expression sources */
  private static final List<String> PROPERTIES = Arrays.asList(
      "sourceSystemType",
      "fullSyncExpressionUuid",
      "partialSyncExpressionUuid",
      "incrementalSyncExpressionUuid");

  /**
   * The key constructor and parse store null, not an empty string, for a missing or empty partial
   * UUID.
   */
  private final String expressionWithSubType;
  private final String fullSyncExpressionUuid;
  private final String partialSyncExpressionUuid;
  private final String incrementalSyncExpressionUuid;

  /**
   * The value is urn:talsatra:record:source:expression, which also prefixes transformation URNs,
   * so parse accepts both subtypes.
   */
  public static final String SYNC_EXPR_URN_PREFIX = String.join(
      ":",
      "urn:talsatra:record:source",
      SOURCE_SYSTEM_TYPE);

  /**
   * A leading subtype segment is optional; without one the subtype defaults to expression and the
   * full UUID is segment 0. For example, "expression:A::C" gives full A, no partial and
   * incremental C, while "A:B" gives full A and partial B.
   */
  public ExpressionSourceTableUrn(String sourceSystemKey) {
    String[] sourceSystemKeyArray = sourceSystemKey.split(":");
    int fullSyncExpressionIndex = 0;
    if (SOURCE_SYSTEM_TYPE.equals(sourceSystemKeyArray[0])
        || TRANSFORMATION_SOURCE_SYSTEM_TYPE.equals(sourceSystemKeyArray[0])) {
      this.expressionWithSubType = sourceSystemKeyArray[0];
      fullSyncExpressionIndex = 1;
    } else {
      this.expressionWithSubType = SOURCE_SYSTEM_TYPE;
    }
    this.partialSyncExpressionUuid = sourceSystemKeyArray.length > fullSyncExpressionIndex + 1
        && !sourceSystemKeyArray[fullSyncExpressionIndex + 1].isEmpty()
            ? sourceSystemKeyArray[fullSyncExpressionIndex + 1]
            : null;
    // A key holding only the subtype, such as "expression", splits to one element, so reading
    // index 1 here throws ArrayIndexOutOfBoundsException.
    this.fullSyncExpressionUuid = sourceSystemKeyArray[fullSyncExpressionIndex];

    // String.split drops trailing empty strings, so a trailing empty incremental segment leaves
    // this null.
    this.incrementalSyncExpressionUuid = sourceSystemKeyArray.length > fullSyncExpressionIndex + 2
        ? sourceSystemKeyArray[fullSyncExpressionIndex + 2]
        : null;
  }

  public ExpressionSourceTableUrn(
      String expressionWithSubType,
      String fullSyncExpressionUuid,
      String partialSyncExpressionUuid,
      String incrementalSyncExpressionUuid) {
    this.expressionWithSubType = expressionWithSubType;
    this.fullSyncExpressionUuid = fullSyncExpressionUuid;
    this.partialSyncExpressionUuid = partialSyncExpressionUuid;
    this.incrementalSyncExpressionUuid = incrementalSyncExpressionUuid;
  }

  /**
   * Unlike the URN, the key has no "urn:talsatra:record:source" prefix. For example, ("expression",
   * "A", null, "C") gives "expression:A::C", which the string constructor reads back.
   */
  public String getSourceSystemKey() {
    Stream<String> segments = Stream.of(
        expressionWithSubType,
        fullSyncExpressionUuid,
        partialSyncExpressionUuid,
        incrementalSyncExpressionUuid);
    return combineStringWithoutTrailingColons(segments);
  }

  public String getTableName() {
    return "";
  }

  @Override
  public String toString() {
    return this.getUrn();
  }

  /**
   * The URN is the same four segments as the key behind the fixed prefix, so
   * ("expression-transformation", "A", "B", null) gives
   * urn:talsatra:record:source:expression-transformation:A:B.
   */
  public String getUrn() {
    Stream<String> segments = Stream.of(
        "urn:talsatra:record:source",
        expressionWithSubType,
        fullSyncExpressionUuid,
        partialSyncExpressionUuid,
        incrementalSyncExpressionUuid);
    return combineStringWithoutTrailingColons(segments);
  }

  @Override
  public String getFullSyncExpressionUuid() {
    return fullSyncExpressionUuid;
  }

  @Override
  public Optional<String> getPartialSyncExpressionUuid() {
    return Optional.ofNullable(partialSyncExpressionUuid);
  }

  @Override
  public Optional<String> getIncrementalSyncExpressionUuid() {
    return Optional.ofNullable(incrementalSyncExpressionUuid);
  }

  /**
   * Only expression-transformation maps to TRANSFORMATION; expression, any other value or null
   * gives NONE.
   */
  public RecordSourceSubType getExpressionSourceSubType() {
    if (TRANSFORMATION_SOURCE_SYSTEM_TYPE.equals(expressionWithSubType)) {
      return RecordSourceSubType.TRANSFORMATION;
    } else {
      return RecordSourceSubType.NONE;
    }
  }

  /**
   * Two URNs that share the full UUID count as the same source even if their subtype, partial or
   * incremental UUIDs differ; any other SourceTableUrn type is unequal.
   */
  public boolean isSourceEqual(SourceTableUrn other) {
    if (this == other)
      return true;
    if (other == null || !(other instanceof ExpressionSourceTableUrn))
      return false;
    return Objects.equals(
        this.getFullSyncExpressionUuid(),
        ((ExpressionSourceTableUrn) other).getFullSyncExpressionUuid());
  }

  /**
   * For example, urn:talsatra:record:source:expression:A::C splits to eight segments, giving full
   * A, no partial and incremental C. urn:talsatra:record:source:expression has only five segments
   * and throws IllegalArgumentException.
   */
  public static ExpressionSourceTableUrn parse(String sourceUuid) {
    String[] segments = sourceUuid.split(":");
    if (MINIMUM_SEGMENT_COUNT <= segments.length &&
        sourceUuid.startsWith(SYNC_EXPR_URN_PREFIX)) {
      String partialSyncExpressionUuid = null;
      if (segments.length >= PARTIAL_SYNC_EXPRESSION_INDEX + 1
          && !segments[PARTIAL_SYNC_EXPRESSION_INDEX].isEmpty()) {
        partialSyncExpressionUuid = segments[PARTIAL_SYNC_EXPRESSION_INDEX];
      }
      String incrementalSyncExpressionUuid = null;
      if (segments.length >= INCREMENTAL_SYNC_EXPRESSION_INDEX + 1) {
        incrementalSyncExpressionUuid = segments[INCREMENTAL_SYNC_EXPRESSION_INDEX];
      }
      return new ExpressionSourceTableUrn(
          segments[EXPRESSION_WITH_SUBTYPE_INDEX],
          segments[FULL_SYNC_EXPRESSION_INDEX],
          partialSyncExpressionUuid,
          incrementalSyncExpressionUuid);
    }
    String errorMessage = String.format(
        "Source UUID argument does not match the expected format. Received: %s",
        sourceUuid);
    throw new IllegalArgumentException(errorMessage);
  }

  @Override
  public List<String> getElements() {
    // The four expression property names are appended to the parent's list, and that same list is
    // returned.
    List<String> allProperties = super.getElements();
    allProperties.addAll(PROPERTIES);
    return allProperties;
  }

  private static String combineStringWithoutTrailingColons(Stream<String> segments) {
    // Nulls become empty strings before joining, so ("expression", "A", null, null) joins to
    // expression:A:: and the regex trims it to expression:A, while a null in the middle keeps its
    // double colon.
    String[] strings = segments.map(part -> part == null ? "" : part).toArray(String[]::new);
    return REMOVE_COLONS_REGEX.matcher(String.join(":", strings))
        .replaceAll("");
  }

}
