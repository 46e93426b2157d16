/*
 * Empty package-private class that extends SequenceFactory and adds no members.
 */
package tellenor;

class SeqImpl extends SequenceFactory {
}
