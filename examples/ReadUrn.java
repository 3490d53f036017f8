/*
 * Turns each command-line argument into an ExpressionSourceTableUrn, either parsing it as a URN or
 * reading it as a source system key, then prints its URN, key, three sync expression UUIDs,
 * subtype and key element names.
 */
import com.talsatra.xbr.SupportsSyncExpression;
import com.torneno.xbr.ExpressionSourceTableUrn;

/**
 * Prints what the library makes of each URN or source system key given. An argument that begins
 * with "urn:" is parsed as a URN, any other is read as a source system key. A malformed URN ends it
 * with the library's IllegalArgumentException.
 */
public class ReadUrn {

  public static void main(String[] args) {
    // Holds the first argument's URN, and is set before the first comparison, so that argument is
    // compared with itself.
    ExpressionSourceTableUrn first = null;
    for (String arg : args) {
      ExpressionSourceTableUrn urn = arg.startsWith("urn:")
          ? ExpressionSourceTableUrn.parse(arg)
          : new ExpressionSourceTableUrn(arg);
      if (first == null) {
        first = urn;
      }
      // The assignment compiles without a cast only because ExpressionSourceTableUrn implements
      // SupportsSyncExpression.
      SupportsSyncExpression syncExpression = urn;
      System.out.println(arg);
      System.out.println("  urn: " + urn.getUrn() + ", key: " + urn.getSourceSystemKey());
      System.out.println("  full: " + syncExpression.getFullSyncExpressionUuid()
          + ", partial: " + syncExpression.getPartialSyncExpressionUuid()
          + ", incremental: " + syncExpression.getIncrementalSyncExpressionUuid());
      System.out.println("  subtype: " + urn.getExpressionSourceSubType()
          + ", elements: " + urn.getElements()
          + ", same source as the first: " + urn.isSourceEqual(first));
    }
  }
}
