/*
 * Checks ExpressionSourceTableUrn in both directions: parsing prefixed URNs or reading bare source
 * system keys, and writing URNs and keys back out. A key is a type segment followed by up to three
 * colon-separated sync expression UUIDs, in the order full, partial and incremental. The tests pin
 * down how empty and absent segments behave, as well as the subtype, source equality and element
 * names.
 */
package com.torneno.xbr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsatra.xbr.SupportsSyncExpression;
import com.torneno.record.sources.RecordSourceSubType;

import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class ExpressionSourceTableUrnTest {

  /**
   * getSourceSystemKey returns whatever follows this prefix, as the parse test shows.
   */
  private static final String PREFIX = "urn:talsatra:record:source:";

  @Test
  void parse() {
    assertEquals("expression:A:B:C",
        ExpressionSourceTableUrn.parse(PREFIX + "expression:A:B:C").getSourceSystemKey());
  }

  @Test
  void parseTakesEmptyPartialAsAbsent() {
    // An empty middle segment reads as absent, yet C keeps its incremental position.
    ExpressionSourceTableUrn urn = ExpressionSourceTableUrn.parse(PREFIX + "expression:A::C");
    assertEquals(Optional.empty(), urn.getPartialSyncExpressionUuid());
    assertEquals(Optional.of("C"), urn.getIncrementalSyncExpressionUuid());
  }

  @Test
  void parseRejectsMalformed() {
    // Both malformed forms must throw rather than yield a partial URN.
    assertThrows(IllegalArgumentException.class,
        () -> ExpressionSourceTableUrn.parse(PREFIX + "other:A:B"));
    // A trailing colon after the prefix leaves too few segments.
    assertThrows(IllegalArgumentException.class,
        () -> ExpressionSourceTableUrn.parse(PREFIX + "expression:"));
  }

  @Test
  void readKey() {
    assertEquals(PREFIX + "expression-transformation:A:B:C",
        new ExpressionSourceTableUrn("expression-transformation:A:B:C").getUrn());
  }

  @Test
  void readKeyWithoutTypePrefix() {
    // Without a type segment the key is read as UUIDs alone, and expression is supplied as its
    // type.
    ExpressionSourceTableUrn urn = new ExpressionSourceTableUrn("A::C");
    assertEquals(PREFIX + "expression:A::C", urn.getUrn());
    assertEquals(Optional.empty(), urn.getPartialSyncExpressionUuid());
  }

  @Test
  void writeLeavesOffAbsentTrailingParts() {
    // The arguments are type, full, partial and incremental, and a null marks that part as absent.
    ExpressionSourceTableUrn urn = new ExpressionSourceTableUrn("expression", "A", null, null);
    // Absent trailing parts leave no colons behind, and toString gives the same text as getUrn.
    assertEquals(PREFIX + "expression:A", urn.getUrn());
    assertEquals(PREFIX + "expression:A", urn.toString());
    assertEquals("expression:A", urn.getSourceSystemKey());
  }

  @Test
  void writtenKeyKeepsEmptyMiddleAndReadsBack() {
    String key = new ExpressionSourceTableUrn("expression", "A", null, "C").getSourceSystemKey();
    // An absent middle part still writes an empty segment, which keeps C in the incremental
    // position on read-back.
    assertEquals("expression:A::C", key);
    assertEquals(key, new ExpressionSourceTableUrn(key).getSourceSystemKey());
  }

  @Test
  void syncExpressionUuids() {
    // Two UUIDs leave the incremental one absent, and the full UUID comes back as a plain String,
    // not an Optional.
    SupportsSyncExpression urn = new ExpressionSourceTableUrn("expression:A:B");
    assertEquals("A", urn.getFullSyncExpressionUuid());
    assertEquals(Optional.of("B"), urn.getPartialSyncExpressionUuid());
    assertEquals(Optional.empty(), urn.getIncrementalSyncExpressionUuid());
  }

  @Test
  void subType() {
    assertEquals(RecordSourceSubType.TRANSFORMATION, ExpressionSourceTableUrn
        .parse(PREFIX + "expression-transformation:A").getExpressionSourceSubType());
    assertEquals(RecordSourceSubType.NONE,
        ExpressionSourceTableUrn.parse(PREFIX + "expression:A").getExpressionSourceSubType());
  }

  @Test
  void isSourceEqualComparesFullSyncUuidOnly() {
    // Only the full sync UUID decides, so the type and any extra UUIDs are ignored, and null gives
    // false.
    ExpressionSourceTableUrn urn = new ExpressionSourceTableUrn("expression:A");
    assertTrue(urn.isSourceEqual(new ExpressionSourceTableUrn("expression-transformation:A:B:C")));
    assertFalse(urn.isSourceEqual(new ExpressionSourceTableUrn("expression:B")));
    assertFalse(urn.isSourceEqual(null));
  }

  /** A second call gives the same list, not one appended to twice. */
  @Test
  void elements() {
    // The four names come in key order whatever number of UUIDs the URN holds, which is two here.
    ExpressionSourceTableUrn urn = new ExpressionSourceTableUrn("expression:A:B");
    List<String> expected = List.of("sourceSystemType", "fullSyncExpressionUuid",
        "partialSyncExpressionUuid", "incrementalSyncExpressionUuid");
    assertEquals(expected, urn.getElements());
    assertEquals(expected, urn.getElements());
  }
}
