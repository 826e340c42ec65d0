/*
 * Declares an OperationResult implementation that adds no members of its own.
 */
package unnamed;

public class DefaultShareListener implements OperationResult {
}
