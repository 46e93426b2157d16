/*
 * Empty package-private class that extends SequenceBuilders and adds no members.
 */
package tellenor;

class EmptySeq extends SequenceBuilders {
}
